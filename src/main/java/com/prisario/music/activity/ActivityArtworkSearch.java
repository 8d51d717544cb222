/*
 * Shows an image search page for the keyword from the intent, so the user can pick an image to use
 * as artwork. WebImageSearcher drives the web view and reports page states to webStateListener.
 * The listener switches the flipper between the page and an error view and manages the progress
 * bar. A selected image opens ArtworkDownloadDialog. processBitmap saves a bitmap on the thread
 * pool, then starts a square crop with request code 12, and onActivityResult passes results to
 * ArtworkDialog. Pause, resume and destroy are forwarded to the searcher.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import app.dialog.ArtworkDialog;
import app.playback.BitmapFileUtil;
import app.videoplayer.prefs.SettingsManager;

import themecore.Theme;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.lb.library.web.CustomWebView;

import d8.WebImageSearcher;

import artwork.CoverLoader;

import app.playback.ClickGuard;
import util.ScreenUtils;
import util.DrawableUtils;
import util.FileNameUtil;
import util.StatusBarUtil;
import util.Logger;

import java.io.File;

import thread.ThreadPool;

import online.video.hd.videoplayer.R;

import menu.action.ArtworkDownloadDialog;

public class ActivityArtworkSearch extends BaseActivity {
    private String keyword;
    private View toastView;
    private ViewFlipper viewFlipper;
    private SeekBar progressView;
    private TextView errorText;
    private WebImageSearcher webSearcher;
    /**
     * One shared instance, so showToast can cancel a pending hide before posting a new one.
     */
    private final Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            hideToast();
        }
    };
    private final WebImageSearcher.WebStateListener webStateListener = new WebImageSearcher.WebStateListener() {
        @Override
        public void onStateChanged(int state, int progress, String string) {
            if (Logger.debug) {
                Log.e("ActivityAlbumGetter", "onWebPageStateChanged state:" + state + " progress:" + progress + " description:" + string);
            }

            // States 0 and 2 show the page, and 2 also hides the progress bar. State 1 shows the
            // page and shows the bar only while progress is between 1 and 99: 45 shows it, 0 or
            // 100 hides it. State 3 shows the error child with the given text. Other states are
            // ignored.
            switch (state) {
                case 0:
                    viewFlipper.setDisplayedChild(0);
                    return;
                case 1:
                    viewFlipper.setDisplayedChild(0);
                    int progressVisibility = progress > 0 && progress < 100 ? View.VISIBLE : View.GONE;
                    progressView.setVisibility(progressVisibility);
                    if (progressVisibility == View.VISIBLE) {
                        progressView.setProgress(progress);
                        return;
                    }
                    return;
                case 2:
                    viewFlipper.setDisplayedChild(0);
                    progressView.setVisibility(View.GONE);
                    return;
                case 3:
                    viewFlipper.setDisplayedChild(1);
                    progressView.setVisibility(View.GONE);
                    errorText.setText(string);
                    return;
                default:
            }
        }
    };
    private final WebImageSearcher.ImageSelectListener imageSelectListener = new WebImageSearcher.ImageSelectListener() {
        @Override
        public void onImageSelected(String url) {
            showImageDialog(url);
        }
    };

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void hideToast() {
        toastView.setVisibility(View.GONE);
    }

    private void showImageDialog(String url) {
        // ClickGuard decides whether this tap may open a dialog, which keeps repeated taps from
        // stacking several dialogs.
        if (ClickGuard.isClickAllowed()) {
            ArtworkDownloadDialog.newInstance(url).show(getSupportFragmentManager(), (String) null);
        }
    }

    /**
     * Crops to a 1:1 square no larger than the album image size on either side and writes the
     * result to the CoverLoader temp file. The result comes back to onActivityResult with request
     * code 12.
     */
    private void cropImage(String path) {
        int albumImageSize = ScreenUtils.getAlbumImageSize(this);
        com.prisario.crop.Crop.Options options = new com.prisario.crop.Crop.Options();
        options.setScreenWidth(ScreenUtils.getScreenWidth(this));
        com.prisario.crop.Crop.of(Uri.fromFile(new File(path)), Uri.fromFile(CoverLoader.getTempFile(false)))
                .withAspectRatio(1.0F, 1.0F).withMaxResultSize(albumImageSize, albumImageSize).withOptions(options)
                .start(this, 12);
    }

    private void saveArtwork(Bitmap bitmap) {
        // The millisecond timestamp gives each save its own file name under the cache folder.
        final String path = FileNameUtil.getRootPath() + "cache/" + "Artwork_" + System.currentTimeMillis();
        BitmapFileUtil.save(bitmap, path);
        // The save runs on a pool thread, and the crop activity is started back on the UI thread.
        runOnUiThread(() -> cropImage(path));
    }

    public static void start(Activity activity, String keyword, int requestCode) {
        Intent intent = new Intent(activity, ActivityArtworkSearch.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", keyword);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getNavigationBarColor(Theme theme) {
        return Color.WHITE;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("progressView".equals(tag)) {
            Drawable drawable = DrawableUtils.createProgressDrawable(637534208, theme.getThemeColor(), 16);
            ((SeekBar) view).setProgressDrawable(drawable);
            return true;
        } else if ("artworkToast".equals(tag)) {
            // A 1000px radius is larger than half of any normal toast height, so the background
            // becomes a pill shape.
            view.setBackground(DrawableUtils.createRoundDrawable(1000.0F, theme.getThemeColor()));
            return true;
        } else {
            return super.interpretTag(theme, tag, view);
        }
    }

    @Override
    public boolean isNavigationBarWhite(Theme theme) {
        return true;
    }


    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.adjustStatusSpace(this.findViewById(R.id.status_bar_space));
        Toolbar toolbar = ((Toolbar) view.findViewById(R.id.toolbar));
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        this.toastView = view.findViewById(R.id.artwork_toast);
        this.toastView.setVisibility(View.GONE);
        this.viewFlipper = (ViewFlipper) view.findViewById(R.id.album_view_flipper);
        this.progressView = (SeekBar) view.findViewById(R.id.album_progress_view);
        this.errorText = (TextView) view.findViewById(R.id.album_error_text);
        this.webSearcher = new WebImageSearcher((CustomWebView) view.findViewById(R.id.album_web_view), this.webStateListener, this.imageSelectListener);
        this.webSearcher.init();
        // The configured search URL is a format string, and its placeholder is filled with the
        // URL-encoded keyword.
        this.webSearcher.loadUrl(String.format(SettingsManager.getInstance().getImageSearchUrl(), Uri.encode(this.keyword)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_artwork_search;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle bundle) {
        this.keyword = this.getIntent().getStringExtra("KEY_SEARCH_KEYWORD");
        // Returns true without consulting super when no keyword was passed.
        return this.keyword == null || super.interceptBeforeSetContentView(bundle);
    }

    /** The crop of a saved image (request 12) applies it as the artwork and closes the screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArtworkDialog.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // webSearcher is null when bindView never ran, for example when the keyword was missing.
        if (this.webSearcher != null) {
            this.webSearcher.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.webSearcher != null) {
            this.webSearcher.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webSearcher != null) {
            this.webSearcher.onResume();
        }
    }

    public void processBitmap(Bitmap bitmap) {
        ThreadPool.getExecutor().execute(() -> saveArtwork(bitmap));
    }

    /**
     * Cancelling before reposting restarts the 2-second timer, so repeated calls keep the toast
     * visible until 2 seconds after the last one.
     */
    public void showToast() {
        this.toastView.setVisibility(View.VISIBLE);
        this.toastView.removeCallbacks(this.hideToastTask);
        this.toastView.postDelayed(this.hideToastTask, 2000L);
    }
}
