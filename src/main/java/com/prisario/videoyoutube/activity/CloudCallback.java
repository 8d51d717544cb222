/*
 * Switches the drawer screen to tab 5. It records the tab, sets the title and shows the activity's
 * held onlineMusicFragment in the main frame, then toggles the drawer.
 */
package com.prisario.videoyoutube.activity;


import online.video.hd.videoplayer.R;

/**
 * Drawer item 5 (after the interstitial gate): the cloud tab.
 */
class CloudCallback implements Runnable {
    private final MainOnlineActivity activity;

    CloudCallback(MainOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentTab = 5;
        activity.titleText.setText(R.string.online);
        // commitAllowingStateLoss lets the switch go through even after the state is saved, where
        // commit would throw.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, activity.onlineMusicFragment).commitAllowingStateLoss();
        activity.toggleDrawer();
    }
}
