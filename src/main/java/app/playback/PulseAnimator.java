/*
 * Plays one shared scale animation that grows a view from half size to full size around its center
 * over one second. An elastic curve eases it, overshooting before it settles.
 */
package app.playback;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public class PulseAnimator {
    private final ScaleAnimation animation;
    private static volatile PulseAnimator instance;

    private PulseAnimator() {
        animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000L);
        animation.setInterpolator(new ElasticInterpolator(0.4f));
        animation.setRepeatMode(Animation.REVERSE);
    }

    public static PulseAnimator getInstance() {
        if (instance == null) {
            synchronized (PulseAnimator.class) {
                if (instance == null) {
                    instance = new PulseAnimator();
                }
            }
        }
        return instance;
    }

    public void playAnimation(View view) {
        // Clearing first drops any running animation, so the pulse restarts from the beginning.
        view.clearAnimation();
        view.startAnimation(animation);
    }

    /** Damped sine oscillation that overshoots and settles at 1. */
    public static class ElasticInterpolator implements Interpolator {
        private final float tension;

        public ElasticInterpolator(float tension) {
            this.tension = tension;
        }

        @Override
        public float getInterpolation(float x) {
            double pow = Math.pow(2.0, -10.0f * x);
            // With tension 0.4: at x = 0 the sine term is sin(-π/2) = -1, giving 0. At x = 0.2 it
            // is sin(π/2) = 1, times 0.25, giving 1.25. At x = 1 the decay factor is about 0.001,
            // so the value ends just above 1.
            return (float) (((Math.sin(((x - (this.tension / 4.0f)) * 6.283185307179586d) / this.tension) * pow) + 1.0d));
        }
    }
}
