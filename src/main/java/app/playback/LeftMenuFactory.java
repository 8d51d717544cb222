/*
 * Builds the six entries of the left menu. Each entry has a numeric id, a localized title read
 * from resources, and a vector icon.
 */
package app.playback;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.popup.MenuItem2;
import online.video.hd.videoplayer.R;

public abstract class LeftMenuFactory {
    public static List createLeftMenuItems(Context context) {
        ArrayList arrayList = new ArrayList();
        // Ids run 0 to 5 in the order the entries are added: history, privacy, playlist,
        // directory, network stream, online. The context is used only to resolve the title
        // strings.
        arrayList.add(MenuItem2.create(0, context.getResources().getString(R.string.video_left_menu_history), R.drawable.vector_top_history));
        arrayList.add(MenuItem2.create(1, context.getResources().getString(R.string.video_left_menu_privacy), R.drawable.vector_top_privacy));
        arrayList.add(MenuItem2.create(2, context.getResources().getString(R.string.slidingmenu_playlist), R.drawable.vector_top_playlist));
        arrayList.add(MenuItem2.create(3, context.getResources().getString(R.string.video_left_menu_directory), R.drawable.vector_top_direstory));
        arrayList.add(MenuItem2.create(4, context.getResources().getString(R.string.video_left_menu_net_stream), R.drawable.vector_top_network));
        arrayList.add(MenuItem2.create(5, context.getResources().getString(R.string.video_left_menu_online), R.drawable.vector_top_online));
        return arrayList;
    }
}
