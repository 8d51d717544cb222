package transform;

import android.graphics.Bitmap;

import imageloader.ImageOptions;

/** A change applied to a loaded bitmap; the key names the change for caching. */
public abstract class BaseTransformation {

    public abstract String getKey();

    /** The bitmap as loaded; subclasses change it. */
    public Bitmap transform(Bitmap bitmap, ImageOptions options) {
        return bitmap;
    }
}
