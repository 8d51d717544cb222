/*
 * Starts video playback from lists or single items by coordinating two player singletons.
 * PlayerManager holds the play type and its mode, and PlayerManager2 loads the queue, tracks the
 * current item and keeps the play source. Each entry point loads the queue on the caller's thread
 * or on a ThreadPool worker, may open VideoPlayActivity, and then persists the queue with
 * MediaQuery.saveQueue on a worker. In playAtPosition and playItemInList, a play-type mode of 2
 * only swaps the queue, and the other path opens the player through MediaEditState.runAfterCheck.
 */
package app.playback;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import database.MediaQuery;

import java.util.List;

import player.PlayTypeFactory;
import player.PlayerManager;

import player.MediaItemListHelper;
import player.PlayerManager2;

import thread.ThreadPool;

import app.videoplayer.prefs.EditTextUtil;

/**
 * VideoPlayHelper：视频播放辅助工具类
 * 提供从 MediaItem 列表或单个 MediaItem
 * 开始播放的静态方法，统一管理播放流程、
 * 播放模式切换以及涉及 PlayerManager 的状态更新。
 */
public abstract class VideoPlayHelper {

    /**
     * 加载指定列表中的视频，并从给定的 item 开始播放
     * 执行步骤：
     * 1. 以列表和 item 加载播放列表
     * 2. 启动视频播放 Activity
     * 3. 在后台线程更新播放来源，并保存播放列表
     *
     * @param context   Context
     * @param mediaItems 要播放的视频列表
     * @param item      初始选中的视频
     */
    public static void playMediaItem(Context context, final List<MediaItem> mediaItems, final MediaItem item) {
        // The queue is loaded before the activity starts. The reset, the play-source update and
        // the save below run on a pool thread, so they are not ordered relative to the activity
        // launch.
        PlayerManager2.getInstance().playList(mediaItems, item, true);
        VideoPlayActivity.start(context, true, false);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PlayerManager2.getInstance().resetState();
                PlayerManager2.getInstance().setPlaySource(EditTextUtil.createPlaySource(null, item));
                MediaQuery.saveQueue(mediaItems);
            }
        });
    }

    /**
     * 如果当前正在播放的视频不是指定的 item，则加载并播放给定的 item
     * 执行步骤：
     * 1. 设置播放类型
     * 2. 在后台线程检查 item 是否为当前视频且正在播放，否则加载播放列表
     * 3. 保存播放列表
     *
     * @param context    Context
     * @param mediaItems 播放列表
     * @param item       要播放的视频
     */
    public static void playIfNotCurrent(Context context, final List<MediaItem> mediaItems, final MediaItem item) {
        // The list play type is set synchronously, before the background check, so it takes effect
        // even when the item is already playing and nothing is reloaded.
        PlayerManager.getInstance().setPlayType(PlayTypeFactory.createListType(), true);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Reloads when the item is not current or when playback is not running; only a
                // match that is already playing is left alone. The queue is saved only when it was
                // reloaded.
                if (!PlayerManager2.getInstance().isCurrentItem(item) || !PlayerManager2.getInstance().isPlaying()) {
                    PlayerManager2.getInstance().playList(mediaItems, item, true);
                    MediaQuery.saveQueue(mediaItems);
                }
            }
        });
    }

    /**
     * 加载指定列表中的视频，并从指定的位置开始播放
     * 执行步骤：
     * 1. 播放类型为 2 时，仅在当前视频与所选视频不同时重新加载播放列表
     * 2. 否则重新加载播放列表并启动视频播放 Activity
     * 3. 在后台线程保存播放列表
     *
     * @param context   Context
     * @param mediaItems 播放列表
     * @param position  起始播放位置
     */
    public static void playAtPosition(Context context, final List<MediaItem> mediaItems, final int position) {
        if (PlayerManager.getInstance().getPlayType().getMode() == 2) {
            MediaItem currentItem = PlayerManager2.getInstance().getCurrentItem();
            // In this branch, position must be a valid index into mediaItems, because get() is
            // called before any check.
            MediaItem selectedItem = mediaItems.get(position);
            // The queue is swapped only when an item is current and its path differs.
            // TextUtils.equals treats two null paths as equal, and when nothing is current nothing
            // is loaded.
            if (currentItem != null && !TextUtils.equals(currentItem.getPath(), selectedItem.getPath())) {
                PlayerManager2.getInstance().playList(mediaItems, selectedItem, true);
            }
        } else {
            // context is cast to BaseActivity, so callers must pass one; runAfterCheck decides
            // whether and when the runnable runs.
            MediaEditState.runAfterCheck((BaseActivity) context, true, new Runnable() {
                @Override
                public void run() {
                    PlayerManager2.getInstance().resetState();
                    PlayerManager2.getInstance().playListAt(mediaItems, position, true);
                    VideoPlayActivity.start(context, true, false);
                    if (context instanceof MainActivity) {
                        MediaEditState.setActive(true);
                    }
                }
            });
        }
        // The queue is saved in every branch, including the mode 2 case where nothing was
        // reloaded.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaQuery.saveQueue(mediaItems);
            }
        });
    }

    /**
     * 播放指定列表中的某个 item，根据悬浮窗权限判断是否继续
     * 执行步骤：
     * 1. 播放类型为 2 但没有悬浮窗权限时按普通播放处理
     * 2. 普通播放时重新加载播放列表并启动视频 Activity
     * 3. 否则仅在当前视频与 item 不同时重新加载播放列表
     * 4. 在后台线程保存播放列表
     *
     * @param context    Context
     * @param mediaItems 要播放的列表
     * @param item       要播放的项
     */
    public static void playItemInList(Context context, final List<MediaItem> mediaItems, final MediaItem item) {
        int playerMode = PlayerManager.getInstance().getPlayType().getMode();
        // Without overlay permission, mode 2 is handled like mode 0, so the player screen opens
        // through the normal path instead of only swapping the queue.
        if ((playerMode == 2 && !FloatWindowPermissionHelper.checkOverlayPermission(context))) {
            playerMode = 0;
        }
        if (playerMode != 2) {
            MediaEditState.runAfterCheck((BaseActivity) context, true, new Runnable() {
                @Override
                public void run() {
                    PlayerManager2.getInstance().resetState();
                    PlayerManager2.getInstance().playList(mediaItems, item, true);
                    VideoPlayActivity.start(context, true, false);
                    if (context instanceof MainActivity) {
                        MediaEditState.setActive(true);
                    }
                }
            });
        } else {
            MediaItem currentItem = PlayerManager2.getInstance().getCurrentItem();
            if (currentItem != null && !TextUtils.equals(currentItem.getPath(), item.getPath())) {
                PlayerManager2.getInstance().playList(mediaItems, item, true);
            }
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaQuery.saveQueue(mediaItems);
            }
        });
    }

    /**
     * 播放单个 MediaItem，通常用于快速播放
     * 执行步骤：
     * 1. 启动视频 Activity
     * 2. 设置播放类型
     * 3. 以只含该视频的列表开始播放
     * 4. 在后台线程更新播放来源并保存播放列表
     *
     * @param context Context
     * @param item    要播放的单个视频
     */
    public static void playSingle(Context context, final MediaItem item) {
        // The activity is started before the play type and queue are set, the reverse of
        // playMediaItem, which loads the queue first.
        VideoPlayActivity.start(context, true, false);
        PlayerManager.getInstance().setPlayType(PlayTypeFactory.createSingleType(null), true);
        PlayerManager2.getInstance().playList(MediaItemListHelper.toList(item), item, true);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PlayerManager2.getInstance().resetState();
                PlayerManager2.getInstance().setPlaySource(EditTextUtil.createPlaySource(null, item));
                // toList is called again on the worker to build the one-item list that gets saved.
                MediaQuery.saveQueue(MediaItemListHelper.toList(item));
            }
        });
    }
}
