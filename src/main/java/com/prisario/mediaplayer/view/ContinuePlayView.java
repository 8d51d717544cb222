/*
 * Overlay that offers to restart playback from the beginning and hides itself after a delay.
 * onFinishInflate adds the overlay layout and wires its restart and close controls. show makes the
 * overlay visible and schedules hideRunnable for three seconds later; hide or a handled click
 * cancels it. refreshLayout runs on configuration changes and sizes the inner container, using the
 * activity from setActivity to treat multi-window mode like portrait.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prisario.music.activity.video.VideoPlayActivity;

import util.ScreenUtils;
import util.DensityUtils;

import online.video.hd.videoplayer.R;

import player.PlayerManager2;

public class ContinuePlayView extends FrameLayout implements View.OnClickListener {

    private VideoPlayActivity activity;
    /**
     * show removes this before posting it and hide removes it too, so a later show restarts the
     * three-second countdown.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
    private LinearLayout container;

    public ContinuePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContinuePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Start over seeks the shared player to 0 and then hides; close only hides; a click from
        // any other view returns without hiding.
        if (v.getId() == R.id.tv_start_over) {
            PlayerManager2.getInstance().seekTo(0);
        } else if (v.getId() != R.id.continue_close) {
            return;
        }
        hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View rootView = View.inflate(getContext(), R.layout.layout_video_overlay_continue_play, null);
        addView(rootView);
        rootView.findViewById(R.id.tv_start_over).setOnClickListener(this);
        rootView.findViewById(R.id.continue_close).setOnClickListener(this);
        // container is only assigned here, so refreshLayout and updateLayout must not run before
        // inflation finishes.
        container = rootView.findViewById(R.id.layout_continue_play);
    }

    // 设置布局参数
    private void updateLayout(boolean landscape) {
        Context context = getContext();
        int widthScreen = ScreenUtils.getScreenWidth(context);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        int margin = DensityUtils.dip2px(getContext(), landscape ? 48 : 16);
        // Portrait uses 16dp margins and width = widthScreen - 32dp. Landscape uses 48dp margins
        // and width = widthScreen - 96dp.
        lp.width = widthScreen - margin * 2;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        container.setLayoutParams(lp);
    }

    public void setActivity(VideoPlayActivity activity) {
        this.activity = activity;
    }

    public void hide() {
        setVisibility(View.GONE);
        removeCallbacks(hideRunnable);
    }

    public void show() {
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        postDelayed(hideRunnable, 3000);
    }

    public void refreshLayout() {
        // With no activity set, multi-window counts as false and orientation alone decides; in
        // multi-window the narrow portrait margins are used even in landscape.
        boolean isInMultiWindowMode = activity != null && activity.isMultiWindowMode();
        boolean isLandscape = !isInMultiWindowMode && getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        updateLayout(isLandscape);
    }

}
