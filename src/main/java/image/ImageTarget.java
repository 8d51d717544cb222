package image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Puts a loaded bitmap into the image view.
 */
public class ImageTarget extends BitmapImageViewTarget {

    public ImageTarget(ImageView view) {
        super(view);
    }
}
