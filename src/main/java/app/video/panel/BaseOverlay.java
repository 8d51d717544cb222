package app.video.panel;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.music.activity.video.VideoPlayActivity;

import bus.EventBus;
import thread.ThreadPool;

/**
 * Base of the layers drawn over the video player (tips, seek feedback, panels). The content view
 * is made on the first show (createView), then put over the player's content in a full-size layer
 * with the overlay's background; a touch on that background closes it unless shouldHideOnTouch is
 * false. While shown it is registered on the bus. Panels (isModal, isBottomPanel) sit at the
 * bottom. A loader runs loadBookmarks off the main thread and hands the result to onDataLoaded.
 */
public abstract class BaseOverlay {

    protected final VideoPlayActivity activity;
    protected View view;
    private FrameLayout layer;
    private boolean showing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public BaseOverlay(VideoPlayActivity activity) {
        this.activity = activity;
    }

    protected abstract View createView();

    /** The layer's background: a dim shade by default, none for null. */
    protected Drawable createBackground() {
        return hasDimBackground() ? new ColorDrawable(0x66000000) : null;
    }

    protected boolean hasDimBackground() {
        return true;
    }

    protected boolean shouldHideOnTouch() {
        return true;
    }

    protected boolean isBottomPanel() {
        return false;
    }

    protected boolean isModal() {
        return false;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getContentWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getContentHeight() {
        return isModal() ? getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getLayoutWidth() {
        return getContentWidth();
    }

    protected int getLayoutHeight() {
        return getContentHeight();
    }

    /** Puts the content in its layer over the player (again after a dismiss). */
    protected void attachView() {
        if (layer == null) {
            layer = new FrameLayout(activity);
            layer.setBackground(createBackground());
            if (shouldHideOnTouch()) {
                layer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
        if (view.getParent() == null) {
            layer.addView(view, new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight(),
                    isModal() || isBottomPanel() ? Gravity.BOTTOM : Gravity.CENTER));
        }
        if (layer.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void onShow() {
        handler.removeCallbacks(dismissTask);
        if (view == null) {
            view = createView();
        }
        view.animate().cancel();
        view.setAlpha(1f);
        attachView();
        syncSeekBar();
        if (!showing) {
            showing = true;
            onAttach();
        }
    }

    public void onHide() {
        dismiss();
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        if (showing) {
            showing = false;
            onDetach();
        }
    }

    /** Fades out, then dismisses. */
    public void hide() {
        if (view != null && showing) {
            view.animate().alpha(0f).setDuration(200).start();
            handler.postDelayed(dismissTask, 200);
        }
    }

    /** Keeps the overlay up (showing it if needed) and stops a pending hide. */
    public void cancelHide() {
        if (view != null) {
            view.animate().cancel();
        }
        onShow();
    }

    public boolean isShowing() {
        return showing;
    }

    public void onConfigurationChanged(Configuration configuration) {
        onConfigChanged(configuration);
    }

    public void onConfigChanged(Configuration configuration) {
    }

    /** Run on every show, for overlays that mirror a value. */
    protected void syncSeekBar() {
    }

    public void onAttach() {
        registerEvents();
    }

    public void onDetach() {
        unregisterEvents();
    }

    public void registerEvents() {
        EventBus.getInstance().register(this);
    }

    public void unregisterEvents() {
        EventBus.getInstance().unregister(this);
    }

    protected Object loadBookmarks(Object arg) {
        return null;
    }

    protected void onDataLoaded(Object arg, Object data) {
    }

    private void load(final Object arg) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object data = loadBookmarks(arg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDataLoaded(arg, data);
                    }
                });
            }
        });
    }

    /** Reloads the overlay's data. */
    protected void refreshState() {
        load(null);
    }

    /** Reloads and points at the item just added. */
    protected void appendBookmark(Object added) {
        load(added);
    }
}
