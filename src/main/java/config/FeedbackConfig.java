package config;

/**
 * Where feedback goes: the e-mail address the feedback form writes to (a placeholder address:
 * the product's own one is not known here).
 */
public final class FeedbackConfig {
    public static final String FEEDBACK_TARGET = "feedback@example.com";

    private FeedbackConfig() {
    }
}
