package subtitleevent;

/**
 * The subtitle timing offset changed.
 */
public class SubtitleOffsetEvent {
}
