/*
 * Builds and handles the bottom-sheet menu for a single video, choosing entries from the item's
 * locked state, the containing set's id, the host activity and the ad flag. newInstance stores the
 * set and item in the fragment arguments and the sibling list in BundleCache, and readArguments
 * restores all three before the menu is built. A tap runs a search submit, dismisses the sheet,
 * and then either opens a follow-up dialog or acts directly by starting an activity, changing the
 * play queue or running a database update on the thread pool. Editing entries go through a
 * companion app found with a GiftQuery, which is opened, installed or launched from its file
 * depending on its state.
 */
package video.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.CommonDialog;
import app.dialog.SubtitleDownloadDialog;
import app.dialog.VideoDetailsDialog;
import app.playback.MediaEditState;
import app.playback.ArrayUtils;
import app.playback.VideoPlayHelper;
import app.video.dialog.VideoDialogs;
import app.videoplayer.prefs.EditTextUtil;
import app.videoplayer.prefs.OutputPathUtil;
import app.videoplayer.prefs.PlayQueueManager;
import app.videoplayer.prefs.SearchSession;

import com.prisario.appwall.GiftEntity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.activity.video.ActivitConvertToMp3;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.prisario.music.activity.video.VideoCutActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;

import util.ActivityLauncher;
import util.BundleCache;
import util.FileNameUtil;
import util.ListUtil;
import util.ToastUtil;

