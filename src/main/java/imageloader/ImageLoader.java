package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

import icons.IconProvider;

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

    /** A picture from a web address or a file path; the placeholder drawable while it loads or fails. */
    public static void loadWithDrawable(ImageView view, String url, android.graphics.drawable.Drawable placeholder) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    /** The file path of a picked picture's uri (a file uri, or a media store entry); null when unknown. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null || "file".equals(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        try (android.database.Cursor cursor = context.getContentResolver().query(uri,
                new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A set's cover picture, else the given placeholder. */
    public static void display(ImageView view, MediaSet set, int placeholder) {
        display(view, new ImageRequest(set).setPlaceholder(placeholder));
    }

    public static void loadSetImage(ImageView view, MediaSet set, int placeholder) {
        display(view, set, placeholder);
    }

    /** A set's cover picture, else the placeholder of its kind. */
    public static void loadSetCover(ImageView view, MediaSet set) {
        display(view, set, IconProvider.getIconRes(set.getId()));
    }

    /**
     * Loads the picture of the options as a bitmap of their size and format, transformed as they
     * say; null when it cannot be loaded. Blocks the calling thread, so call it off the main thread.
     */
    public static Bitmap loadBitmap(Context context, ImageOptions options, Object tag, boolean sync) {
        Object model = "assets".equals(options.scheme) ? Uri.parse("file:///android_asset/" + options.path) : new File(options.path);
        try {
            RequestBuilder<Bitmap> builder = Glide.with(context.getApplicationContext()).asBitmap().load(model);
            if (options.config == Bitmap.Config.RGB_565) {
                builder = builder.format(DecodeFormat.PREFER_RGB_565);
            }
            Bitmap bitmap = builder.submit(options.width > 0 ? options.width : Target.SIZE_ORIGINAL,
                    options.height > 0 ? options.height : Target.SIZE_ORIGINAL).get();
            return options.transformation != null ? options.transformation.transform(bitmap, options) : bitmap;
        } catch (ExecutionException | InterruptedException e) {
            return null;
        }
    }
}
