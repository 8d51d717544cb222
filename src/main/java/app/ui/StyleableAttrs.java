package app.ui;

/**
 * Attribute sets read by the program's views with obtainAttributes (ids in ascending order, as
 * TypedArray indexing needs).
 */
public final class StyleableAttrs {

    /** PlaySettingItemView: index 0 the image (android:src), index 1 the text (android:text). */
    public static final int[] PLAY_SETTING_ITEM = {android.R.attr.src, android.R.attr.text};

    private StyleableAttrs() {
    }
}
