// Stands in for com.lb.library.image.ImageLoader of the maker's shared Android library (not
// published); the loading itself is done by Glide.
package com.lb.library.image;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.graphics.drawable.Drawable;

/**
 * Loads album art, video thumbnails and image files into views.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView view, ImageOptions options) {
        Object model;
        if (options.type == ImageOptions.TYPE_ALBUM) {
            model = ContentUris.withAppendedId(ALBUM_ART, parseId(options.path));
        } else if (options.type == ImageOptions.TYPE_VIDEO) {
            model = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, parseId(options.path));
        } else {
            model = options.path;
        }
        RequestBuilder<Drawable> request = Glide.with(view).load(model)
                .placeholder(options.defaultResId).error(options.defaultResId);
        if (options.roundCorner) {
            int radius = (int) (4 * view.getResources().getDisplayMetrics().density);
            request = request.transform(new RoundedCorners(radius));
        }
        request.into(view);
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
