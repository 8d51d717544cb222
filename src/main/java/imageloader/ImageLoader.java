package imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import artwork.ArtworkOptions;

/** Loads the pictures of the lists into their image views, through Glide. */
public class ImageLoader {

    public static void display(ImageView view, ImageRequest request) {
        if (request.model == null || request.model instanceof String && ((String) request.model).isEmpty()) {
            displayResource(view, request.placeholder);
            return;
        }
        Glide.with(view).load(request.model).placeholder(request.placeholder).error(request.placeholder).into(view);
    }

    public static void load(ImageView view, ImageRequest request) {
        display(view, request);
    }

    public static void display(ImageView view, MediaItem item, ArtworkOptions options) {
        display(view, new ImageRequest(item).setPlaceholder(options.getPlaceholder()));
    }

    /** Shows a picture of the app (any load still running for the view is dropped). */
    public static void displayResource(ImageView view, int resId) {
        Glide.with(view).clear(view);
        view.setImageResource(resId);
    }

    public static void loadImage(ImageView view, int resId) {
        displayResource(view, resId);
    }

    public static void loadDefaultImage(ImageView view, int resId) {
        displayResource(view, resId);
    }

    public static void showDrawable(ImageView view, int resId) {
        displayResource(view, resId);
    }

    /** A set's cover picture, else the placeholder of its kind. */
    public static void load(ImageView view, MediaSet set, ArtworkOptions options) {
        display(view, new ImageRequest(set).setPlaceholder(options.getPlaceholder()));
    }

    /** A picture from a web address or a file path; the placeholder while it loads or fails. */
    public static void load(ImageView view, String url, int placeholder) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
