package com.prisario.video.activity;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.video.FolderVideoActivity;

import app.video.ui.VideoListFragment;

/**
 * The videos in the Download folder (the library's download set, -20), shown as a folder screen;
 * started with that set under "key_video_set".
 */
public class ActivityDownload extends FolderVideoActivity {

    /** Deleted videos leave the list. */
    public void onItemsDeleted() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(VideoListFragment.class.getName());
        if (fragment instanceof VideoListFragment) {
            ((VideoListFragment) fragment).onRefresh();
        }
    }
}
