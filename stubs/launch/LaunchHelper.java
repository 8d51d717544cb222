// Stands in for the launch hook of the maker's start-up/ads library (not published), called when
// an entry screen of the app is created. No app-open ads are shown here, so there is nothing to do.
package launch;

import android.app.Activity;
import android.os.Bundle;

/**
 * Entry-screen hook: told when a screen that can start the app is created.
 */
public final class LaunchHelper {

    private LaunchHelper() {
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }
}
