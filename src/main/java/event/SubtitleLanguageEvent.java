/*
 * Holds the language list it is given by reference, so any later change to that list shows through
 * getLanguages.
 */
package event;

import com.lb.country.Language;

import java.util.List;

/**
 * The subtitle search languages were changed.
 */
public class SubtitleLanguageEvent {
    private final List<Language> languages;

    public SubtitleLanguageEvent(List<Language> languages) {
        this.languages = languages;
    }

    public List<Language> getLanguages() {
        return languages;
    }
}
