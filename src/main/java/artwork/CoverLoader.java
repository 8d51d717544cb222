package artwork;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.request.target.Target;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.playback.PlaybackEventHandler;
import bus.EventBus;
import database.MediaQuery;
import event.MusicChangedEvent;
import player.PlayerManager;
import util.AppContext;
import util.IoUtils;

/**
 * The covers of songs and sets: the artwork the user chose (a file in the app's artwork folder,
 * recorded in the media database), else the song's album art from the media store. Covers load
 * through Glide as {@link AlbumArt}.
 */
public final class CoverLoader {
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    private static boolean registered;

    private CoverLoader() {
    }

    /** The file a crop writes the new artwork to (both callers pass false: music artwork). */
    public static File createCropFile(boolean video) {
        File dir = AppContext.getInstance().getContext().getCacheDir();
        return new File(dir, video ? "crop_video_artwork.jpg" : "crop_artwork.jpg");
    }

    public static File getTempFile(boolean video) {
        return createCropFile(video);
    }

    /** Copies the picture into the artwork folder; the new path, or null when the copy failed. */
    public static String saveArtwork(Context context, Uri uri) {
        File dir = new File(context.getFilesDir(), "artwork");
        File file = new File(dir, "artwork_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            dir.mkdirs();
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Records the artwork (null = back to the album art) for the item or the set, and with
     * applyAll for every song of the set; then lists, player and widgets show it.
     */
    public static void setArtwork(AlbumData data, String path) {
        MediaQuery.setArtworkPath(data.mediaSet, data.mediaItem, path);
        if (data.applyAll && data.mediaSet != null) {
            List<MediaItem> items = MediaQuery.queryItems(0, data.mediaSet, false);
            for (MediaItem item : items) {
                MediaQuery.setArtworkPath(null, item, path);
            }
        }
        PlayerManager.getInstance().notifyDataChanged();
        MediaItem current = PlayerManager.getInstance().getCurrentItem();
        if (current != null) {
            EventBus.getDefault().post(MusicChangedEvent.of(current));
        }
        PlaybackEventHandler.refreshWidgets(AppContext.getInstance().getContext());
    }

    /** What Glide loads for the item: the chosen artwork file, else the album art, else null. */
    public static Object getCoverModel(MediaItem item) {
        String path = MediaQuery.queryArtworkPath(item);
        if (path != null && new File(path).exists()) {
            return new File(path);
        }
        return item.getAlbumId() > 0 ? ContentUris.withAppendedId(ALBUM_ART, item.getAlbumId()) : null;
    }

    /** Loads the cover of the item into the target; no cover ends in the target's load failure. */
    public static void loadCover(Context context, MediaItem item, Target<AlbumArt> target) {
        if (context instanceof Activity && isDestroyed((Activity) context)) {
            return;
        }
        register(context);
        Glide.with(context).as(AlbumArt.class).load(getCoverModel(item)).into(target);
    }

    public static void loadDrawable(ImageView view, Drawable drawable) {
        Glide.with(view).load(drawable).into(view);
    }

    public static void loadResource(ImageView view, int resId) {
        Glide.with(view).load(resId).into(view);
    }

    /** True when Glide can no longer start a request for the activity. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private static synchronized void register(Context context) {
        if (!registered) {
            Glide.get(context).getRegistry().register(Bitmap.class, AlbumArt.class,
                    new ResourceTranscoder<Bitmap, AlbumArt>() {
                        @Override
                        public Resource<AlbumArt> transcode(Resource<Bitmap> resource, Options options) {
                            return new SimpleResource<>(AlbumArt.of(resource.get()));
                        }
                    });
            registered = true;
        }
    }
}
