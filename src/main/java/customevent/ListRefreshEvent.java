package customevent;

/**
 * The play queue's list must be shown anew.
 */
public class ListRefreshEvent {
}
