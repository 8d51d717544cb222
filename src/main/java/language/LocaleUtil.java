package language;

/**
 * TODO
 */
public class LocaleUtil {
}
