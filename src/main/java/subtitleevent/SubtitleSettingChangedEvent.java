package subtitleevent;

/**
 * The subtitle style settings changed; the player applies them again.
 */
public class SubtitleSettingChangedEvent {

    public static SubtitleSettingChangedEvent create() {
        return new SubtitleSettingChangedEvent();
    }
}
