package app.holder;

/**
 * The user asked a list to load anew.
 */
public class RefreshEvent {
}
