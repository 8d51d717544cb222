/*
 * Menu for one video folder. It offers play, play as audio, lock in private folder, hide, add to
 * list, rename, share and delete. The folder arrives in the arguments bundle under "mediaSet".
 * Actions that need the folder's videos query them on a ThreadPool worker, and most then post back
 * to the main thread through MainThreadExecutor before showing UI or starting playback. Rename,
 * hide and delete open a dialog at once with the folder itself.
 */
package video.dialog;

import android.os.Bundle;

import app.playback.ArrayUtils;
import app.playback.VideoPlayHelper;

import app.video.dialog.VideoDialogs;

import app.dialog.CommonDialog;

import app.videoplayer.prefs.EditTextUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;

import util.MainThreadExecutor;
import util.ToastUtil;

import database.MediaQuery;

import thread.ThreadPool;

import menu.action.ActionTarget;

import player.PlayerManager2;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class MediaSetMenuDialog extends ListMenuDialog {


    private MediaSet mediaSet;

    public static MediaSetMenuDialog newInstance(MediaSet mediaSet) {
        MediaSetMenuDialog f = new MediaSetMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("mediaSet", mediaSet);
        f.setArguments(args);
        return f;
    }


    @Override
    protected List createMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.play, R.drawable.vector_play));
        items.add(MenuItem2.create(R.string.play_as_audio, R.drawable.vector_play_as_audio));
        items.add(MenuItem2.create(R.string.lock_in_private_folder, R.drawable.ic_bottom_menu_hide));
        items.add(MenuItem2.create(R.string.hide_from_list, R.drawable.vector_manager_list));
        items.add(MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        // Rename is listed only for folders that are not read-only, so the menu has seven or eight
        // entries.
        if (!mediaSet.isReadOnly()) {
            items.add(MenuItem2.create(R.string.rename, R.drawable.ic_bottom_menu_rename));
        }
        items.add(MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
        items.add(MenuItem2.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // The menu closes before the chosen action starts, for every item.
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.play:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The query runs off the main thread, and its result is used inside the
                        // runnable posted back to the main thread.
                        List<MediaItem> mediaItems = MediaQuery.queryItems(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty folder shows a toast instead of starting playback.
                                if (mediaItems.isEmpty()) {
                                    ToastUtil.showToast(activity, R.string.video_list_is_empty);
                                } else {
                                    // Play info is built from the folder and its first video, then
                                    // playback starts at index 0.
                                    PlayerManager2.getInstance().setPlayInfo(EditTextUtil.buildPlayInfo(mediaSet, mediaItems.get(0)));
                                    VideoPlayHelper.playAtPosition(activity, mediaItems, 0);
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.add_to_list:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> mediaItems = MediaQuery.queryItems(1, mediaSet, true);
                        VideoPlayListActivity.startWithItems(activity, mediaItems);
                    }
                });
                break;
            case R.string.lock_in_private_folder:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The result is cast to ArrayList because lockInPrivateFolder takes that
                        // type.
                        List<MediaItem> mediaItems = MediaQuery.queryItems(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                VideoDialogs.lockInPrivateFolder(activity, (ArrayList) mediaItems, 1);
                            }
                        });
                    }
                });
                break;
            case R.string.rename:
                // Rename and hide work on the folder itself, so they need no query.
                VideoDialogs.showVideoFolderRenameDialog((BaseActivity) activity, mediaSet);
                break;
            case R.string.hide_from_list:
                VideoDialogs.showFolderHideDialog(activity, mediaSet);
                break;
            case R.string.video_delete:
                // Deletion goes through CommonDialog with an ActionTarget that wraps this folder.
                CommonDialog.newInstanceWithData(1, new ActionTarget().setSet(mediaSet)).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.play_as_audio:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> mediaItems = MediaQuery.queryItems(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaItems.isEmpty()) {
                                    ToastUtil.showToast(activity, R.string.video_list_is_empty);
                                } else {
                                    PlayerManager2.getInstance().setPlayInfo(EditTextUtil.buildPlayInfo(mediaSet, mediaItems.get(0)));
                                    // Uses the same empty check and play info as play, but
                                    // playback goes through playIfNotCurrent with the first video
                                    // instead of playAtPosition.
                                    VideoPlayHelper.playIfNotCurrent(activity, mediaItems, mediaItems.get(0));
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.share:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Sharing passes false as the last query argument, where the other actions
                        // pass true.
                        List<MediaItem> mediaItems = MediaQuery.queryItems(1, mediaSet, false);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ArrayUtils.shareMediaItems(activity, mediaItems);
                            }
                        });
                    }
                });
                break;

        }
    }

    @Override
    public void readArguments(Bundle arguments) {
        // Runs before createMenuItems, getTitle and getSubtitle, which all dereference mediaSet.
        mediaSet = arguments.getParcelable("mediaSet");
    }

    @Override
    protected String getSubtitle(){
        // The subtitle row appears only when this value is non-empty.
        return mediaSet.getSubtitle();
    }

    @Override
    protected String getTitle() {
        return mediaSet.getTitle();
    }

}
