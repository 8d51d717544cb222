package com.prisario.videoyoutube.activity.fragment.online;

import app.holder.LayoutModeEvent;
import app.holder.RefreshEvent;
import app.video.ui.LocalVideoFragment;
import app.videoplayer.prefs.VideoPrefs;
import bus.EventBus;

/**
 * Local-video tab of the drawer screen: the program's video list. A view mode is the video display
 * style (as the program's view-as menu sets it); a refresh rescans the list.
 */
public class OnlineFileFragment extends LocalVideoFragment {

    public void setViewMode(int viewMode) {
        if (viewMode != VideoPrefs.getInstance().getVideoDisplayStyle()) {
            VideoPrefs.getInstance().setDisplayStyle(viewMode);
            EventBus.getDefault().post(new LayoutModeEvent(1, viewMode));
        }
    }

    public void refresh() {
        EventBus.getDefault().post(new RefreshEvent());
        OnlineVideoFragment.stopRefreshing(this);
    }
}
