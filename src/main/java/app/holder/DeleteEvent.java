package app.holder;

/**
 * Media were deleted; the screen drops them from its lists.
 */
public class DeleteEvent {
}
