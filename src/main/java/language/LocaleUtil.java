package language;

import android.content.res.Resources;

import java.util.Locale;

/**
 * The locale a language provider stands for.
 */
public class LocaleUtil {

    /** English when the provider asks for it, else the system's locale. */
    public static Locale getLocale(LanguageManager.Provider provider) {
        return provider.useEnglish() ? Locale.ENGLISH : Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
