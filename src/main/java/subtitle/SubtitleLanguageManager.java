package subtitle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import util.AppContext;

/**
 * The languages a subtitle search asks for: the saved choice (the device's language until one is
 * saved) and every language to choose from.
 */
public class SubtitleLanguageManager {
    private static final String KEY = "subtitle_languages";

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("subtitle_download", Context.MODE_PRIVATE);
    }

    /** A new list each call, so a caller may edit it and drop the edit. */
    public static List<Language> getSelectedLanguages() {
        String codes = prefs().getString(KEY, Locale.getDefault().getLanguage());
        List<Language> languages = new ArrayList<>();
        for (String code : codes.split(",")) {
            if (!TextUtils.isEmpty(code)) {
                languages.add(new Language(code));
            }
        }
        return languages;
    }

    public static void saveSelectedLanguages(List languages) {
        StringBuilder codes = new StringBuilder();
        for (Object language : languages) {
            codes.append(codes.length() > 0 ? "," : "").append(((Language) language).getCode());
        }
        prefs().edit().putString(KEY, codes.toString()).apply();
    }

    /** The ISO 639 languages by name. */
    public static List<Language> getAllLanguages() {
        List<Language> languages = new ArrayList<>();
        for (String code : Locale.getISOLanguages()) {
            languages.add(new Language(code));
        }
        Collections.sort(languages, new Comparator<Language>() {
            @Override
            public int compare(Language a, Language b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return languages;
    }
}
