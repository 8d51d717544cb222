/*
 * Shows a bottom list menu for a single media item and carries out the chosen action. newInstance
 * packs the item into the fragment arguments under "music", and readArguments unpacks it into
 * mediaItem. Every other method dereferences mediaItem, so readArguments must run before the menu,
 * header or title are built. Whether the item is online decides which list entries and header
 * icons appear. List entries are handled by onMenuItemClick, and header icons by onClick.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dialog.CommonDialog;
import app.dialog.MusicDetailDialog;
import app.playback.ArrayUtils;
import app.videoplayer.prefs.RingtoneUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityPlaylistSelect;

import app.playback.ClickGuard;

import java.util.ArrayList;
import java.util.List;

import menu.action.ActionTarget;

import online.video.hd.videoplayer.R;

import player.PlayerManager;

import video.dialog.BottomMenuDialog.MenuItem2;
import video.dialog.ListMenuDialog;

public class MediaItemMenuDialog2 extends ListMenuDialog implements View.OnClickListener {

    /**
     * Set only by readArguments and null until then.
     */
    private MediaItem mediaItem;

    public static MediaItemMenuDialog2 newInstance(MediaItem item) {
        MediaItemMenuDialog2 dialog = new MediaItemMenuDialog2();
        Bundle args = new Bundle();
        args.putParcelable("music", item);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected List<MenuItem2> createMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        // Online items get only two entries, remove from queue and delete. Offline items get four,
        // in the order add to list, remove, ringtone, delete.
        if (!mediaItem.isOnline())
            items.add(MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        items.add(MenuItem2.create(R.string.remove_from_queue, R.drawable.ic_bottom_menu_remove));
        if (!mediaItem.isOnline())
            items.add(MenuItem2.create(R.string.dlg_ringtone, R.drawable.ic_bottom_menu_ringtone));
        items.add(MenuItem2.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        return items;
    }

    @Override
    protected void addTopContent(LayoutInflater inflater, LinearLayout topContainer) {
        // The base content goes in first, because icon1 and icon2 are looked up inside
        // topContainer afterwards.
        super.addTopContent(inflater, topContainer);
        ImageView share = topContainer.findViewById(R.id.icon1);
        ImageView info = topContainer.findViewById(R.id.icon2);
        // Online items show only the info icon. Share keeps whatever visibility it had and gets no
        // listener, so its clicks never reach onClick.
        if (mediaItem.isOnline()) {
            info.setVisibility(View.VISIBLE);
        } else {
            share.setVisibility(View.VISIBLE);
            info.setVisibility(View.VISIBLE);
            share.setOnClickListener(this);
        }
        info.setOnClickListener(this);
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // Every click closes the menu first, even one that matches no case.
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.remove_from_queue:
                PlayerManager.getInstance().removeFromQueue(mediaItem);
                break;
            case R.string.video_delete:
                CommonDialog.newInstanceWithData(1,
                        new ActionTarget().setItem(mediaItem)).show(
                        activity.getSupportFragmentManager(), null);
                break;
            case R.string.add_to_list:
                // Only this entry is gated by ClickGuard, and a refused click does nothing
                // further.
                if (ClickGuard.isClickAllowed())
                    ActivityPlaylistSelect.startWithItem(activity, mediaItem);
                break;
            case R.string.dlg_ringtone:
                RingtoneUtil.setAsRingtone(activity, mediaItem.getPath());
                break;
            default:
                break;
        }
    }

    @Override
    public void readArguments(Bundle arguments) {
        mediaItem = arguments.getParcelable("music");
    }

    @Override
    protected String getTitle() {
        return mediaItem.getTitle();
    }

    @Override
    public void onClick(View v) {
        // Views other than the two icons neither dismiss the menu nor act.
        switch (v.getId()) {
            case R.id.icon1:
                dismiss();
                ArrayUtils.shareItem(activity, mediaItem);
                break;
            case R.id.icon2:
                dismiss();
                MusicDetailDialog.newInstance(mediaItem).show(
                        activity.getSupportFragmentManager(), null);
                break;
        }
    }
}
