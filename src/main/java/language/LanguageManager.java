package language;

/**
 * TODO
 */
public class LanguageManager {
}
