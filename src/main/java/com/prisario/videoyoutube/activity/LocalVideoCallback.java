/*
 * Switches the drawer screen to tab 1. It records the tab, sets the title and shows the activity's
 * held onlineFileFragment in the main frame, then toggles the drawer.
 */
package com.prisario.videoyoutube.activity;


import online.video.hd.videoplayer.R;

/**
 * Drawer item 1 (after the interstitial gate): the local video tab.
 */
class LocalVideoCallback implements Runnable {
    private final MainOnlineActivity activity;

    LocalVideoCallback(MainOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentTab = 1;
        activity.titleText.setText(R.string.video_left_menu_video);
        // The same fragment instance is reused on every switch to this tab.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, activity.onlineFileFragment).commitAllowingStateLoss();
        activity.toggleDrawer();
    }
}
