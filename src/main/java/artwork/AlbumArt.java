package artwork;

import android.graphics.Bitmap;

/**
 * A loaded cover and its main colour (the widgets tint their header with it); the default one
 * has no bitmap.
 */
public class AlbumArt {
    private final Bitmap bitmap;
    private final int color;

    public AlbumArt(Bitmap bitmap, int color) {
        this.bitmap = bitmap;
        this.color = color;
    }

    public static AlbumArt createDefault() {
        return new AlbumArt(null, 0);
    }

    /** The average colour of the bitmap, opaque. */
    public static AlbumArt of(Bitmap bitmap) {
        Bitmap pixel = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = pixel.getPixel(0, 0) | 0xFF000000;
        if (pixel != bitmap) {
            pixel.recycle();
        }
        return new AlbumArt(bitmap, color);
    }

    public boolean hasBitmap() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }
}
