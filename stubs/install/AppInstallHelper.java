// Stands in for the installer of the maker's app-wall (promoted apps) library (not published).
// Plain stand-in: nothing is downloaded or installed; the follow-up action runs at once.
package install;

import android.app.Activity;

import com.prisario.appwall.GiftEntity;

/**
 * Installs a promoted app, then runs the follow-up action.
 */
public class AppInstallHelper {

    public static void install(Activity activity, GiftEntity gift, Runnable afterInstall) {
        if (afterInstall != null) {
            afterInstall.run();
        }
    }
}
