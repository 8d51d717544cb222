package app.holder;

/**
 * The "show where playback was left" setting changed.
 */
public class ResumeStatusEvent {
}
