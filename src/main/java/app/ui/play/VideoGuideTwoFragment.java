/*
 * Second and last page of the video player guide. Tapping "finish" or anywhere on the page asks
 * the hosting VideoPlayActivity to remove the controller fragment, which ends the guide. The
 * activity must be a VideoPlayActivity, or the cast fails.
 */
package app.ui.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import online.video.hd.videoplayer.R;

public class VideoGuideTwoFragment extends BaseFragment implements View.OnClickListener {

    public VideoGuideTwoFragment() { // 必须得有空的
    }

    public static VideoGuideTwoFragment newInstance() {
        return new VideoGuideTwoFragment();
    }

    private void bindViews(View root) {
        root.findViewById(R.id.finish).setOnClickListener(this);
        root.findViewById(R.id.fragment_video_player_guide2).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_video_player_help2;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        bindViews(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_video_player_guide2:
            case R.id.finish:
                ((VideoPlayActivity) activity).removeControllerFragment();
                break;
            default:
                break;
        }
    }
}
