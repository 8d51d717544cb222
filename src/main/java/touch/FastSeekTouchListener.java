package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the rewind and fast-forward buttons. Quick taps are counted and reported
 * together once the taps stop ({@code onFastSeek(v, taps)}); holding the button down reports one
 * step at a time while it is held.
 */
public class FastSeekTouchListener implements View.OnTouchListener {
    private static final long TAP_WINDOW = 300;
    private static final long REPEAT_DELAY = 500;
    private static final long REPEAT_INTERVAL = 250;

    public interface Callback {
        /** @param time the number of seek steps to take */
        void onFastSeek(View v, int time);
    }

    private final Callback callback;
    private View view;
    private int taps;
    private boolean repeating;

    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            if (taps > 0 && view != null) {
                int count = taps;
                taps = 0;
                callback.onFastSeek(view, count);
            }
        }
    };

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            repeating = true;
            flush.run();
            callback.onFastSeek(view, 1);
            view.postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public FastSeekTouchListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view = v;
                v.setPressed(true);
                v.removeCallbacks(flush);
                repeating = false;
                v.postDelayed(repeat, REPEAT_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                v.removeCallbacks(repeat);
                if (!repeating) {
                    taps++;
                    v.postDelayed(flush, TAP_WINDOW);
                }
                repeating = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                v.removeCallbacks(repeat);
                repeating = false;
                if (taps > 0) {
                    v.postDelayed(flush, TAP_WINDOW);
                }
                return true;
            default:
                return true;
        }
    }
}
