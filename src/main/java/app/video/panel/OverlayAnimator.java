/*
 * Runs enter and exit animations on the four control groups of a VideoOverlayView: left, top,
 * right and bottom. Each Animation is loaded from resources on first use and cached. The bottom
 * show animation is shared by show and showAdjustBar, and the bottom hide animation by hide and
 * hideAdjustBar. Only the bottom hide animation has this object as its listener, so its end is
 * what calls hideControls(false) on the overlay. In full screen, show and showAdjustBar return
 * without animating, and hide skips its animations and calls the end callback at once.
 */
package app.video.panel;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prisario.mediaplayer.model.video.VideoOverlayView;

import online.video.hd.videoplayer.R;

/**
 * Helper class for managing overlay animations
 */
public class OverlayAnimator implements Animation.AnimationListener {

    /**
     * Cached animations, null until first requested.
     */
    private Animation bottomHideAnimation;
    private Animation bottomShowAnimation;
    private VideoOverlayView overlayView;
    private Animation leftHideAnimation;
    private Animation rightHideAnimation;
    private Animation leftShowAnimation;
    private Animation rightShowAnimation;
    private Animation topHideAnimation;
    private Animation topShowAnimation;

    public OverlayAnimator(VideoOverlayView videoOverlayView) {
        overlayView = videoOverlayView;
    }

    /**
     * Cancel all running animations
     */
    public void cancelAnimation() {
        // Only the four hide animations are cancelled; the show animations are left as they are.
        if (leftHideAnimation != null) leftHideAnimation.cancel();
        if (topHideAnimation != null) topHideAnimation.cancel();
        if (rightHideAnimation != null) rightHideAnimation.cancel();
        if (bottomHideAnimation != null) bottomHideAnimation.cancel();
    }

    /**
     * Clear all animations from views
     */
    public void resetViews() {
        // Removes any animation attached to each group view, whichever method started it.
        overlayView.getLeftView().clearAnimation();
        overlayView.getTopView().clearAnimation();
        overlayView.getRightView().clearAnimation();
        overlayView.getBottomView().clearAnimation();
    }

    /**
     * Show bottom control group
     */
    public void showAdjustBar() {
        // Does nothing in full screen; the bottom show animation loaded here is cached and reused
        // by show.
        if (overlayView.isFullScreen()) return;

        if (bottomShowAnimation == null) {
            bottomShowAnimation = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_bottom_show);
        }
        overlayView.getBottomView().startAnimation(bottomShowAnimation);
    }

    /**
     * Hide bottom control group
     */
    public void hideAdjustBar() {
        // Unlike showAdjustBar, this runs in full screen too. Both this method and hide attach the
        // listener when they first create the animation, so whichever runs first, the end of the
        // animation hides the controls.
        if (bottomHideAnimation == null) {
            bottomHideAnimation = AnimationUtils.loadAnimation(overlayView.getContext(),
                    R.anim.group_bottom_hide);
            bottomHideAnimation.setAnimationListener(this);
        }
        overlayView.getBottomView().startAnimation(bottomHideAnimation);
    }

    /**
     * Show all control groups
     */
    public void show() {
        if (overlayView.isFullScreen()) return;

        if (leftShowAnimation == null) {
            leftShowAnimation = AnimationUtils.loadAnimation(overlayView.getContext(),
                    R.anim.group_left_show);
        }
        overlayView.getLeftView().startAnimation(leftShowAnimation);

        if (topShowAnimation == null) {
            topShowAnimation = AnimationUtils.loadAnimation(overlayView.getContext(),
                    R.anim.group_top_show);
        }
        overlayView.getTopView().startAnimation(topShowAnimation);

        if (rightShowAnimation == null) {
            rightShowAnimation = AnimationUtils.loadAnimation(overlayView.getContext(),
                    R.anim.group_right_show);
        }
        overlayView.getRightView().startAnimation(rightShowAnimation);

        if (bottomShowAnimation == null) {
            bottomShowAnimation = AnimationUtils.loadAnimation(overlayView.getContext(),
                    R.anim.group_bottom_show);
        }
        overlayView.getBottomView().startAnimation(bottomShowAnimation);
    }

    /**
     * Hide all control groups
     */
    public void hide() {
        // No animation runs in full screen. Calling the callback directly with null still hides
        // the controls, since the callback ignores its argument.
        if (overlayView.isFullScreen()) {
            onAnimationEnd(null);
            return;
        }

        if (leftHideAnimation == null) {
            leftHideAnimation = AnimationUtils.loadAnimation(overlayView.getContext(),
                    R.anim.group_left_hide);
        }
        overlayView.getLeftView().startAnimation(leftHideAnimation);

        if (topHideAnimation == null) {
            topHideAnimation = AnimationUtils.loadAnimation(overlayView.getContext(),
                    R.anim.group_top_hide);
        }
        overlayView.getTopView().startAnimation(topHideAnimation);

        if (rightHideAnimation == null) {
            rightHideAnimation = AnimationUtils.loadAnimation(overlayView.getContext(),
                    R.anim.group_right_hide);
        }
        overlayView.getRightView().startAnimation(rightHideAnimation);

        if (bottomHideAnimation == null) {
            bottomHideAnimation = AnimationUtils.loadAnimation(overlayView.getContext(),
                    R.anim.group_bottom_hide);
            bottomHideAnimation.setAnimationListener(this);
        }
        overlayView.getBottomView().startAnimation(bottomHideAnimation);
    }

    /**
     * Fired by the end of the bottom hide animation, or called directly by hide in full screen;
     * the left, top and right hide animations have no listener.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        overlayView.hideControls(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Not used
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Not used
    }
}
