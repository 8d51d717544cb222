package com.prisario.videoyoutube.activity.fragment.online;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import online.video.hd.videoplayer.R;

/**
 * Online tab of the drawer screen: the program's page of online video links. The links are fixed,
 * so a refresh re-reads their saved order and ends the screen's refresh spinner at once; the page
 * has one layout only.
 */
public class OnlineVideoFragment extends app.video.ui.OnlineVideoFragment {

    public void stopLoading() {
        stopRefreshing(this);
    }

    public void setViewMode(int viewMode) {
    }

    public void refresh() {
        loadSelections();
        refreshLabels();
        stopLoading();
    }

    /** Ends the drawer screen's refresh spinner. */
    static void stopRefreshing(androidx.fragment.app.Fragment fragment) {
        View layout = fragment.getActivity() == null ? null : fragment.getActivity().findViewById(R.id.refresh_layout);
        if (layout instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) layout).setRefreshing(false);
        }
    }
}
