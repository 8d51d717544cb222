package app.holder;

/**
 * The recently played list changed.
 */
public class RecentPlayEvent {
}
