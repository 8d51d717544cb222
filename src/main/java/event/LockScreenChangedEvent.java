package event;

/**
 * The lock screen player setting changed.
 */
public class LockScreenChangedEvent {
}
