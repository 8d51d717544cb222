package app.holder;

/**
 * A list's layout (list or grid style) was changed. The page is the kind of list: 1 the video
 * list, or a music set kind.
 */
public class LayoutModeEvent {
    private final int pageType;
    private final int layoutMode;

    public LayoutModeEvent(int pageType, int layoutMode) {
        this.pageType = pageType;
        this.layoutMode = layoutMode;
    }

    public int getPageType() {
        return pageType;
    }

    public int getMode() {
        return pageType;
    }

    public int getSetId() {
        return pageType;
    }

    public int getLayoutMode() {
        return layoutMode;
    }
}
