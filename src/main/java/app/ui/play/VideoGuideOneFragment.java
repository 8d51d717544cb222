/*
 * First page of a two-step video player guide, shown inside VideoPlayActivity. Tapping "next" or
 * anywhere on the page replaces it with VideoGuideTwoFragment. The layout is rebuilt for the
 * current orientation when the view is bound and again on every configuration change. The hosting
 * activity must be both a BaseActivity and a VideoPlayActivity, or the casts fail.
 */
package app.ui.play;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import util.DensityUtils;
import util.ScreenUtils;

import online.video.hd.videoplayer.R;

public class VideoGuideOneFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout progressLayout;
    private ImageView rewindImage;
    private ImageView rewardImage;
    private LinearLayout topLayout;
    private FrameLayout volumeLayoutParent;

    public VideoGuideOneFragment() { // 必须得有空的
    }

    public static VideoGuideOneFragment newInstance() {
        return new VideoGuideOneFragment();
    }

    /**
     * The fields must all be assigned before updateLayout runs, because it reads each of them.
     */
    private void bindViews(View root) {
        root.findViewById(R.id.next).setOnClickListener(this);
        root.findViewById(R.id.fragment_video_player_guide1).setOnClickListener(this);
        progressLayout = root.findViewById(R.id.help_progress_layout);
        volumeLayoutParent = root.findViewById(R.id.help_volume_layout_parent);
        rewindImage = root.findViewById(R.id.player_help_rewind);
        rewardImage = root.findViewById(R.id.player_help_reward);
        topLayout = root.findViewById(R.id.ll_top);
        updateLayout(getResources().getConfiguration());
    }

    /**
     * The rewind and reward hints are hidden in portrait and in multi-window mode. Portrait pads
     * the top by the status bar height and uses a narrower, bottom-anchored volume area. Landscape
     * pads left and right by the same height and stretches the volume area between 120dp side
     * margins. All sizes go through dp2px, so they scale with screen density.
     */
    private void updateLayout(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT || ((BaseActivity) activity).isMultiWindowMode()) {
            rewindImage.setVisibility(View.GONE);
            rewardImage.setVisibility(View.GONE);
        } else {
            rewindImage.setVisibility(View.VISIBLE);
            rewardImage.setVisibility(View.VISIBLE);
        }

        // These casts require the parents in the layout to be a FrameLayout and a
        // ConstraintLayout, matching these param types.
        FrameLayout.LayoutParams progressLayoutlp = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        FrameLayout.LayoutParams volumeLayoutParentlp = (FrameLayout.LayoutParams) volumeLayoutParent.getLayoutParams();
        ConstraintLayout.LayoutParams topLayoutlp = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();

        int sbh = ScreenUtils.getStatusBarHeight(getContext());
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView.setPadding(0, sbh, 0, 0);
            progressLayoutlp.setMargins(0, DensityUtils.dp2px(activity, 100), 0, 0);
            volumeLayoutParentlp.width = DensityUtils.dp2px(activity, 287);
            volumeLayoutParentlp.setMargins(DensityUtils.dp2px(activity, 60), 0, DensityUtils.dp2px(activity, 60), DensityUtils.dp2px(activity, 100));
            topLayoutlp.setMargins(DensityUtils.dp2px(activity, 16), DensityUtils.dp2px(activity, 16), DensityUtils.dp2px(activity, 16), 0);
        } else {
            rootView.setPadding(sbh, 0, sbh, 0);
            progressLayoutlp.setMargins(0, DensityUtils.dp2px(activity, 20), 0, 0);
            volumeLayoutParentlp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            volumeLayoutParentlp.setMargins(DensityUtils.dp2px(activity, 120), DensityUtils.dp2px(activity, 20), DensityUtils.dp2px(activity, 120), DensityUtils.dp2px(activity, 0));
            topLayoutlp.setMargins(DensityUtils.dp2px(activity, 16), 0, DensityUtils.dp2px(activity, 16), 0);
        }
        // Setting the params back is what makes the changed margins and width take effect.
        progressLayout.setLayoutParams(progressLayoutlp);
        volumeLayoutParent.setLayoutParams(volumeLayoutParentlp);
        topLayout.setLayoutParams(topLayoutlp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_video_player_help1;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        bindViews(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_video_player_guide1:
            case R.id.next:
                ((VideoPlayActivity) activity).setControllerFragment(VideoGuideTwoFragment.newInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the configuration from resources rather than newConfig; both reflect the new
        // orientation here.
        updateLayout(getResources().getConfiguration());
    }
}
