package icons;

import online.video.hd.videoplayer.R;

/** The placeholder picture of a music set by its kind: album, artist, genre, or any other set. */
public final class IconProvider {
    private IconProvider() {
    }

    public static int getIconRes(int setId) {
        switch (setId) {
            case -5:
                return R.drawable.ic_album_default;
            case -4:
                return R.drawable.ic_artists_default;
            case -8:
                return R.drawable.ic_genre_default;
            default:
                return R.drawable.default_album_large;
        }
    }
}
