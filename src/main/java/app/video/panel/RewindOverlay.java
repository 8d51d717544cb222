/*
 * Shows a left-side rewind indicator with an animation and a label of how far back repeated
 * presses have gone. Each rewind call counts a press: the first press of a run records the
 * playback position, and later presses add another step. The label caps at that start position. A
 * delayed task fades the indicator out after 600 ms, and the end of the fade dismisses the
 * overlay, which resets the count so the next press starts a new run. The boolean result tells the
 * caller whether the accumulated rewind still leaves a position above zero.
 */
package app.video.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.VideoPrefs;

import com.prisario.mediaplayer.view.OvalOverlayLeftView;
import com.prisario.music.activity.video.VideoPlayActivity;

import util.ToastUtil;
import task.DelayedTaskUtils;
import player.PlayerManager2;

import online.video.hd.videoplayer.R;

public class RewindOverlay extends BaseOverlay {

    private TextView timeText;
    private ImageView rewindImage;
    private OvalOverlayLeftView ovalView;
    private AnimationDrawable rewindDrawable;
    private View rootView;
    private ObjectAnimator fadeAnimator;
    private FrameLayout frameLayout;
    /**
     * stepSeconds is in seconds, as the multiplication by 1000 below shows; it stays 10 until
     * createView reads the preference.
     */
    private int rewindCount = 0, stepSeconds = 10;
    /**
     * True from a press until the fade-out starts.
     */
    private boolean rewinding;
    private long startPosition = 0;
    /**
     * Marks that the next press begins a new run and must capture the start position.
     */
    private boolean firstRewind = true;

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            startFadeOut();
        }
    };

    public RewindOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    private void startFadeOut() {
        fadeAnimator = ObjectAnimator.ofFloat(frameLayout, "alpha", 1.0f, 0.0f);
        fadeAnimator.setDuration(250);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Cleared at the start of the fade so isRewinding reports false while the
                // indicator disappears.
                rewinding = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (rewindDrawable != null) rewindDrawable.stop();
                // dismiss resets the count, the start position and the first-press flag.
                dismiss();
            }
        });
        fadeAnimator.start();
    }

    public boolean rewind() {
        onShow();
        boolean enable;
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            // Listeners are removed before cancelling because cancel also delivers onAnimationEnd,
            // which would otherwise dismiss the overlay in the middle of a new press.
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        rewinding = true;
        // A press during the fade restores full opacity at once.
        frameLayout.setAlpha(1.0f);
        if (firstRewind) {
            firstRewind = false;
            startPosition = PlayerManager2.getInstance().getCurrentPosition();
        } else {
            if (hideTask != null) {
                rootView.removeCallbacks(hideTask);
            }
        }
        rewindCount++;
        String timeString;
        // Example with a 10 s step: starting at 25000 ms, the third press gives 25000 - 30000 <=
        // 0, so the label shows the formatted 25000 ms, a toast reports reaching the start and
        // false is returned.
        if (startPosition - stepSeconds * rewindCount * 1000 <= 0) {
            enable = false;
            timeString = "[-" + DurationFormatter.formatDuration(startPosition) + "]";
            ToastUtil.show(activity, R.string.video_play_rewind_start);
        } else {
            enable = true;
            timeString = "[-" + DurationFormatter.formatDuration(stepSeconds * rewindCount * 1000) + "]";
        }
        timeText.setText(timeString);
        if (rewindDrawable != null) rewindDrawable.start();
        // 延迟隐藏，再次按压时，延长停留
        DelayedTaskUtils.postDelayed("RewindOverlay", hideTask, 600);
        return enable;
    }

    public boolean isRewinding() {
        return rewinding;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.layout_video_overlay_rewind, null);
        timeText = rootView.findViewById(R.id.rewind_time_text);
        rewindImage = rootView.findViewById(R.id.rewind_image);
        // In right-to-left layouts the fast-forward image is used instead.
        boolean isRtl = ViewCompat.getLayoutDirection(activity.getContentView()) == ViewCompat.LAYOUT_DIRECTION_RTL;
        rewindImage.setBackground(ResourcesCompat.getDrawable(activity.getResources(),
                isRtl ? R.drawable.pic_fast_forward_start_show : R.drawable.pic_rewind_start_show, null));
        ovalView = rootView.findViewById(R.id.oval_over_view);
        // The background is cast to AnimationDrawable, so both possible drawables must be
        // animation lists.
        rewindDrawable = (AnimationDrawable) rewindImage.getBackground();
        frameLayout = rootView.findViewById(R.id.frame_left_overview);
        // The step comes from the fast_time array at the index saved in VideoPrefs, so the
        // preference must be a valid index into that array.
        stepSeconds = activity.getResources().getIntArray(R.array.fast_time)[VideoPrefs.getInstance().getFastForwardTime()];
        return rootView;
    }

    @Override
    public void dismiss() {
        rewindCount = 0;
        startPosition = 0;
        firstRewind = true;
        super.dismiss();
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected boolean hasDimBackground() {
        return false;
    }
}
