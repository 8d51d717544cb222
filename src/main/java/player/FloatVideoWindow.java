/*
 * Shows the playing video in a small draggable overlay above other apps. show builds a FrameLayout
 * that holds a TextureView and a close button, and adds it to the WindowManager; hide removes it.
 * The static window field is the only shared state: show sets it and hide clears it, so a second
 * show does nothing and hide does nothing when no window exists. The TextureView's surface goes to
 * PlayerEngine once it is available, and playback then resumes through PlayerManager; the surface
 * is taken back when it is destroyed.
 */
package player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The float window player: a small draggable overlay showing the video, over other apps. A tap
 * opens the full player again; the close button stops the video.
 */
final class FloatVideoWindow {

    /**
     * The overlay root, non-null from show until hide; show checks it so only one overlay is added
     * at a time.
     */
    private static FrameLayout window;

    private FloatVideoWindow() {
    }

    @SuppressLint("ClickableViewAccessibility")
    static void show(final Context context) {
        // Nothing is built while a window is already up. From API 23, nothing is built without the
        // "display over other apps" grant, which the overlay window types used below require.
        if (window != null || Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window is 3/5 of the screen width at 16:9. For example, a 1080-pixel-wide screen
        // gives 648 by 364 (648 * 9 / 16 = 364.5, truncated by integer division).
        int width = context.getResources().getDisplayMetrics().widthPixels * 3 / 5;
        // From API 26, windows over other apps must use TYPE_APPLICATION_OVERLAY; older releases
        // use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to whatever is below the overlay.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, width * 9 / 16,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With top-start gravity, lp.x and lp.y are plain offsets from the top-left corner, so the
        // drag listener can change them directly.
        lp.gravity = Gravity.TOP | Gravity.START;
        // The window starts half its own width from the top, e.g. 324 pixels for a 648-pixel
        // window.
        lp.y = width / 2;
        window = new FrameLayout(context);
        window.setBackgroundColor(0xff000000);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                // The Surface is kept in the listener so onSurfaceTextureDestroyed releases the
                // same one it created.
                surface = new Surface(st);
                // Playback resumes as soon as the overlay can draw, so the video continues in the
                // small window.
                engineSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (surface != null) {
                    // The engine lets go of the surface before the surface is released, so it does
                    // not render into a released surface.
                    engine.PlayerEngine.getInstance().setSurface(null);
                    surface.release();
                    surface = null;
                }
                // Returning true lets the TextureView free the SurfaceTexture at once.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        window.addView(texture);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends playback entirely: the overlay goes, the player pauses, the output
                // is set to nowhere (mode -1, which computeDisplay turns into 0) and the queue is
                // cleared. Clearing may bring back a music queue that the video had put aside.
                hide(context);
                PlayerManager.getInstance().pause();
                PlayerManager.getInstance().setPlayType(PlayTypeFactory.createEmpty(), false);
                PlayerManager.getInstance().clearQueue();
            }
        });
        window.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        window.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates are used because the window moves under the finger, so
            // view-relative coordinates would shift during a drag.
            float downX, downY;
            int startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = e.getRawX();
                    downY = e.getRawY();
                    startX = lp.x;
                    startY = lp.y;
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    // The new position is the window's start position plus the finger's travel.
                    // For example, a press at x 100 with the window at x 0, then a move to x 160,
                    // puts the window at x 60.
                    lp.x = startX + (int) (e.getRawX() - downX);
                    lp.y = startY + (int) (e.getRawY() - downY);
                    wm.updateViewLayout(window, lp);
                } else if (e.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(e.getRawX() - downX) < 10 && Math.abs(e.getRawY() - downY) < 10) {
                    // A release within 10 pixels of the press counts as a tap. The overlay closes
                    // and the full player opens with auto-play; NEW_TASK is set because the
                    // context may not be an activity.
                    hide(context);
                    // What VideoPlayActivity.startFromFloat sends.
                    context.startActivity(new Intent().setClassName(context, "com.prisario.music.activity.video.VideoPlayActivity")
                            .putExtra("KEY_AUTO_PLAY", true).putExtra("KEY_FROM_FLOAT", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // Every event is consumed so that the MOVE and UP events that follow the DOWN keep
                // arriving.
                return true;
            }
        });
        // Adding the view makes it visible; the surface callbacks, and with them the playback
        // restart, come only after this.
        wm.addView(window, lp);
    }

    private static void engineSurface(Surface surface) {
        engine.PlayerEngine.getInstance().setSurface(surface);
        PlayerManager.getInstance().play();
    }

    /**
     * Does nothing when no window is up, so the close button and the tap handler can both call it.
     */
    static void hide(Context context) {
        if (window != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(window);
            window = null;
        }
    }
}
