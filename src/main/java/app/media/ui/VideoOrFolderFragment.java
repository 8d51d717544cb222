/*
 * Hosts one child fragment and switches it between a folder listing and a video list, keeping a
 * search keyword for both. In the first case the host's own set goes to SelectVideoFolderFragment.
 * In the other case a given set is browsed, with the host's set as the playlist target. The first
 * child is shown 500 ms after the view is created. search stores the keyword, so every child built
 * later starts with it, and forwards it to the current child as well.
 */
package app.media.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseFragment;

import util.MainThreadExecutor;

import app.video.ui.SelectVideoFolderFragment;

import online.video.hd.videoplayer.R;

public class VideoOrFolderFragment extends BaseFragment {

    private MediaSet mediaSet;

    private BaseFragment contentFragment;

    /**
     * Which child is shown: 0 is the folder listing, and any other value is the video list.
     */
    private int type = 0;

    private String keyword;


    public static VideoOrFolderFragment newInstance(MediaSet set) {
        VideoOrFolderFragment fragment = new VideoOrFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_video_or_folder;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaSet = getArguments().getParcelable("set");
        }

        // Shows the initial child on the main thread after a 500 ms delay. Until then
        // contentFragment is null, so search only stores the keyword.
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showContent(type, null);
            }
        }, 500L);
    }

    public int getType() {
        return type;
    }

    public boolean isFolder() {
        return type == 1;
    }

    /**
     * The child fragment is built even when this fragment is not added, but it is only committed
     * when isAdded is true. commitAllowingStateLoss lets the replace go through even after state
     * has been saved, at the cost of it not being restored.
     */
    public void showContent(int type, MediaSet mediaSet) {
        this.type = type;
        if (this.type == 0) {
            this.contentFragment = SelectVideoFolderFragment.newInstance(this.mediaSet, this.keyword);
        } else {
            this.contentFragment = SelectMediaFragment.newInstance(mediaSet, this.mediaSet, this.keyword);
        }
        if (!isAdded()) {
            return;
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, contentFragment, SelectVideoFolderFragment.class.getSimpleName()).addToBackStack(contentFragment.getTag()).commitAllowingStateLoss();

    }

    public void search(String filterString) {
        this.keyword = filterString;
        if (contentFragment == null) {
            return;
        }
        // The cast depends on type, which matches the class showContent created for
        // contentFragment.
        if (type == 0) {
            ((SelectVideoFolderFragment) contentFragment).filterFolders(filterString);
        } else {
            ((SelectMediaFragment) contentFragment).filter(filterString);
        }
    }

    /**
     * Goes back to the type-0 child only when type is currently 1.
     */
    public void showVideoList() {
        if (isFolder()) {
            showContent(0, null);
        }
    }
}
