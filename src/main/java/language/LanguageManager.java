package language;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import util.AppContext;

/**
 * The app's language: the provider set at start says which locale the app uses (English when
 * the user chose it, else the system's); it is applied to the app's resources.
 */
public class LanguageManager {

    /** Says which language the app uses. */
    public interface Provider {
        Locale getLocale();

        boolean useEnglish();
    }

    private static Provider provider;

    /** Sets the provider and puts its locale in force. */
    public static void setProvider(Provider p) {
        provider = p;
        apply(AppContext.getInstance().getContext().getResources());
    }

    public static Locale getLocale() {
        return provider != null ? provider.getLocale() : Locale.getDefault();
    }

    private static void apply(Resources resources) {
        Configuration config = resources.getConfiguration();
        config.setLocale(getLocale());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Puts the chosen language in force and rebuilds the screen in it. */
    public static void applyLanguage(Activity activity) {
        apply(AppContext.getInstance().getContext().getResources());
        apply(activity.getResources());
        activity.recreate();
    }
}
