/*
 * Inflates the visualizer layout; onViewCreated is empty, so nothing in it is bound or wired here.
 */
package app.ui.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseFragment;

import online.video.hd.videoplayer.R;

public class VisualizerFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_visualizer;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {

    }
}
