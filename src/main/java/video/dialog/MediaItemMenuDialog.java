/*
 * Menu for a single video with one entry, which closes the menu and opens VideoDetailsDialog for
 * that item. The item travels in the arguments bundle under "mediaItem".
 */
package video.dialog;

import android.os.Bundle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

import app.dialog.VideoDetailsDialog;

public class MediaItemMenuDialog extends ListMenuDialog {


    private MediaItem mediaItem;

    public static MediaItemMenuDialog newInstance(MediaItem mediaItem) {
        MediaItemMenuDialog f = new MediaItemMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("mediaItem", mediaItem);
        // The bundle lets readArguments restore the item, and BottomMenuDialog calls readArguments
        // before getTitle is used.
        f.setArguments(args);
        return f;
    }

    @Override
    protected List createMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.video_info, R.drawable.ic_bottom_menu_details));
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        dismiss();
        // Items are matched by their title resource; any other title does nothing.
        switch (item.getTitleRes()) {
            case R.string.video_info:
                VideoDetailsDialog.newInstance(mediaItem).show((activity.getSupportFragmentManager()), null);
                break;

        }
    }

    @Override
    public void readArguments(Bundle arguments) {
        mediaItem = arguments.getParcelable("mediaItem");
    }

    @Override
    protected String getTitle() {
        // Depends on readArguments having set mediaItem from the bundle.
        return mediaItem.getTitle();
    }

}
