/*
 * Shows a dialog that previews an image URL through Glide and keeps the save button disabled until
 * the bitmap arrives. Opening the dialog records its start time and arms a 30-second auto-dismiss.
 * The Glide listener stores the bitmap and calls scheduleFinish, which posts onLoadFinished to the
 * main thread. A failure is held back so the spinner stays up at least two seconds. onLoadFinished
 * disarms the auto-dismiss and then enables saving or closes the dialog. A save click hands the
 * stored bitmap to the host, and onDestroyView cancels the timer and the Glide request.
 */
package menu.action;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.activity.base.BaseDialog;

import java.io.File;

import app.dialog.ArtworkDialog;
import app.playback.BitmapFileUtil;
import database.DatabaseExecutor;

import artwork.CoverLoader;

import image.ImageTarget;

import themecore.Theme;

import util.MainThreadExecutor;
import util.ScreenUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.Logger;
import util.ExceptionUtils;

import online.video.hd.videoplayer.R;

/**
 * Previews the artwork at imageUrl and passes it to the host on save: ActivityArtworkSearch crops
 * it, any other host (ActivityAlbumGetter) gets it as the artwork of its AlbumData. A failed
 * preview shows a message only when the host is an ActivityArtworkSearch.
 */
public class ArtworkDownloadDialog extends BaseDialog {

    /**
     * If the load has not finished within 30 s, autoDismiss closes the dialog; onLoadFinished
     * cancels this.
     */
    private static final long AUTO_DISMISS_DELAY = 30000L;
    /**
     * Minimum time, counted from openTime, that the progress bar stays visible before a failed
     * load closes the dialog.
     */
    private static final long LOADING_MIN_DURATION = 2000L;

    private String imageUrl;
    private Bitmap previewBitmap;
    private ImageView previewView;
    private TextView saveButton;
    private ProgressBar progressBar;
    private long openTime;
    /**
     * Kept in a field so the same Runnable instance can be removed later with removeCallbacks.
     */
    private final Runnable autoDismiss = this::dismiss;

    /**
     * The URL travels in the fragment arguments and is read back in onCreateContentView.
     */
    public static ArtworkDownloadDialog newInstance(String imageUrl) {
        ArtworkDownloadDialog dialog = new ArtworkDownloadDialog();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            imageUrl = getArguments().getString("imageUrl");
        }
        View rootView = inflater.inflate(R.layout.dialog_artwork_download, null);

        previewView = rootView.findViewById(R.id.artwork_preview);
        saveButton = rootView.findViewById(R.id.artwork_save);
        progressBar = rootView.findViewById(R.id.artwork_progress);

        // Starts in the loading state: spinner visible and save disabled until
        // onLoadFinished(true).
        progressBar.setVisibility(View.VISIBLE);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this::onSaveClick);

        // The timestamp is taken before the load starts, so scheduleFinish measures the minimum
        // spinner time from the moment the dialog opened.
        openTime = SystemClock.elapsedRealtime();
        saveButton.postDelayed(autoDismiss, AUTO_DISMISS_DELAY);

        // With no URL, nothing ends the loading state and only the 30-second auto-dismiss closes
        // the dialog.
        if (imageUrl != null) {
            loadPreview(imageUrl);
        }
        return rootView;
    }

    private void loadPreview(String url) {
        // The host activity is already gone, so the dialog is closed instead of starting a Glide
        // request on it.
        if (CoverLoader.isDestroyed(activity)) {
            dismiss();
            return;
        }
        // Requests a bitmap as wide as the screen at its original height; the listener callbacks
        // run before the ImageTarget receives the result.
        Glide.with(activity).asBitmap().load(url).override(ScreenUtils.getScreenWidth(activity), Target.SIZE_ORIGINAL).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // The bitmap is stored because saveArtwork hands this same object to the host.
                previewBitmap = bitmap;
                scheduleFinish(bitmap != null);
                // Returning false lets Glide still deliver the bitmap to the ImageTarget so the
                // preview shows.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (Logger.debug) {
                    Log.e("DialogArtworkDownload", "loadPreviewImage Failed:" + ExceptionUtils.getMessage(e));
                }
                // A failure also goes through scheduleFinish, so the spinner keeps its minimum
                // display time before the dialog closes.
                scheduleFinish(false);
                return false;
            }
        }).into(new ImageTarget(previewView));
    }

    private void saveArtwork() {
        // Does nothing until a preview has loaded.
        if (previewBitmap != null) {
            dismiss();
            if (activity instanceof ActivityArtworkSearch) {
                ((ActivityArtworkSearch) activity).processBitmap(previewBitmap);
            } else {
                // Other hosts (ActivityAlbumGetter) take the picture as it is for their AlbumData.
                final Bitmap bitmap = previewBitmap;
                // The activity is copied to a local so the background task keeps its own reference
                // after the dialog has been dismissed.
                final android.app.Activity host = activity;
                DatabaseExecutor.execute(() -> {
                    // A timestamped name in the app cache directory gives each save a separate
                    // file.
                    File file = new File(host.getCacheDir(), "Artwork_" + System.currentTimeMillis());
                    // The artwork is applied only if the bitmap was written. The host is finished
                    // either way, back on its UI thread.
                    if (BitmapFileUtil.save(bitmap, file.getPath())) {
                        ArtworkDialog.applyArtwork(host, null, Uri.fromFile(file));
                    }
                    host.runOnUiThread(host::finish);
                });
            }
        }
    }

    private void onSaveClick(View v) {
        saveArtwork();
    }

    private void scheduleFinish(boolean success) {
        // Success finishes at once. For a failure, 500 ms after opening gives 2000 - 500 = 1500 ms
        // of delay, and 3000 ms after opening gives max(0, -1000) = 0.
        long delay = success ? 0 : Math.max(0, LOADING_MIN_DURATION - (SystemClock.elapsedRealtime() - openTime));
        MainThreadExecutor.getInstance().postDelayed(() -> onLoadFinished(success), delay);
    }

    private void onLoadFinished(boolean success) {
        // Disarms the auto-dismiss for both outcomes, so a loaded preview stays open until the
        // user acts.
        saveButton.removeCallbacks(autoDismiss);
        if (success) {
            progressBar.setVisibility(View.GONE);
            saveButton.setEnabled(true);
        } else {
            // Only an ActivityArtworkSearch host shows a message before the dialog closes.
            if (activity instanceof ActivityArtworkSearch) {
                ((ActivityArtworkSearch) activity).showToast();
            }
            dismiss();
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("previewImage".equals(tag)) {
            // The alpha byte 0x0D puts a faint black overlay on a light theme and a faint white
            // one on a dark theme behind the preview.
            view.setBackgroundColor(theme.isLight() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        }
        if ("progressBar".equals(tag)) {
            // Tints the spinner's indeterminate drawable with the theme colour when the view has
            // one.
            Drawable drawable = ((ProgressBar) view).getIndeterminateDrawable();
            if (drawable != null) {
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.getThemeColor()));
            }
            return true;
        }
        if ("saveButton".equals(tag)) {
            // The 48 dp corner radius is converted to pixels for the current screen density.
            int radius = DensityUtils.dp2px(activity, 48.0F);
            view.setBackground(DrawableUtils.createRoundDrawable(theme.getThemeColor(), 0x33FFFFFF, radius));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending auto-dismiss and clears the Glide request on the preview view before
        // the view goes away.
        saveButton.removeCallbacks(autoDismiss);
        Glide.with(activity).clear(previewView);
        super.onDestroyView();
    }
}
