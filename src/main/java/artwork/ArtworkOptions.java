package artwork;

import icons.IconProvider;

/** How a cover shows: the placeholder picture of the kind of set it belongs to. */
public class ArtworkOptions {
    private final int placeholder;

    private ArtworkOptions(int placeholder) {
        this.placeholder = placeholder;
    }

    /** For a set kind (-5 album, -4 artist, -8 genre, other: any set). */
    public static ArtworkOptions of(int setId) {
        return new ArtworkOptions(IconProvider.getIconRes(setId));
    }

    public int getPlaceholder() {
        return placeholder;
    }
}
