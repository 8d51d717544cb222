/*
 * Keeps one queue of MediaItems with an index into it, and drives PlayerEngine from it. Public
 * calls are moved to the main thread by main(); they end in open(), which loads an item. The
 * engine callbacks onPrepared, onCompletion and onError then choose the next step from the
 * PlayMode of the queue's media type. State changes are posted on the bus, and PlaybackTimer calls
 * onTick for progress. The queue, index, position, modes, speed and pitch go to the "player"
 * SharedPreferences and the library, so restoreQueue can bring them back after a restart. A video
 * list played over a music queue puts the music queue aside; clearQueue brings it back.
 */
package player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.base.ActivityListener;
import com.prisario.music.activity.base.MediaEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import app.holder.SearchInfoCache;
import app.holder.SearchInfoWrapper;
import app.videoplayer.prefs.SettingsManager;
import app.videoplayer.prefs.VideoPrefs;
import audio.AudioEffectManager;
import buffering.BufferProgressEvent;
import bus.EventBus;
import database.MediaQuery;
import display.MediaDisplayEvent;
import engine.PlayerEngine;
import event.MusicChangedEvent;
import event.MusicProgressEvent;
import event.MusicStateEvent;
import event.RestoreEvent;
import media.AudioTrackList;
import modeevent.ModeChangedEvent;
import playerevent.ABSelectedEvent;
import playerevent.ABStateEvent;
import playerevent.MediaPlayCompleteEvent;
import playerevent.MediaPreparedEvent;
import playerevent.PlayStateChangeEvent;
import playerevent.SpeedChangedEvent;
import playmode.PlayMode;
import thread.ThreadPool;
import util.AppContext;
import util.SearchInfoChecks;
import v6.PlayerEffectEvent;

/**
 * The app's one player, for music and video alike (PlayerManager2, VideoPlayerManager and the other
 * names hand out this instance). It holds the play queue, plays it on {@link PlayerEngine} by the
 * play mode of the queue's media type (0 music, 1 video), keeps speed, pitch, mute and the A-B
 * range, tells the screens through the bus (state, progress, item, mode, queue, display) and
 * through its listeners (onCustomEvent), and writes the queue, resume positions and play counts to
 * the library. Every call that changes playback runs on the main thread.
 */
public class PlayerManager implements PlayerEngine.Callback {

    /**
     * Created lazily by getInstance. The constructor reads the saved modes and settings and starts
     * restoring the queue.
     */
    private static PlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets postEvent iterate while a listener adds or removes itself during a
     * callback.
     */
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<MediaItem> queue = new ArrayList<>();
    private final Random random = new Random();
    /**
     * One mode per media type: index 0 is music and index 1 is video. getPlayMode() picks the
     * entry for mediaType.
     */
    private final PlayMode[] modes = new PlayMode[2];
    private final SharedPreferences prefs;
    /**
     * -1 means no current item; current() returns null for any index outside the queue.
     */
    private int index = -1;
    /**
     * Only 0 (music) or 1 (video) is stored here, because it indexes modes.
     */
    private int mediaType;
    /**
     * The item the engine last opened. open compares the new item with it: a different item drops
     * the A-B range, while reopening the same item keeps it.
     */
    private MediaItem openedItem;
    private PlayType playType = PlayTypeFactory.createDefault();
    /**
     * The display type last posted. It starts at -1, so the first updateDisplay with notify always
     * posts.
     */
    private int displayType = -1;
    private String queueName = "";
    private Object playSource;
    /**
     * playWhenReady makes onPrepared start playback; seeking is true only inside a prepared
     * seekTo; forceStop keeps onPrepared from starting; followSleep lets the sleep timer pause a
     * video; focus is true while audio focus is held or expected back.
     */
    private boolean playWhenReady, seeking, forceStop, followSleep, focus;
    /**
     * The position applied in onPrepared. It is also what getCurrentPosition reports while the
     * engine is not prepared.
     */
    private int pendingSeek;
    /**
     * Errors in a row since the last successful prepare; onError stops moving on once this reaches
     * the queue size.
     */
    private int errorCount;
    private float speed = 1f, pitch = 1f;
    private boolean rangeMode;
    private int rangeStart, rangeEnd;
    private int sleepType;
    /**
     * The music queue put aside while a video list plays; it is non-null only during that time,
     * together with its index, position and type.
     */
    private List<MediaItem> stashQueue;
    private int stashIndex, stashPosition, stashType;

    private PlayerManager() {
        Context context = context();
        prefs = context.getSharedPreferences("player", Context.MODE_PRIVATE);
        // Both media types default to order 1 and repeat 1 when nothing has been saved.
        for (int i = 0; i < 2; i++) {
            modes[i] = PlayMode.create(prefs.getInt("order" + i, 1), prefs.getInt("repeat" + i, 1));
        }
        pitch = prefs.getFloat("pitch", 1f);
        speed = prefs.getFloat("speed", 1f);
        followSleep = VideoPrefs.getInstance().getFollowSleep();
        // Engine events (prepared, completion, error, size, buffering) come back to this object.
        PlayerEngine.getInstance().setCallback(this);
        // The restore runs in the background; its result is applied only if no list has been
        // loaded in the meantime.
        restoreQueue();
    }

    /**
     * Synchronized so that first calls from several threads all get the same player.
     */
    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    private static EventBus bus() {
        return EventBus.getInstance();
    }

