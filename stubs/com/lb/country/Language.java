// Stands in for com.lb.country.Language of the maker's shared country/language library (not
// published): one language, by its ISO 639 code.
package com.lb.country;

import java.util.Locale;

/**
 * A language picked for subtitle search. Two languages are equal when their codes are.
 */
public class Language {

    private final String code;

    public Language(String code) {
        this.code = code;
    }

    /** The ISO 639 code, the key the app saves. */
    public String getCode() {
        return code;
    }

    /** The English name ("German"). */
    public String getName() {
        return new Locale(code).getDisplayLanguage(Locale.ENGLISH);
    }

    /** The name in the language itself ("Deutsch"), as the picker lists it. */
    public String getDisplayName() {
        Locale locale = new Locale(code);
        return locale.getDisplayLanguage(locale);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language && code.equals(((Language) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
