/*
 * Offers a bottom list menu of actions for one media item inside a media set. The item and set are
 * stored as Parcelable arguments, so readArguments can restore them when the fragment is recreated
 * through the no-argument constructor. The actions listed depend on the set's id: set -14 gets
 * unlock and details entries, and other sets get playlist, editor, ringtone, artwork and lock
 * entries. The last entry is either delete or remove. onMenuItemClick maps the tapped entry's
 * title resource back to its action, and the header icons give shortcuts to share and details.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.playback.ArrayUtils;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityPlaylistSelect;

import app.videoplayer.prefs.RingtoneUtil;

import app.playback.ClickGuard;

import java.util.ArrayList;
import java.util.List;

import menu.action.ActionTarget;

import online.video.hd.videoplayer.R;

import app.video.dialog.VideoDialogs;

import app.dialog.ArtworkDialog;
import app.dialog.CommonDialog;
import app.dialog.MusicDetailDialog;

import player.PlayerManager;

import video.dialog.BottomMenuDialog;
import video.dialog.ListMenuDialog;

public class MediaItemMenuDialog extends ListMenuDialog implements View.OnClickListener {

    private MediaItem mediaItem;
    private MediaSet mediaSet;

    /**
     * Used when the fragment is recreated; both fields stay null until readArguments fills them
     * from the saved bundle.
     */
    public MediaItemMenuDialog() {
    }

    public MediaItemMenuDialog(MediaItem mediaItem, MediaSet mediaSet) {
        this.mediaItem = mediaItem;
        this.mediaSet = mediaSet;
        // The bundle keeps both values across recreation, while the direct field assignments above
        // make the instance usable before any read happens.
        Bundle arguments = new Bundle();
        arguments.putParcelable("mediaItem", mediaItem);
        arguments.putParcelable("mediaSet", mediaSet);
        setArguments(arguments);
    }

    @Override
    public void readArguments(Bundle arguments) {
        mediaItem = arguments.getParcelable("mediaItem");
        mediaSet = arguments.getParcelable("mediaSet");
    }

    @Override
    protected void addTopContent(LayoutInflater inflater, LinearLayout container) {
        super.addTopContent(inflater, container);
        ImageView icon2 = container.findViewById(R.id.icon2);
        // The details shortcut is hidden for set -14, because that set already lists details as a
        // menu entry.
        icon2.setVisibility(mediaSet.getId() != -14 ? View.VISIBLE : View.GONE);
        icon2.setOnClickListener(this);
    }

    @Override
    protected List createMenuItems() {
        List items = new ArrayList<>();
        items.add(BottomMenuDialog.MenuItem2.create(R.string.play_next, R.drawable.ic_bottom_menu_next_play));
        items.add(BottomMenuDialog.MenuItem2.create(R.string.add_to_queue, R.drawable.ic_bottom_menu_add_to_queue));
        // Set -14 gets a shorter list, with unlock in place of lock and details in place of the
        // editing entries.
        if (mediaSet.getId() != -14) {
            items.add(BottomMenuDialog.MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.audio_editor_title, R.drawable.ic_bottom_menu_trim));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.dlg_ringtone, R.drawable.ic_bottom_menu_ringtone));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.ic_bottom_menu_artwork));


            items.add(BottomMenuDialog.MenuItem2.create(R.string.video_lock, R.drawable.ic_bottom_menu_hide));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
        } else {
            items.add(BottomMenuDialog.MenuItem2.create(R.string.video_unlock, R.drawable.ic_bottom_menu_unhide));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.details, R.drawable.ic_bottom_menu_details));
        }
        int removeTitleRes = R.string.video_delete;
        int removeIconRes = R.drawable.ic_bottom_menu_delete;
        // Sets with id -11, -2 or any positive id get remove, which also carries the set; every
        // other set gets delete. Example: set id 5 shows remove, and set id -14 shows delete.
        if (mediaSet.getId() == -11 || mediaSet.getId() == -2
                || mediaSet.getId() > 0) {
            removeTitleRes = R.string.video_remove;
            removeIconRes = R.drawable.ic_bottom_menu_remove;
        }
        items.add(BottomMenuDialog.MenuItem2.create(removeTitleRes, removeIconRes));


        return items;
    }

    @Override
    protected String getTitle() {
        return mediaItem.getTitle();
    }

    @Override
    protected void onMenuItemClick(BottomMenuDialog.MenuItem2 menuItem) {
        // The menu closes first for every entry, including the ones that finish by returning.
        dismiss();
        BaseDialogFragment baseDialog = null;
        // Dispatch is keyed on the title resource, so every entry needs a distinct title. Cases
        // that return do their work directly, while cases that break may leave a dialog in
        // baseDialog to be shown afterwards.
        switch (menuItem.getTitleRes()) {
            case R.string.add_to_list:
                // Of all the entries, only the playlist picker launch is gated by ClickGuard.
                if (ClickGuard.isClickAllowed()) {
                    ActivityPlaylistSelect.startWithItem(activity, mediaItem);
                }
                return;
            case R.string.add_to_queue:
                PlayerManager.getInstance().addToQueue(mediaItem);
                return;
            case R.string.audio_editor_title:
                ActivityAudioEditor.start(activity, mediaItem);
                break;
            case R.string.details:
                baseDialog = MusicDetailDialog.newInstance(mediaItem);
                break;
            case R.string.dlg_manage_artwork:
                baseDialog = ArtworkDialog.newInstance(new AlbumData(mediaItem));
                break;
            case R.string.dlg_ringtone:
                RingtoneUtil.setRingtone(activity, mediaItem.getPath());
                return;

            case R.string.play_next:
                PlayerManager.getInstance().playNext(mediaItem);
                break;
            case R.string.share:
                ArrayUtils.share(activity, mediaItem);
                return;
            case R.string.video_delete:
                // Delete passes code 1 with only the item, while remove passes code 2 with both
                // the item and the set it is being taken out of.
                baseDialog = CommonDialog.newInstanceWithData(1, new ActionTarget().setItem(mediaItem));
                break;
            case R.string.video_lock:
                VideoDialogs.lock(activity, mediaItem, mediaItem.getMediaType(), false);
                return;
            case R.string.video_remove:
                baseDialog = CommonDialog.newInstanceWithData(2, new ActionTarget().setItem(mediaItem).setSet(mediaSet));
                break;
            case R.string.video_unlock:
                VideoDialogs.unlock(activity, mediaItem, mediaItem.getMediaType());
                break;

            default:
                break;
        }
        // Only details, artwork, delete and remove assign baseDialog; every other branch leaves it
        // null, so nothing extra is shown.
        if (baseDialog != null) {
            baseDialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // icon1 shares the item and icon2 opens its details, and each closes the menu first.
        if (id == R.id.icon1) {
            dismiss();
            ArrayUtils.share(activity, mediaItem);
        } else if (id == R.id.icon2) {
            dismiss();
            MusicDetailDialog.newInstance(mediaItem).show(activity.getSupportFragmentManager(), null);
        }
    }
}
