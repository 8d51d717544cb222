package language;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Names the language of a media track from its code ("eng", "de" ...), in the app's language.
 */
public class TrackLanguageResolver {
    private static TrackLanguageResolver instance;
    private final Context context;

    private TrackLanguageResolver(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TrackLanguageResolver getInstance(Context context) {
        if (instance == null) {
            instance = new TrackLanguageResolver(context);
        }
        return instance;
    }

    /** The language's name, or null for an empty or undetermined ("und") code. */
    public String getLanguageName(String code) {
        if (TextUtils.isEmpty(code) || "und".equalsIgnoreCase(code)) {
            return null;
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String name = new Locale(code).getDisplayLanguage(locale);
        return TextUtils.isEmpty(name) || name.equalsIgnoreCase(code) ? null : name;
    }
}