    /**
     * On the main thread, r runs before the call returns; from any other thread it only runs
     * later. Callers off the main thread therefore must not expect the change to be visible right
     * away.
     */
    private void main(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private static PlayerEngine engine() {
        return PlayerEngine.getInstance();
    }

    // ---------------------------------------------------------------- listeners and events

    public void addListener(Object listener) {
        // A listener is held only once, so it never receives an event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void registerListener(Object listener) {
        addListener(listener);
    }

    public void unregisterListener(Object listener) {
        removeListener(listener);
    }

    /** All registered listeners (activities, fragments, dialogs, views). */
    @SuppressWarnings("rawtypes")
    public List getListeners() {
        // A copy, so changing the returned list does not change the registrations.
        return new ArrayList<>(listeners);
    }

    /** The registered listeners that are screens. */
    public List<ActivityListener> getActivities() {
        List<ActivityListener> list = new ArrayList<>();
        for (Object o : listeners) {
            if (o instanceof ActivityListener) {
                list.add((ActivityListener) o);
            }
        }
        return list;
    }

    /** Hands an object to every listener's onCustomEvent, on the main thread. */
    public void postEvent(final Object event) {
        main(new Runnable() {
            @Override
            public void run() {
                // Only MediaEventListener instances get the event; other registered objects are
                // skipped.
                for (Object o : listeners) {
                    if (o instanceof MediaEventListener) {
                        ((MediaEventListener) o).onCustomEvent(event);
                    }
                }
            }
        });
    }

    public void post(Object event) {
        postEvent(event);
    }

    public void updateViewport(Object viewportUpdate) {
        postEvent(viewportUpdate);
    }

    /** A search-history tap: the search screen fills its box from it. */
    public void play(Object searchInfoHolder) {
        postEvent(searchInfoHolder);
    }

    /** Adds (SearchInfoCache) or removes (SearchInfoWrapper) a search-history entry, then tells the screens. */
    public void setSearchInfo(final Object info) {
        // The library write runs on the pool. postEvent then moves the notification back to the
        // main thread.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (info instanceof SearchInfoCache) {
                    SearchInfoChecks.saveSearchInfo(((SearchInfoCache) info).getInfo());
                } else if (info instanceof SearchInfoWrapper) {
                    SearchInfoChecks.deleteSearchInfo(((SearchInfoWrapper) info).getInfo());
                }
                postEvent(info);
            }
        });
    }

    /**
     * Set id -1 is used to refresh every set of a type, and -9 is posted after the play queue
     * changes.
     */
    private void postLists(int type, int setId) {
        bus().post(RestoreEvent.create(type, setId));
    }

    public void notifyDataChanged() {
        postLists(0, -1);
        postLists(1, -1);
    }

    public void notifyListsChanged() {
        notifyDataChanged();
    }

    public void notifyPlaylistChanged() {
        notifyDataChanged();
    }

    public void notifyPlayListChanged() {
        notifyDataChanged();
    }

    public void notifyListChanged() {
        postLists(1, -1);
    }

    public void refreshMediaSets() {
        notifyDataChanged();
    }

    public void refreshFavorites() {
        postLists(1, 3);
    }

    public void refreshFavorites(boolean video) {
        // Music favourites are set 1 and video favourites set 3, the same ids that toggleFavorite
        // writes to.
        postLists(video ? 1 : 0, video ? 3 : 1);
    }

    public void notifyQueueChanged(Object event) {
        bus().post(event);
        saveQueue();
    }

    /**
     * Must run after index is set, because the shuffle order puts the current index first and the
     * gapless next track follows from it. It then posts the queue's list and saves.
     */
    private void queueChanged() {
        makeShuffleOrder();
        prepareNext();
        postLists(mediaType, -9);
        saveQueue();
    }

    // ---------------------------------------------------------------- queue

    private MediaItem current() {
        // The bounds check makes -1, or an index left behind by a removal, return null instead of
        // throwing.
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public MediaItem getCurrentItem() {
        return current();
    }

    public MediaItem getPlayingItem() {
        return current();
    }

    public boolean isCurrentItem(MediaItem item) {
        // Compared with equals, so an equal copy of the playing item also counts.
        return item != null && item.equals(current());
    }

    public int getCurrentIndex() {
        return index;
    }

    public List<MediaItem> getQueue(boolean ignored) {
        return new ArrayList<>(queue);
    }

    public List<MediaItem> getPlayList(boolean ignored) {
        return getQueue(false);
    }

    public List<MediaItem> getPlaylist(boolean ignored) {
        return getQueue(false);
    }

    public int getQueueSize() {
        return queue.size();
    }

    public int getItemCount() {
        return queue.size();
    }

    public String getQueueName() {
        return queueName;
    }

    public String getPlaylistName() {
        return queueName;
    }

    public void setPlaylistName(String name) {
        // null is stored as "", so getQueueName never returns null.
        queueName = name == null ? "" : name;
    }

    /** Where the queue came from (the set a list was started from); names the queue. */
    public void setPlaySource(Object source) {
        playSource = source;
        // Only a MediaSet names the queue; any other source keeps the old name.
        if (source instanceof MediaSet) {
            setPlaylistName(((MediaSet) source).getName());
        }
    }

    public void setPlayQueue(Object source) {
        setPlaySource(source);
    }

    public void setPlayInfo(Object source) {
        setPlaySource(source);
    }

    public void setQueue(Object source) {
        setPlaySource(source);
    }

    /** Replaces the queue and plays from index (with the item's progress as start). */
    private void load(final List<MediaItem> list, final int startIndex, final int startPosition, final boolean play) {
        main(new Runnable() {
            @Override
            public void run() {
                // The list is copied so later changes to the caller's list do not reach the queue;
                // null becomes an empty queue.
                List<MediaItem> items = list == null ? new ArrayList<MediaItem>() : new ArrayList<>(list);
                // The first item decides the type of the whole queue: media type 0 is music, and
                // every other value is video. An empty list keeps the current type.
                int type = items.isEmpty() ? mediaType : (items.get(0).getMediaType() == 0 ? 0 : 1);
                // Only the first video list over a non-empty music queue stashes it. A further
                // video list while stashed keeps the original music queue.
                if (type == 1 && mediaType == 0 && !queue.isEmpty() && stashQueue == null) {
                    // A video replaces the music queue until the video queue is cleared.
                    stashQueue = new ArrayList<>(queue);
                    stashIndex = index;
                    // Read before the queue is replaced, while the engine still reports the music
                    // item's position.
                    stashPosition = getCurrentPosition();
                    stashType = mediaType;
                    // Records whether music was playing, so clearQueue resumes it only in that
                    // case.
                    VolumeConfig.getInstance().setPausedByVideo(isPlaying());
                }
                // Music drops any stash. A video loaded after the float close left the output at
                // -1 goes back to on-screen output, so its display is not 0.
                if (type == 0) {
                    stashQueue = null;
                } else if (playType.getMode() < 0) {
                    playType = PlayTypeFactory.createDefault();
                }
                queue.clear();
                queue.addAll(items);
                mediaType = type;
                rangeMode = false;
                // Clamps startIndex into the queue: 7 with 5 items gives 4, and -3 gives 0. An
                // empty queue gives max(0, -1) = 0, which current() treats as no item.
                index = Math.max(0, Math.min(startIndex, queue.size() - 1));
                queueChanged();
                bus().post(ModeChangedEvent.create(getPlayMode()));
                // startPosition -1 lets open use the item's own resume position.
                open(index, startPosition, play);
            }
        });
    }

    public void play(List<MediaItem> list, int startIndex) {
        // A null list plays index startIndex of the queue already loaded.
        if (list == null) {
            playAt(null, startIndex);
        } else {
            load(list, startIndex, -1, true);
        }
    }

    public void play(List<MediaItem> list, int startIndex, int reason) {
        play(list, startIndex);
    }

    public void play(List<MediaItem> list, MediaItem item) {
        // An item that is not in the list (indexOf -1) starts playback at the first item.
        load(list, Math.max(0, list.indexOf(item)), -1, true);
    }

    public void playList(List<MediaItem> list, MediaItem item) {
        play(list, item);
    }

    public void playList(List<MediaItem> list, MediaItem item, boolean play) {
        load(list, Math.max(0, list.indexOf(item)), -1, play);
    }

    public void playList(List<MediaItem> list, int startIndex, int reason) {
        load(list, startIndex, -1, true);
    }

    public void playListAt(List<MediaItem> list, int startIndex, boolean play) {
        load(list, startIndex, -1, play);
    }

    public void playItems(MediaSet set, List<MediaItem> list, MediaItem item, int reason) {
        setPlaySource(set);
        play(list, item);
    }

    public void startPlay(MediaSet set, List<MediaItem> list, MediaItem item, int reason) {
        playItems(set, list, item, reason);
    }

    /** Plays the list shuffled, from a random item. */
    public void playShuffle(MediaSet set, List<MediaItem> list) {
        // Returns before the mode or source change, so an empty list changes nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        setPlaySource(set);
        // Sets the music mode's order to 0 and keeps its repeat mode. Repeat 3, which makes
        // nextIndex stop after one item, becomes 1 so playback goes on through the queue.
        setModeFor(0, PlayMode.create(0, getPlayMode(0).getRepeatMode() == 3 ? 1 : getPlayMode(0).getRepeatMode()));
        // The start index is uniform in [0, size), e.g. 0 to 9 for ten items.
        load(list, random.nextInt(list.size()), -1, true);
    }

    /** Shuffles every song of the set (the set's songs are read from the library). */
    public void shuffleAll(final MediaSet set, Object ignored) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The library query runs on the pool; playShuffle is called back on the main
                // thread.
                final List<MediaItem> list = MediaQuery.queryItems(0, set, set.getId() < 0);
                main(new Runnable() {
                    @Override
                    public void run() {
                        playShuffle(set, list);
                    }
                });
            }
        });
    }

    /** The queue as restored after a restart (VideoPlayActivity): plays from position. */
    public void setPlaylist(List<MediaItem> list, int position) {
        load(list, position, -1, true);
    }

    public void setPlaylist(List<MediaItem> list) {
        load(list, 0, -1, true);
    }

    public void addToQueue(MediaItem item) {
        addToQueue(Collections.singletonList(item));
    }

    public void addToQueue(final List<MediaItem> items) {
        insert(items, -1);
    }

    public void enqueue(List<MediaItem> items) {
        addToQueue(items);
    }

    public void playNext(MediaItem item) {
        playNext(Collections.singletonList(item));
    }

    public void playNext(List<MediaItem> items) {
        insert(items, 1);
    }

    /** Adds items at the end (-1) or after the current item (1); an empty queue starts playing. */
    private void insert(final List<MediaItem> items, final int where) {
        main(new Runnable() {
            @Override
            public void run() {
                // Nothing to add does nothing. On an empty queue the items simply become the queue
                // and play from the first.
                if (items == null || items.isEmpty()) {
                    return;
                }
                if (queue.isEmpty()) {
                    load(items, 0, -1, true);
                    return;
                }
                MediaItem cur = current();
                List<MediaItem> add = new ArrayList<>(items);
                // The current item is never moved, so it stays the current item.
                if (cur != null && add.contains(cur)) {
                    add.remove(cur);
                }
                // Items already queued are taken out first, so each item appears only once and
                // moves to the new place.
                queue.removeAll(add);
                // -1 appends. Otherwise the items go right after the current item: with the
                // current item at 2 in six items, they go in at 3. With no current item, indexOf
                // gives -1, so they go to the front.
                int at = where < 0 ? queue.size() : Math.min(queue.size(), queue.indexOf(cur) + 1);
                queue.addAll(at, add);
                // Recomputed because removals before the current item shift its index.
                index = queue.indexOf(cur);
                queueChanged();
            }
        });
    }

    public void removeItem(MediaItem item) {
        removeItems(Collections.singletonList(item));
    }

    public void removeFromQueue(MediaItem item) {
        removeItem(item);
    }

    private void removeItems(final List<MediaItem> items) {
        main(new Runnable() {
            @Override
            public void run() {
                // The current item and whether it was playing are captured before the removal
                // changes the queue.
                MediaItem cur = current();
                boolean wasPlaying = isPlaying();
                queue.removeAll(items);
                if (queue.isEmpty()) {
                    // clearQueue also restores a music queue stashed by a video.
                    clearQueue();
                    return;
                }
                // Removing the playing item opens whatever now sits at its index, or the last
                // item. For example, removing index 4 of 5 leaves 4 items and opens index 3,
                // playing only if it was playing.
                if (cur != null && items.contains(cur)) {
                    open(Math.min(index, queue.size() - 1), -1, wasPlaying);
                } else {
                    // Otherwise the index follows the current item to its new place.
                    index = queue.indexOf(cur);
                }
                queueChanged();
            }
        });
    }

    public void onItemsDeleted(List items) {
        removeItems(new ArrayList<MediaItem>(items));
    }

    /** Empties the queue; a music queue a video had put aside comes back (paused). */
    public void clearQueue() {
        main(new Runnable() {
            @Override
            public void run() {
                engine().stop();
                queue.clear();
                index = -1;
                openedItem = null;
                rangeMode = false;
                // Only clearing a video queue restores the stash. The music reopens at its saved
                // index and position, and plays only if it was playing when the video took over.
                if (stashQueue != null && mediaType == 1) {
                    queue.addAll(stashQueue);
                    mediaType = stashType;
                    stashQueue = null;
                    queueChanged();
                    open(stashIndex, stashPosition, VolumeConfig.getInstance().isPausedByVideo());
                    // The flag is reset after use, so a later clear does not resume music again.
                    VolumeConfig.getInstance().setPausedByVideo(false);
                    return;
                }
                queueChanged();
                // Without a stash, the empty state is posted and the display drops to 0.
                postState();
                updateDisplay(true);
            }
        });
    }

    public void swapItems(int from, int to) {
        // Out-of-range indexes are ignored. The swap is not saved here; commitQueueOrder saves
        // when the drag ends.
        if (from < 0 || to < 0 || from >= queue.size() || to >= queue.size()) {
            return;
        }
        MediaItem cur = current();
        Collections.swap(queue, from, to);
        // The index follows the current item: swapping 1 and 3 while at 3 moves the index to 1.
        index = queue.indexOf(cur);
    }

    public void moveItem(int from, int to) {
        swapItems(from, to);
    }

    /** Ends a drag: the new order is kept and saved. */
    public void commitQueueOrder() {
        // The shuffle order and the gapless next track depend on positions, so both are rebuilt
        // for the new order.
        makeShuffleOrder();
        prepareNext();
        saveQueue();
    }

    private void replaceItems(final List items) {
        main(new Runnable() {
            @Override
            public void run() {
                for (Object o : items) {
                    // Matched by equals, so the new copy takes the old one's place. Items that are
                    // not queued are ignored, and the screens are told only when the playing item
                    // is replaced.
                    int i = queue.indexOf(o);
                    if (i >= 0) {
                        queue.set(i, (MediaItem) o);
                        if (i == index) {
                            bus().post(MusicChangedEvent.create(queue.get(i)));
                        }
                    }
                }
            }
        });
    }

    public void updateItem(MediaItem item) {
        replaceItems(Collections.singletonList(item));
    }

    public void updateItems(List items) {
        replaceItems(items);
    }

    public void onFavoriteRemoved(List items) {
        replaceItems(items);
    }

    /** After a restore from backup: the queue takes the library's copies of its items. */
    public void updatePlayList(List items) {
        replaceItems(items);
    }

    /** A hidden folder's items leave the queue. */
    public void hideSet(final String name) {
        main(new Runnable() {
            @Override
            public void run() {
                List<MediaItem> hidden = new ArrayList<>();
                for (MediaItem item : queue) {
                    // Only the parent folder's name is compared, so items from any folder with
                    // that name leave the queue.
                    File parent = new File(item.getPath()).getParentFile();
                    if (parent != null && TextUtils.equals(parent.getName(), name)) {
                        hidden.add(item);
                    }
                }
                if (!hidden.isEmpty()) {
                    removeItems(hidden);
                }
                notifyDataChanged();
            }
        });
    }

    public void toggleFavorite(final MediaItem item) {
        if (item == null) {
            return;
        }
        // The flag flips in memory at once, so screens see it before the library write on the pool
        // is done.
        final boolean add = !item.isFavorite();
        item.setFavorite(add ? 1 : 0);
        // Music favourites are set 1 and video favourites set 3.
        final int setId = item.getMediaType() == 0 ? 1 : 3;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (add) {
                    MediaQuery.addItemsToSet(setId, Collections.singletonList(item));
                } else {
                    MediaQuery.removeFromSet(setId, Collections.singletonList(item));
                }
                // The queue's copy of the item takes the new flag.
                updateItem(item);
                postLists(item.getMediaType() == 0 ? 0 : 1, setId);
            }
        });
    }

    public void addToFavourite(MediaItem item) {
        toggleFavorite(item);
    }

    private void saveQueue() {
        // The copy is taken on the calling thread, so the background library write sees the queue
        // as it was at this call.
        final List<MediaItem> copy = new ArrayList<>(queue);
        prefs.edit().putInt("index", index).putInt("type", mediaType).putString("name", queueName).apply();
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaQuery.saveQueue(copy);
            }
        });
    }

    /** The queue of the last run comes back at start, paused at its last position. */
    private void restoreQueue() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaItem> list = MediaQuery.queryQueue();
                main(new Runnable() {
                    @Override
                    public void run() {
                        // Applied only if the queue is still empty, so a list loaded before the
                        // query ended wins.
                        if (queue.isEmpty() && list != null && !list.isEmpty()) {
                            queue.addAll(list);
                            mediaType = prefs.getInt("type", 0);
                            queueName = prefs.getString("name", "");
                            // The saved index is clamped into the restored queue, e.g. 12 with 8
                            // items gives 7.
                            index = Math.max(0, Math.min(prefs.getInt("index", 0), queue.size() - 1));
                            makeShuffleOrder();
                            // The item is not opened here. The saved position is kept so that
                            // play() opens the item there and getCurrentPosition shows it
                            // meanwhile.
                            pendingSeek = prefs.getInt("position", 0);
                            postLists(mediaType, -9);
                            bus().post(MusicChangedEvent.create(current()));
                            updateDisplay(true);
                        }
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- play modes

    public PlayMode getPlayMode() {
        return modes[mediaType];
    }

    public PlayMode getPlayMode(int type) {
        // Any type other than 0 maps to the video mode.
        return modes[type == 0 ? 0 : 1];
    }

    public PlayMode getPlayback() {
        return getPlayMode();
    }

    public void setPlayMode(PlayMode mode) {
        setModeFor(mediaType, mode);
    }

    private void setModeFor(int type, PlayMode mode) {
        // Saved as order0/repeat0 or order1/repeat1, the keys the constructor reads back.
        modes[type] = mode;
        prefs.edit().putInt("order" + type, mode.getOrder()).putInt("repeat" + type, mode.getRepeatMode()).apply();
        // Only the mode of the type now playing affects the current shuffle order, the gapless
        // next track and the mode shown on screen.
        if (type == mediaType) {
            makeShuffleOrder();
            prepareNext();
            bus().post(ModeChangedEvent.create(mode));
        }
    }

    /** A fresh shuffle order with the current item first. */
    private void makeShuffleOrder() {
        PlayMode mode = getPlayMode();
        // Without shuffle the order is cleared, so step falls back to plain queue order.
        if (!mode.isShuffle()) {
            mode.setShuffleOrder(null);
            return;
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < queue.size(); i++) {
            if (i != index) {
                order.add(i);
            }
        }
        Collections.shuffle(order, random);
        // For example, four items at index 2 give [2, then 0, 1, 3 in random order], so stepping
        // forward visits every other item before wrapping.
        if (index >= 0 && index < queue.size()) {
            order.add(0, index);
        }
        int[] result = new int[order.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = order.get(i);
        }
        mode.setShuffleOrder(result);
    }

    /** The queue index after (step 1) or before (-1) the current one by the play order, -1 at an end without wrap. */
    private int step(int step, boolean wrap) {
        int n = queue.size();
        if (n == 0) {
            return -1;
        }
        int[] order = getPlayMode().getShuffleOrder();
        // A missing order, or one built for another queue size, falls back to queue order. For
        // example, with n = 5 at index 4 and step 1, i = 5 wraps to (5 + 5) % 5 = 0, or gives -1
        // without wrap.
        if (order == null || order.length != n) {
            int i = index + step;
            return i >= 0 && i < n ? i : (wrap ? (i + n) % n : -1);
        }
        int pos = 0;
        // Finds where the current index sits in the shuffle order; if it is not there, pos stays
        // 0.
        for (int i = 0; i < n; i++) {
            if (order[i] == index) {
                pos = i;
            }
        }
        pos += step;
        if (pos >= 0 && pos < n) {
            return order[pos];
        }
        // With wrap, pos -1 and n = 4 give order[3], the last entry.
        return wrap ? order[(pos + n) % n] : -1;
    }

    // ---------------------------------------------------------------- transport

    /** Opens the queue item at i; startPosition -1 means the item's own (resume) position. */
    private void open(int i, int startPosition, boolean play) {
        // The index is set first so current() returns the new item; an index outside the queue
        // stops the engine.
        index = i;
        MediaItem item = current();
        if (item == null) {
            engine().stop();
            postState();
            return;
        }
        // For example, a video left at 30000 of 60000 ms reopens at 30000. One left at its end
        // (last position equal to its duration), and every music item, starts at 0.
        if (startPosition < 0) {
            // A video resumes where it was left, unless the resume setting is off (1).
            startPosition = item.getMediaType() != 0 && VideoPrefs.getInstance().getResumePlayVideo() != 1
                    && item.getLastPosition() < item.getDuration() ? item.getLastPosition() : 0;
        }
        // Reopening the same item keeps the A-B range.
        boolean changed = !item.equals(openedItem);
        openedItem = item;
        if (changed) {
            rangeMode = false;
        }
        // The seek is applied in onPrepared, once the engine can seek.
        pendingSeek = Math.max(0, startPosition);
        playWhenReady = play;
        forceStop = false;
        // The index is saved now, so a restart reopens this item.
        prefs.edit().putInt("index", index).apply();
        bus().post(MusicChangedEvent.create(item));
        updateDisplay(true);
        // The service is started before the open, for music or audio-only output.
        if (play) {
            startService();
        }
        // A failed open goes through onError, so while playing the next item is tried.
        if (!engine().open(context(), item.getPath())) {
            onError();
        }
    }

    public void playAt(int position, boolean play) {
        main(new Runnable() {
            @Override
            public void run() {
                // A position outside the queue is ignored.
                if (position >= 0 && position < queue.size()) {
                    open(position, -1, play);
                }
            }
        });
    }

    public void playAt(Object ignored, int i) {
        playAt(i, true);
    }

    public void play() {
        main(new Runnable() {
            @Override
            public void run() {
                if (current() == null) {
                    return;
                }
                // If prepared, playback starts at once. Otherwise it is started when prepared and,
                // unless a prepare is already running, the current item reopens at pendingSeek
                // (e.g. a restored queue's saved position) or, at 0, at its resume position.
                if (engine().isPrepared()) {
                    start();
                    startService();
                    postState();
                } else {
                    playWhenReady = true;
                    if (!engine().isPreparing()) {
                        open(index, pendingSeek > 0 ? pendingSeek : -1, true);
                    }
                }
            }
        });
    }

    public void pause() {
        main(new Runnable() {
            @Override
            public void run() {
                playWhenReady = false;
                // The position is saved only if the item was playing, since that is when it has
                // moved.
                if (engine().isPlaying()) {
                    engine().pause();
                    savePosition();
                }
                postState();
            }
        });
    }

    public void resume() {
        play();
    }

    public void resumePlay() {
        play();
    }

    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void togglePlayPause() {
        togglePlay();
    }

    /** Music state from the main screen: false pauses an audio item only, never a video. */
    public void setPlaying(boolean playing) {
        if (playing) {
            play();
        } else if (current() != null && current().getMediaType() == 0) {
            pause();
        }
    }

    public void stop() {
        main(new Runnable() {
            @Override
            public void run() {
                // Saved before the stop, while the engine can still report the position.
                savePosition();
                playWhenReady = false;
                engine().stop();
                openedItem = null;
                postState();
            }
        });
    }

    /** Closes the player: playback stops and the service and notification go. */
    public void release() {
        main(new Runnable() {
            @Override
            public void run() {
                // Unlike stop, this also ends the progress tick, gives up audio focus and stops
                // the service.
                savePosition();
                playWhenReady = false;
                engine().release();
                openedItem = null;
                PlaybackTimer.getInstance().release();
                abandonFocus();
                postState();
                stopService();
            }
        });
    }

    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    public void stopService() {
        MusicPlayService.stop(context());
    }

    private void startService() {
        // && binds tighter: the service runs for a music item, or for any item with audio-only
        // output. A video on screen does not start it.
        if (current() != null && current().getMediaType() == 0 || playType.getMode() == 1) {
            MusicPlayService.start(context());
        }
    }

    public void next() {
        main(new Runnable() {
            @Override
            public void run() {
                // next always wraps, and the chosen item plays from 0 rather than its resume
                // position.
                int i = step(1, true);
                if (i >= 0) {
                    open(i, 0, true);
                }
            }
        });
    }

    public void previous() {
        main(new Runnable() {
            @Override
            public void run() {
                // Music past 5 seconds restarts instead: at 8000 ms previous seeks to 0, at 3000
                // ms it goes to the item before. A video always steps back.
                if (getCurrentPosition() > 5000 && current() != null && current().getMediaType() == 0) {
                    seekTo(0);
                    return;
                }
                int i = step(-1, true);
                if (i >= 0) {
                    open(i, 0, true);
                }
            }
        });
    }

    public void playNext() {
        next();
    }

    public void playPrevious() {
        previous();
    }

    /** Before a tap in the queue: the current position is kept for resume. */
    public void prepareSwitch() {
        savePosition();
    }

    public boolean isPlaying() {
        // A prepare that will start counts as playing, so the controls show play state during it.
        return engine().isPlaying() || (playWhenReady && engine().isPreparing());
    }

    public boolean isPreparing() {
        return engine().isPreparing();
    }

    public boolean isPlayerReady() {
        return engine().isPrepared();
    }

    public void seekTo(final int position) {
        main(new Runnable() {
            @Override
            public void run() {
                // Negative positions become 0. Before the prepare, the position is kept for
                // onPrepared.
                int p = Math.max(0, position);
                if (engine().isPrepared()) {
                    seeking = true;
                    engine().seekTo(p);
                    seeking = false;
                    bus().post(MusicProgressEvent.create(p));
                } else {
                    pendingSeek = p;
                }
            }
        });
    }

    public void seekTo(int position, boolean ignored) {
        seekTo(position);
    }

    public void seekBy(int delta, boolean ignored) {
        // Forward seeks stop at the duration: at 58000 of 60000 ms, +10000 goes to 60000. Backward
        // seeks below 0 are clamped by seekTo.
        seekTo(Math.min(getDuration(), getCurrentPosition() + delta));
    }

    public int getCurrentPosition() {
        // While not prepared, the pending position is reported, so a restored queue shows its
        // saved place.
        return engine().isPrepared() ? engine().getPosition() : pendingSeek;
    }

    public int getPosition() {
        return getCurrentPosition();
    }

    public int getProgress() {
        return getCurrentPosition();
    }

    public int getDuration() {
        int d = engine().getDuration();
        // The engine's duration when known, otherwise the item's stored one, or 0 with no item.
        return d > 0 ? d : (current() == null ? 0 : current().getDuration());
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean isSeekable() {
        return engine().isPrepared() && getDuration() > 0;
    }

    public boolean isPositionValid(int position) {
        return position >= 0 && position < getDuration();
    }

    public int getVideoWidth() {
        return engine().getVideoWidth();
    }

    public int getVideoHeight() {
        return engine().getVideoHeight();
    }

    /** Stores the resume position of the current item (0 once played to the end). */
    public void saveProgress(final int position, String tag) {
        final MediaItem item = current();
        if (item == null) {
            return;
        }
        // Kept on the item, in the preferences (read by restoreQueue) and, on the pool, in the
        // library.
        item.setPlayPosition(position);
        prefs.edit().putInt("position", position).apply();
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaQuery.updatePlayPosition(item, position);
            }
        });
    }

    private void savePosition() {
        if (engine().isPrepared()) {
            saveProgress(engine().getPosition(), "player");
        }
    }

    // ---------------------------------------------------------------- engine callbacks

    @Override
    public void onPrepared() {
        MediaItem item = current();
        errorCount = 0;
        if (item != null && item.getDuration() <= 0) {
            item.setDuration(engine().getDuration()); // an item from outside the library (open with) learns its length here
        }
        // The pending seek applies only inside the item: 70000 on a 60000 ms item is dropped and
        // playback starts at 0.
        if (pendingSeek > 0 && pendingSeek < engine().getDuration()) {
            engine().seekTo(pendingSeek);
        }
        // Cleared so a later prepare does not reuse it.
        pendingSeek = 0;
        // Effects are attached to each new audio session.
        AudioEffectManager.getInstance().attach(engine().getAudioSessionId());
        // Videos use the saved video speed when saving the play speed is on; everything else uses
        // the player's speed. Pitch is always the player's.
        float s = item != null && item.getMediaType() != 0 && VideoPrefs.getInstance().getPlaySpeedSave()
                ? VideoPrefs.getInstance().getPlaySpeed() : speed;
        engine().setSpeed(s, pitch);
        // True only when the item differs from the last one recorded, so reopening the same item
        // adds no second play record.
        boolean firstTime = item != null && !item.equals(recordedItem);
        // forceStop keeps a prepared item paused even when it was meant to play.
        if (playWhenReady && !forceStop) {
            start();
        }
        bus().post(MediaPreparedEvent.create(item, firstTime));
        bus().post(SpeedChangedEvent.create(s));
        postState();
        // Runs after the prepare, since prepareNext acts only on a prepared engine.
        prepareNext();
        if (firstTime) {
            recordedItem = item;
            final MediaItem played = item;
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MediaQuery.addPlayRecord(played);
                }
            });
        }
    }

    private MediaItem recordedItem;

    @Override
    public void onCompletion() {
        MediaItem item = current();
        if (item != null) {
            // A finished item's resume position goes back to 0.
            saveProgress(0, "complete");
        }
        // Stopping after the current item takes priority over moving on.
        if (SleepTimerConfig.getInstance().isSleepAtEnd()) {
            SleepTimerConfig.getInstance().finish();
            postState();
            return;
        }
        int next = nextIndex();
        if (next < 0) {
            playWhenReady = false;
            postState();
            bus().post(MediaPlayCompleteEvent.create(true, getDisplay()));
            return;
        }
        open(next, 0, true);
    }

    /** The queue index that follows the current item at its end by the play mode, -1 for none. */
    private int nextIndex() {
        MediaItem item = current();
        PlayMode mode = getPlayMode();
        // A video goes on to the next one only while the auto-play-next setting is on.
        boolean stop = mode.getRepeatMode() == 3 || item != null && item.getMediaType() != 0 && !VideoPrefs.getInstance().getAutoPlayNext();
        // Repeat 0 replays the same index. Repeat 3, or a video with auto-play-next off, gives -1.
        // Repeat 1 wraps at the end, and any other repeat mode stops after the last item; e.g.
        // three items at index 2 give 0 under repeat 1 and -1 otherwise.
        return mode.getRepeatMode() == 0 ? index : stop ? -1 : step(1, mode.getRepeatMode() == 1);
    }

    /** With gapless playback on, the song that follows a playing song is prepared to start without a gap. */
    private void prepareNext() {
        MediaItem item = current();
        // Only a prepared music item with gapless on gets a next track, and that track must also
        // be music. Otherwise null clears the engine's next track.
        int i = item != null && item.getMediaType() == 0 && engine().isPrepared()
                && SettingsManager.getInstance().getBoolean("gapless_playback", false) ? nextIndex() : -1;
        engine().setNext(context(), i >= 0 && queue.get(i).getMediaType() == 0 ? queue.get(i).getPath() : null);
    }

    @Override
    public void onError() {
        // For a queue of 3, the first two errors move on and the third clears playWhenReady, so a
        // queue in which every item fails does not loop for ever.
        playWhenReady = playWhenReady && ++errorCount < queue.size();
        postState();
        if (playWhenReady) {
            int next = step(1, true);
            // A single-item queue wraps to itself, so it is not reopened.
            if (next >= 0 && next != index) {
                open(next, 0, true);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        postEvent(new playerevent.ReloadEvent());
    }

    @Override
    public void onBuffering(int percent) {
        postEvent(BufferProgressEvent.create(percent));
    }

    /** The progress tick (PlaybackTimer): progress event and the A-B loop. */
    void onTick() {
        if (!engine().isPlaying()) {
            return;
        }
        int position = engine().getPosition();
        // For example, with A 10000 and B 20000, playback jumps back to A at 20000 or below 9000
        // (e.g. 8500 after a seek back); 9500 is left alone. Nothing happens unless B > A.
        if (rangeMode && rangeEnd > rangeStart && (position >= rangeEnd || position < rangeStart - 1000)) {
            engine().seekTo(rangeStart);
            position = rangeStart;
        }
        bus().post(MusicProgressEvent.create(position));
    }

    private void postState() {
        boolean playing = isPlaying();
        // The current item's type, or the queue's type when there is no item.
        int type = current() == null ? mediaType : (current().getMediaType() == 0 ? 0 : 1);
        bus().post(MusicStateEvent.create(playing, type));
        bus().post(PlayStateChangeEvent.create(playing));
        // When playback stops, the tick ends and the final position is posted once.
        if (!playing) {
            PlaybackTimer.getInstance().stop();
            if (engine().isPrepared()) {
                bus().post(MusicProgressEvent.create(engine().getPosition()));
            }
        }
        // The position is saved at each state change for restoreQueue.
        prefs.edit().putInt("position", getCurrentPosition()).apply();
    }

    /** Starts the engine (with the fade-in when set) and the progress tick. */
    private void start() {
        requestFocus();
        if (isVolumeFade()) {
            // Eleven gain steps, 0.0 to 1.0, posted 100 ms apart: gain 0 at once and full volume
            // after 1000 ms.
            for (int i = 0; i <= 10; i++) {
                final float gain = i / 10f;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        engine().setGain(gain);
                    }
                }, i * 100L);
            }
        }
        engine().start();
        PlaybackTimer.getInstance().start();
    }

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int change) {
            if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // a call (ringing or talking) pauses a video only with "pause on phone call" on
                MediaItem item = getCurrentItem();
                // During a call (audio mode not normal), a video keeps playing through a focus
                // loss unless "pause on phone call" is on.
                if (item != null && item.getMediaType() != 0 && !VideoPrefs.getInstance().getPhoneCall()
                        && ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).getMode() != AudioManager.MODE_NORMAL) {
                    return;
                }
                // A transient loss leaves focus true, so requestFocus does not ask again at the
                // next start; a permanent loss clears it.
                focus = change != AudioManager.AUDIOFOCUS_LOSS;
                pause();
            }
        }
    };

    /** Audio focus for playback; another app taking it pauses the player. */
    @SuppressWarnings("deprecation")
    private void requestFocus() {
        if (!focus) {
            focus = ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    @SuppressWarnings("deprecation")
    private void abandonFocus() {
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
        focus = false;
    }

    // ---------------------------------------------------------------- output and display

    public void setPlayType(PlayType type, boolean notify) {
        playType = type;
        // A given surface goes to the engine. A non-zero mode without a surface (audio, float,
        // empty) detaches it, while mode 0 without a surface keeps the current one.
        if (type.getSurface() != null) {
            engine().setSurface(type.getSurface());
        } else if (type.getMode() != 0) {
            engine().setSurface(null);
        }
        // Audio-only output needs the service to keep playing.
        if (type.getMode() == 1) {
            startService();
        }
        updateDisplay(notify);
    }

    public PlayType getPlayType() {
        return playType;
    }

    /** The media type the next queue belongs to (0 music, 1 video). */
    public void setPlayerType(int type) {
        if (queue.isEmpty()) {
            // Applies only to an empty queue; a loaded queue keeps its own type.
            mediaType = type == 0 ? 0 : 1;
        }
    }

    /** Opens the float window player (or asks for the overlay permission first). */
    public void startFloatWindow(boolean fromUser) {
        // The output switches to float first; FloatVideoWindow.show then returns without a window
        // when the overlay grant is missing.
        setPlayType(PlayTypeFactory.createFloat(), true);
        FloatVideoWindow.show(context());
    }

    public void setFloatMode(boolean floatMode) {
        startFloatWindow(floatMode);
    }

    private int computeDisplay() {
        MediaItem item = current();
        // && binds tighter: no item, or a video with output -1, gives 0. A music item, or any item
        // with audio output, gives 4. A video in the float window gives 3, and any other video
        // gives 1.
        if (item == null || playType.getMode() < 0 && item.getMediaType() != 0) {
            return 0;
        }
        if (item.getMediaType() == 0 || playType.getMode() == 1) {
            return 4;
        }
        return playType.getMode() == 2 ? 3 : 1;
    }

    private void updateDisplay(boolean notify) {
        int type = computeDisplay();
        // Posted only on change, so two updates that both give 1 post once.
        if (notify && type != displayType) {
            displayType = type;
            bus().post(MediaDisplayEvent.create(new DisplayState(type)));
        }
    }

    public DisplayState getDisplay() {
        return new DisplayState(computeDisplay());
    }

    public DisplayState getMediaDisplay() {
        return getDisplay();
    }

    public DisplayState getState() {
        return getDisplay();
    }

    public DisplayState getCurrentState() {
        return getDisplay();
    }

    public DisplayState getDisplayState() {
        return getDisplay();
    }

    public DisplayState getCurrentMedia() {
        return getDisplay();
    }

    public DisplayState getCurrentDisplay() {
        return getDisplay();
    }

    /** Lock screen or notification settings changed: the notification is rebuilt. */
    public void refresh() {
        // The notification is rebuilt only when the service is running.
        if (MusicPlayService.isRunning()) {
            MusicPlayService.sendAction(context(), MusicPlayService.ACTION_UPDATE_NOTIFICATION);
        }
    }

    // ---------------------------------------------------------------- speed, pitch, volume

    public float getSpeed() {
        return speed;
    }

    public float getPitch() {
        return pitch;
    }

    /**
     * Takes effect at once; save also keeps the value for the constructor to read after a restart.
     */
    public void setSpeed(float speed, boolean save) {
        this.speed = speed;
        applyTempo(save);
    }

    public void setPitch(float pitch, boolean save) {
        this.pitch = pitch;
        applyTempo(save);
    }

    private void applyTempo(boolean save) {
        engine().setSpeed(speed, pitch);
        if (save) {
            prefs.edit().putFloat("speed", speed).putFloat("pitch", pitch).apply();
        }
        bus().post(SpeedChangedEvent.create(speed));
        postEvent(PlayerEffectEvent.getCurrent());
    }

    public void setMute(boolean muted) {
        engine().setMuted(muted);
        bus().post(playerevent.VolumeState.of(VolumeConfig.getInstance().getVolume()));
    }

    public void setMuted(boolean muted) {
        setMute(muted);
    }

    public boolean isMuted() {
        return engine().isMuted();
    }

    /** A volume change by the user unmutes the player. */
    public void onVolumeAdjusted(boolean up) {
        // Only raising the volume unmutes; lowering it leaves mute as it is.
        if (up && isMuted()) {
            setMute(false);
        }
    }

    public void onVolumeChange(boolean up) {
        onVolumeAdjusted(up);
    }

    /** Fades playback in over a second at each start. */
    public void setVolumeFade(boolean fade) {
        SettingsManager.getInstance().putBoolean("volume_fade", fade);
    }

    /** The settings row preference_volume_fade keeps it. */
    boolean isVolumeFade() {
        return SettingsManager.getInstance().getBoolean("volume_fade", false);
    }

    public void setGaplessPlayback(boolean gapless) {
        SettingsManager.getInstance().putBoolean("gapless_playback", gapless);
        main(new Runnable() {
            @Override
            public void run() {
                prepareNext();
            }
        });
    }

    // ---------------------------------------------------------------- A-B repeat

    public boolean isRangeMode() {
        return rangeMode;
    }

    public boolean isABRepeatEnabled() {
        return rangeMode;
    }

    /** A-B repeat on (from the current position to the end, until the points are set) or off. */
    public void setABRepeatEnabled(boolean enabled) {
        // Enabling sets A to now and B to the end: at 15000 of 60000 ms, A is 15000 and B is
        // 60000.
        rangeMode = enabled;
        if (enabled) {
            rangeStart = getCurrentPosition();
            rangeEnd = getDuration();
            bus().post(ABSelectedEvent.create(rangeStart, rangeEnd));
        }
        bus().post(ABStateEvent.create(enabled));
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeStart(int start) {
        // Below 0 becomes 0. onTick ignores a range whose B is not after A.
        rangeStart = Math.max(0, start);
        bus().post(ABSelectedEvent.create(rangeStart, rangeEnd));
    }

    public void setRangeEnd(int end) {
        // Capped at the duration, e.g. 70000 on a 60000 ms item gives 60000.
        rangeEnd = Math.min(end, getDuration());
        bus().post(ABSelectedEvent.create(rangeStart, rangeEnd));
    }

    public boolean isInRange(int position) {
        // Both ends are inclusive.
        return position >= rangeStart && position <= rangeEnd;
    }

    // ---------------------------------------------------------------- video details

    /** Android's MediaPlayer picks its decoder itself; the choice is kept on the item and in the settings. */
    /** The decoder choice of the playing item (1 hardware, 0 software), kept in the library. */
    public void setUseHardwareDecoder(boolean hardware) {
        final MediaItem item = current();
        if (item != null) {
            // 1 is hardware and 0 software; the item is written to the library on the pool.
            item.setDecoderType(hardware ? 1 : 0);
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MediaQuery.updateItems(Collections.singletonList(item));
                }
            });
        }
    }

    public AudioTrackList getAudioTrackList() {
        return new AudioTrackList(engine().getTrackInfo(), engine().getSelectedTrack(android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO));
    }

    /** Picks an audio track (index in the audio list, -1 = none) and keeps it on the item. */
    public void selectAudioTrack(int audioIndex) {
        AudioTrackList list = getAudioTrackList();
        // -1 mutes instead of selecting a track. An index past the list changes nothing on the
        // engine but is still stored. The item keeps audioIndex + 1, so 0 means none and the first
        // track is stored as 1.
        if (audioIndex < 0) {
            engine().setMuted(true);
        } else if (audioIndex < list.getCount()) {
            engine().setMuted(false);
            engine().selectTrack(list.getTrackIndex(audioIndex), true);
        }
        if (current() != null) {
            current().setAudioTrackIndex(audioIndex + 1);
        }
    }

    /** Clears the per-item playback state (A-B range, mute, error count) before a new list. */
    public void resetState() {
        rangeMode = false;
        errorCount = 0;
        engine().setMuted(false);
    }

    // ---------------------------------------------------------------- sleep timer

    public SleepTimerConfig getSleepState() {
        return SleepTimerConfig.getInstance();
    }

    public void setSleepMode(int mediaType) {
        // A value of 1 lets onSleep pause a video even without followSleep.
        sleepType = mediaType;
    }

    public boolean isSleepAtEnd(int mediaType) {
        return SleepTimerConfig.getInstance().isSleepAtEnd();
    }

    public boolean isSleepAfterCurrent() {
        return SleepTimerConfig.getInstance().isSleepAtEnd();
    }

    public void cancelSleepTimer() {
        SleepTimerConfig.getInstance().cancel();
    }

    /** Whether the timer also stops a video (music only otherwise). */
    public void applyFollowSleep(boolean follow) {
        followSleep = follow;
    }

    /** The sleep timer ran out: playback pauses (a video only when it follows the timer). */
    void onSleep() {
        // Music always pauses; a video pauses only with followSleep on or sleep type 1.
        if (current() != null && (current().getMediaType() == 0 || followSleep || sleepType == 1)) {
            pause();
        }
    }
}
