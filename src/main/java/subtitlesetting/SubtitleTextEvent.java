package subtitlesetting;

/**
 * The text of the subtitle line to show now.
 */
public class SubtitleTextEvent {
    private final String value;

    public SubtitleTextEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
