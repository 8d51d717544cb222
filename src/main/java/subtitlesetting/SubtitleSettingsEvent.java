package subtitlesetting;

/**
 * The subtitle settings panel was opened or closed.
 */
public class SubtitleSettingsEvent {
}
