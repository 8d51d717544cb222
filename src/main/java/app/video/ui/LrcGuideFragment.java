/*
 * Shows a lyrics guide overlay: a looping two-frame animation inside a content frame. The frame is
 * sized to the activity's view_pager and pushed down by the screen's top offset, plus 64dp in
 * portrait. A tap anywhere records the guide as dismissed and closes it. The animation runs only
 * between onResume and onPause.
 */
package app.video.ui;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.videoplayer.prefs.SettingsManager;

import com.prisario.music.activity.base.BaseFragment;

import util.DensityUtils;
import util.Logger;
import util.ScreenUtils;

import online.video.hd.videoplayer.R;

public class LrcGuideFragment extends BaseFragment {

    private AnimationDrawable animation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lrc_guide;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        ImageView lrcGuideImage = rootView.findViewById(R.id.lrc_gide_image);
        // Posted so it runs after layout, when view_pager has its measured width and height.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                updateGuideMargin(ScreenUtils.isLandscape(activity));
            }
        });
        Drawable drawable1 = activity.getResources().getDrawable(R.drawable.lrc_gide_1);
        Drawable drawable2 = activity.getResources().getDrawable(R.drawable.lrc_gide_2);
        animation = new AnimationDrawable();
        // Loops forever: the second image for 800 ms, then the first for 400 ms.
        animation.addFrame(drawable2, 800);
        animation.addFrame(drawable1, 400);
        animation.setOneShot(false);
        lrcGuideImage.setImageDrawable(animation);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before closing, so the setting records the guide as dismissed.
                SettingsManager.getInstance().setShowLrcGuide(false);
                close();
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            // Uses the new configuration's orientation and waits a layout pass so view_pager's
            // size matches it.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    updateGuideMargin(ScreenUtils.isConfigLandscape(newConfig));
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animation != null) {
            animation.start();
        }
    }

    private void updateGuideMargin(boolean landscape) {
        try {
            View viewPager = activity.findViewById(R.id.view_pager);
            int height = ScreenUtils.getTopOffset(activity);
            if (!landscape) {
                // Example: with a top offset of 48 and dpToPx giving 192 for 64dp, the top margin
                // is 240 in portrait and 48 in landscape.
                height += DensityUtils.dpToPx(activity, 64f);
            }
            FrameLayout frameLayout = rootView.findViewById(R.id.fragment_lrc_gide_content);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    viewPager.getWidth(), viewPager.getHeight());
            layoutParams.topMargin = height;
            frameLayout.setLayoutParams(layoutParams);

        } catch (Exception e) {
            Logger.log(this.getClass().getSimpleName(), e);
        }
    }
}
