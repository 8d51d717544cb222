package controllerevent;

/**
 * The space the video overlay's bars take: whether they show, the bottom and top offsets, and
 * whether the layout changed.
 */
public class ViewportUpdate {
    private final boolean overlayVisible;
    private final int bottomOffset;
    private final int topOffset;
    private final boolean layoutChanged;

    private ViewportUpdate(boolean overlayVisible, int bottomOffset, int topOffset, boolean layoutChanged) {
        this.overlayVisible = overlayVisible;
        this.bottomOffset = bottomOffset;
        this.topOffset = topOffset;
        this.layoutChanged = layoutChanged;
    }

    public static ViewportUpdate create(boolean overlayVisible, int bottomOffset, int topOffset, boolean layoutChanged) {
        return new ViewportUpdate(overlayVisible, bottomOffset, topOffset, layoutChanged);
    }
}
