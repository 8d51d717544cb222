/*
 * Builds the overflow menu for a single MediaItem and performs the chosen action on that item.
 * Online items get a shorter menu with only effects, edit track info and delete. Local items also
 * get add to list, view album, view artist, artwork, ringtone and share. Album and artist lookups
 * run on a ThreadPool worker and hand their result back to the UI thread before ActivityAlbumMusic
 * starts. Dialogs are shown through the activity's support fragment manager.
 */
package app.media.popup;

import app.playback.ArrayUtils;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.popup.MenuItem2;

import app.videoplayer.prefs.RingtoneUtil;

import app.playback.ClickGuard;

import thread.ThreadPool;

import database.MediaQuery;

import app.dialog.ArtworkDialog;
import app.dialog.CommonDialog;
import app.dialog.MusicDetailDialog;
import app.dialog.PopupMenuBase;

import menu.action.ActionTarget;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

/**
 * 单个媒体项"更多"菜单。
 */
public class MediaItemMorePopup extends PopupMenuBase {

    /**
     * The item that every action works on; it is set once in the constructor before initItems.
     */
    private MediaItem mediaItem;

    public MediaItemMorePopup(BaseActivity baseActivity, MediaItem mediaItem) {
        super(baseActivity, false);
        this.mediaItem = mediaItem;
        initItems();
    }

    @Override
    protected List buildItems() {
        ArrayList arrayList = new ArrayList();
        // For example, an online item gets effect, edit track info and delete, in that order.
        if (!mediaItem.isOnline()) {
            arrayList.add(MenuItem2.of(R.string.add_to_list));
        }
        arrayList.add(MenuItem2.of(R.string.dlg_more_effect));
        if (!mediaItem.isOnline()) {
            arrayList.add(MenuItem2.of(R.string.dlg_more_view_album));
            arrayList.add(MenuItem2.of(R.string.dlg_more_view_artist));
        }
        arrayList.add(MenuItem2.of(R.string.edit_track_info));
        if (!mediaItem.isOnline()) {
            arrayList.add(MenuItem2.of(R.string.dlg_manage_artwork));
            arrayList.add(MenuItem2.of(R.string.dlg_ringtone));
            arrayList.add(MenuItem2.of(R.string.share));
        }
        arrayList.add(MenuItem2.of(R.string.video_delete));
        return arrayList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // Because the menu is dismissed first, it closes even when ClickGuard blocks add to list
        // or no case matches.
        dismissPopup();
        switch (item.getTitleRes()) {
            case R.string.add_to_list:
                // When ClickGuard refuses, the menu closes with no action.
                if (ClickGuard.isClickAllowed()) {
                    ActivityPlaylistSelect.startWithItem(activity, mediaItem);
                    return;
                }
                return;
            case R.string.dlg_manage_artwork:
                // Artwork is managed through an AlbumData wrapper built from this item.
                ArtworkDialog
                        .newInstance(new AlbumData(mediaItem))
                        .show(activity.getSupportFragmentManager(),
                                null);
                return;
            case R.string.dlg_more_effect:
                AndroidUtil.start(activity, JYEffectActivity.class);
                return;
            case R.string.dlg_more_view_album:
                // MediaQuery.querySet runs on a ThreadPool worker, and only the start of
                // ActivityAlbumMusic is posted back through runOnUiThread.
                ThreadPool.getExecutor().execute(new Runnable() {
                    public void run() {
                        // A MediaSet with id -5, named after the item's album, is passed to
                        // querySet, and the set it returns is what gets opened, not this probe
                        // set.
                        MediaSet set = new MediaSet(-5);
                        set.setName(mediaItem.getAlbum());
                        final MediaSet result = MediaQuery.querySet(set);
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                ActivityAlbumMusic.start(activity, result);
                            }
                        });
                    }
                });
                return;
            case R.string.dlg_more_view_artist:
                ThreadPool.getExecutor().execute(new Runnable() {
                    public void run() {
                        // Same flow as view album, except the probe set has id -4 and carries the
                        // item's artist name; the result still opens in ActivityAlbumMusic.
                        MediaSet set = new MediaSet(-4);
                        set.setName(mediaItem.getArtist());
                        final MediaSet result = MediaQuery.querySet(set);
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                ActivityAlbumMusic.start(activity, result);
                            }
                        });
                    }
                });
                return;
            case R.string.dlg_ringtone:
                // The ringtone is set from the item's file path.
                RingtoneUtil.setRingtone(activity, mediaItem.getPath());
                return;
            case R.string.edit_track_info:
                MusicDetailDialog
                        .newInstance(mediaItem)
                        .show(activity.getSupportFragmentManager(),
                                null);
                return;
            case R.string.share:
                // Share sends only this one item.
                ArrayUtils.share(activity, mediaItem);
                return;
            case R.string.video_delete:
                // Delete does not happen here; a CommonDialog is shown with code 1 and an
                // ActionTarget that holds this item.
                CommonDialog
                        .newInstanceWithData(1, new ActionTarget().setItem(mediaItem))
                        .show(activity.getSupportFragmentManager(),
                                null);
                return;
            default:
                return;
        }
    }
}
