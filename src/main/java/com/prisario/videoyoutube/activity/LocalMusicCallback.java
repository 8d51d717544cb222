/*
 * Switches the drawer screen to tab 3. It records the tab, sets the title and shows a music
 * fragment in the main frame, then toggles the drawer.
 */
package com.prisario.videoyoutube.activity;

import app.video.ui.LocalMusicFragment;

import online.video.hd.videoplayer.R;

/**
 * Drawer item 3 (after the interstitial gate): the program's music tab.
 */
class LocalMusicCallback implements Runnable {
    private final MainOnlineActivity activity;

    LocalMusicCallback(MainOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentTab = 3;
        activity.titleText.setText(R.string.video_left_menu_audio);
        // A new LocalMusicFragment on each switch, so the tab starts fresh every time it is
        // chosen.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new LocalMusicFragment()).commitAllowingStateLoss();
        activity.toggleDrawer();
    }
}
