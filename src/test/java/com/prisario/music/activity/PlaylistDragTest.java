package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import database.DatabaseExecutor;
import database.MediaQuery;
import online.video.hd.videoplayer.R;

/** Dragging a playlist by its handle in the playlist editor moves it in the library's order. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDragTest {

    @Test
    public void dragByHandleReordersPlaylists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<MediaSet> sets = new ArrayList<>();
        for (String name : new String[]{"One", "Two", "Three"}) {
            sets.add(MediaQuery.createSet(name, 0));
        }
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityPlaylistEdit.start(host, sets);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityPlaylistEdit screen = Robolectric.buildActivity(ActivityPlaylistEdit.class, started).setup().get();
        ViewGroup list = screen.findViewById(R.id.recyclerview);
        idle(0);

        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.music_item_drag);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() * 0.2f, 0));
            idle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.2f, 0));
        idle(2000);
        CountDownLatch done = new CountDownLatch(1);
        DatabaseExecutor.execute(done::countDown);
        done.await(5, TimeUnit.SECONDS);

        List<String> names = new ArrayList<>();
        for (MediaSet set : MediaQuery.querySets(0, false, true)) names.add(set.getName());
        assertEquals("[Two, One, Three]", names.toString());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