import appwall.AppWallHolder;
import gift.GiftQuery;
import install.AppInstallHelper;
import app.ads.AdConfig;
import event.RestoreEvent;
import database.MediaQuery;
import player.MediaItemListHelper;
import player.PlayerManager2;
import bus.EventBus;
import thread.ThreadPool;
import menu.action.ActionTarget;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class VideoItemMenuDialog extends ListMenuDialog implements View.OnClickListener {

    /**
     * The video the menu acts on; restored in readArguments and read by nearly every action.
     */
    private MediaItem mediaItem;
    /**
     * The set the video was opened from; its id decides which entries appear and is passed to
     * removal, play-info building and the restore event.
     */
    private MediaSet mediaSet;
    /**
     * Sibling videos shown with mediaItem, used for playback order and for the queue position when
     * locating; kept as a raw List because it arrives through BundleCache.
     */
    private List mediaItems;

    /**
     * The set and item travel as parcelables in the arguments, but the list is put in BundleCache
     * under the fixed key "mediaItems", which readArguments reads back with the same key.
     */
    public static VideoItemMenuDialog newInstance(MediaSet mediaSet, MediaItem mediaItem, List mediaItems) {
        VideoItemMenuDialog menuDialog = new VideoItemMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mediaSet", mediaSet);
        bundle.putParcelable("mediaItem", mediaItem);
        BundleCache.put("mediaItems", mediaItems);
        menuDialog.setArguments(bundle);
        return menuDialog;
    }

    /**
     * True only when the set id is -1 and the host is MainActivity; for example, a set with id 5
     * in MainActivity gives false.
     */
    private boolean isFromMainAllVideos() {
        return mediaSet.getId() == -1 && activity instanceof MainActivity;
    }

    /**
     * Returns silently when the gift entry is missing. For an installed app it tries, in order,
     * the edit action restricted to the app's package, then the explicit editor component with the
     * action cleared, then the package's launch intent, each step running only if the one before
     * threw. A missing app that is not downloaded is installed; one that is downloaded but not
     * installed is launched from its file path.
     */
    private void openInVideoMaker(Activity activity) {
        GiftEntity videoMaker = AppWallHolder.getInstance().getManager().getGift(new GiftQuery("videomaker", "photo.video.maker.music.slideshow"));
        if (videoMaker == null) {
            return;
        }
        if (videoMaker.isInstalled()) {
            Intent intent = new Intent();
            intent.setAction("com.prisario.videomaker.edit.action");
            intent.putExtra("videomaker_extra_path", mediaItem.getPath());
            intent.setPackage(videoMaker.getPackageName());
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                try {
                    intent.setComponent(new ComponentName("photo.video.maker.music.slideshow", "com.prisario.videoeditor.activity.EditorActivity"));
                    intent.setAction(null);
                    activity.startActivity(intent);
                } catch (Exception e1) {
                    activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(videoMaker.getPackageName()));
                }
            }
        } else if (!videoMaker.isDownloaded()) {
            AppInstallHelper.install(activity, videoMaker, null);
        } else {
            ActivityLauncher.launchApp(activity, videoMaker.getFilePath());
        }
    }

    /**
     * Runs r at once when the gift is absent, already downloaded, or ads are disabled; otherwise
     * hands r to AppInstallHelper.install together with the gift. r may be null, in which case
     * nothing runs on the immediate path.
     */
    private void installGiftThen(Activity activity, Runnable r) {
        GiftEntity videoMaker = ((GiftEntity) AppWallHolder.getInstance().getManager().getGift(new GiftQuery("videomaker", "photo.video.maker.music.slideshow")));
        if (videoMaker == null || videoMaker.isDownloaded() || !AdConfig.enabled) {
            if (r != null)
                r.run();
        } else {
            AppInstallHelper.install(activity, videoMaker, r);
        }
    }

    /**
     * Example: an unlocked item that can be added to a list, inside a set with id 5, with ads
     * enabled, outside search gives nine entries: add to list, to MP3, rename, lock, cut, edit,
     * remove, share, delete. A locked item opened from SearchVideoActivity gives five: locate,
     * unlock, share, details, delete.
     */
    @Override
    protected List createMenuItems() {
        List<BottomMenuDialog.MenuItem2> items = new ArrayList<>();

        if (activity instanceof SearchVideoActivity) {
            items.add(BottomMenuDialog.MenuItem2.create(R.string.video_locate, R.drawable.vector_locate));
        }

        if (mediaItem.isLocked()) {
            items.add(BottomMenuDialog.MenuItem2.create(R.string.video_unlock, R.drawable.ic_bottom_menu_unhide));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.details, R.drawable.ic_bottom_menu_details));
        } else {
            if (mediaItem.canAddToList()) {
                items.add(BottomMenuDialog.MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
            }
            items.add(BottomMenuDialog.MenuItem2.create(R.string.lefy_menu_video_to_mp3, R.drawable.vector_convert_to_mp3));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.rename, R.drawable.ic_bottom_menu_rename));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.video_lock, R.drawable.ic_bottom_menu_hide));
            items.add(BottomMenuDialog.MenuItem2.create(R.string.cut_video, R.drawable.ic_bottom_menu_cut));

            if (AdConfig.enabled) {
                items.add(BottomMenuDialog.MenuItem2.create(R.string.edit_video, R.drawable.vector_edit));
            }
            // Remove appears only for set id -2 or a positive id; -1, 0 and other negative ids
            // never offer it.
            if (mediaSet.getId() == -2 || mediaSet.getId() > 0) {
                items.add(BottomMenuDialog.MenuItem2.create(R.string.video_remove, R.drawable.ic_bottom_menu_remove));
            }
            items.add(BottomMenuDialog.MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
        }
        // Delete is the one entry added for both locked and unlocked items, always last.
        items.add(BottomMenuDialog.MenuItem2.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        return items;
    }

    /**
     * icon2 is hidden for locked items and otherwise routes to onClick, which opens the details
     * dialog.
     */
    @Override
    protected void addTopContent(LayoutInflater inflater, LinearLayout parent) {
        super.addTopContent(inflater, parent);
        parent.findViewById(R.id.icon2).setVisibility(mediaItem.isLocked() ? View.GONE : View.VISIBLE);
        parent.findViewById(R.id.icon2).setOnClickListener(this);
    }

    /**
     * Cases that need a follow-up dialog assign it and break so the shared show call at the end
     * displays it; every other case returns, and default returns too, so the show call is reached
     * only with an assigned dialog.
     */
    @Override
    protected void onMenuItemClick(BottomMenuDialog.MenuItem2 item) {
        SearchSession.getInstance().submitSearch();
        dismiss();
        BaseDialogFragment dialog;
        switch (item.getTitleRes()) {
            case R.string.add_to_list:
                if (PlayQueueManager.getInstance().isActive()) {
                    PlayQueueManager.getInstance().clear();
                }
                VideoPlayListActivity.startWithItem(activity, mediaItem);
                return;
            case R.string.subtitle:
                if (PlayQueueManager.getInstance().isActive()) {
                    PlayQueueManager.getInstance().clear();
                }
                dialog = SubtitleDownloadDialog.newInstance(mediaItem);
                break;
            case R.string.details:
                dialog = VideoDetailsDialog.newInstance(mediaItem);
                break;
            case R.string.video_delete:
                if (PlayQueueManager.getInstance().isActive()) {
                    PlayQueueManager.getInstance().clear();
                }
                dialog = CommonDialog.newInstanceWithData(1, new ActionTarget().setItem(mediaItem));
                break;
            case R.string.rename:
                if (PlayQueueManager.getInstance().isActive()) {
                    PlayQueueManager.getInstance().clear();
                }
                VideoDialogs.showVideoRenameDialog(((BaseActivity) activity), mediaItem);
                return;
            case R.string.play_as_audio:
                if (PlayQueueManager.getInstance().isActive()) {
                    PlayQueueManager.getInstance().clear();
                }
                // Play info is set on the player before playback is requested so it describes this
                // item and set.
                PlayerManager2.getInstance().setPlayInfo(EditTextUtil.buildPlayInfo(mediaSet, mediaItem));
                VideoPlayHelper.playIfNotCurrent(activity, mediaItems, mediaItem);
                return;
            case R.string.share:
                ArrayUtils.share(activity, mediaItem);
                return;
            case R.string.video_lock:
                if (PlayQueueManager.getInstance().isActive()) {
                    PlayQueueManager.getInstance().clear();
                }
                VideoDialogs.showLockMediaItemDialog(activity, mediaItem, 1, isFromMainAllVideos());
                return;
            case R.string.video_unlock:
                if (PlayQueueManager.getInstance().isActive()) {
                    PlayQueueManager.getInstance().clear();
                }
                VideoDialogs.showUnlockMediaItemDialog(activity, mediaItem, 1);
                return;
            case R.string.video_remove:
                if (PlayQueueManager.getInstance().isActive()) {
                    PlayQueueManager.getInstance().clear();
                }
                // Removal runs on the thread pool; on success a RestoreEvent carrying the set id
                // is posted so listeners can refresh that set.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (MediaQuery.removeFromSet(mediaSet.getId(), MediaItemListHelper.toList(mediaItem))) {
                            ToastUtil.show(activity, R.string.remove_success);
                            EventBus.getDefault().post(RestoreEvent.create(1, mediaSet.getId()));
                        } else {
                            ToastUtil.show(activity, R.string.remove_fail);
                        }
                    }
                });
                return;
            case R.string.video_locate:
                // Looks up folder sets for the video's parent directory and uses only the first
                // match; an empty or null result leaves the queue untouched and opens nothing.
                List<MediaSet> sets = MediaQuery.queryFolderByPath(-21, FileNameUtil.getParentDir(mediaItem.getPath()));
                if(!ListUtil.isEmpty(sets)){
                    PlayQueueManager.getInstance().setSet(sets.get(0));
                    PlayQueueManager.getInstance().setItem(mediaItem);
                    // indexOf returns -1 when the item is not in mediaItems, and that value is
                    // stored as the position unchanged.
                    PlayQueueManager.getInstance().setPosition(mediaItems.indexOf(mediaItem));
                    FolderVideoActivity.start(activity, sets.get(0));
                }
                return;
            case R.string.play:
                // Unlike the other cases, the play queue is cleared after playback is requested
                // rather than before.
                PlayerManager2.getInstance().setPlayInfo(EditTextUtil.buildPlayInfo(mediaSet, mediaItem));
                VideoPlayHelper.playItemInList(activity, mediaItems, mediaItem);
                if (PlayQueueManager.getInstance().isActive()) {
                    PlayQueueManager.getInstance().clear();
                }
                return;
            case R.string.cut_video:
                // The cut editor opens only through installGiftThen, so it may wait on the
                // companion app install; playback is paused first if running.
                installGiftThen(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerManager2.getInstance().isPlaying()) {
                            PlayerManager2.getInstance().pause();
                        }
                        VideoCutActivity.start(activity, mediaItem);
                        // Same condition as isFromMainAllVideos, written out inline; it flags the
                        // edit state as changed for the main all-videos list.
                        if (activity instanceof MainActivity && mediaSet.getId() == -1) {
                            MediaEditState.setChanged(true);
                        }
                    }
                });
                return;
            case R.string.edit_video:
                openInVideoMaker(activity);
                return;
            case R.string.lefy_menu_video_to_mp3:
                if (PlayQueueManager.getInstance().isActive()) {
                    PlayQueueManager.getInstance().clear();
                }
                // The output path joins the output directory with a file name taken from the
                // display name, then passes "_MP3.mp3" as the suffix to buildOutputPath.
                String path =  OutputPathUtil.buildOutputPath(OutputPathUtil.getOutputDir() + FileNameUtil.getFileName(mediaItem.getDisplayName(), false), "_MP3.mp3");

                ActivitConvertToMp3.openVideoToMp3((BaseActivity) this.activity, mediaItem.getPath(), path, mediaItem.getDuration(), 1000);
                return;
            default:
                return;
        }
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Keys must match those written in newInstance; mediaItems comes from BundleCache rather than
     * the bundle.
     */
    @Override
    public void readArguments(Bundle bundle) {
        mediaSet = bundle.getParcelable("mediaSet");
        mediaItem = bundle.getParcelable("mediaItem");
        mediaItems = (List) BundleCache.get("mediaItems", false);
    }

    @Override
    protected String getTitle() {
        return mediaItem.getTitle();
    }

    /**
     * icon1 shares the video and icon2 shows its details; both dismiss the sheet first, and other
     * ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon1:
                dismiss();
                ArrayUtils.share(activity, mediaItem);
                break;
            case R.id.icon2:
                dismiss();
                VideoDetailsDialog.newInstance(mediaItem).show(activity.getSupportFragmentManager(), null);
                break;
        }
    }
}
