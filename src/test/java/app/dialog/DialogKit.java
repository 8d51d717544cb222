package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prisario.music.service.MediaScanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** Shared steps of the dialog tests: sample media scanned into the library, finding and clicking views. */
public final class DialogKit {
    private DialogKit() {
    }

    /** Writes a small media file with a title (and a 60 s duration for the player). */
    public static File media(File dir, String name, String title) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[10]);
        }
        DataSource source = DataSource.toDataSource(f.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        return f;
    }

    /** Runs the media scan the way the app starts it and waits for it to end. */
    public static void scan() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MediaScanService.start(app);
        Intent intent = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) intent = i;
        Robolectric.buildService(MediaScanService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 500 && MediaScanService.isRunning(); i++) Thread.sleep(10);
        assertFalse("scan did not end", MediaScanService.isRunning());
        idle();
    }

    /** The titles of the items, sorted. */
    public static String titles(java.util.List<com.prisario.mediaplayer.entity.MediaItem> items) {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (com.prisario.mediaplayer.entity.MediaItem m : items) list.add(m.getTitle());
        java.util.Collections.sort(list);
        return list.toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while background work (pool, database thread) finishes. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** The newest shown fragment of the class in the activity. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        idle();
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) found = cls.cast(f);
        }
        if (found == null) throw new AssertionError("no " + cls.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
        return found;
    }

    /** Clicks the row of the latest popup menu (a list of MenuItem2) with the title. */
    public static void clickPopup(int title) {
        android.widget.ListView list = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((app.popup.MenuItem2) list.getAdapter().getItem(i)).getTitleRes() == title) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no popup row " + title);
    }

    /** Lays the view out on a phone-sized area, then finds the view showing the text. */
    public static View withText(View root, CharSequence text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            settle(root);
            View v = find(root, text.toString());
            if (v != null) return v;
            Thread.sleep(10);
        }
        throw new AssertionError("nothing shows " + text + " in " + texts(root));
    }

    /** Waits until no view shows the text. */
    public static void without(View root, CharSequence text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            settle(root);
            if (find(root, text.toString()) == null) return;
            Thread.sleep(10);
        }
        throw new AssertionError("still shows " + text + " in " + texts(root));
    }

    /** The row (direct child of a list) that holds the text. */
    public static View row(View root, CharSequence text) throws InterruptedException {
        View v = withText(root, text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView
                || v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    public static void click(View root, CharSequence text) throws InterruptedException {
        View row = row(root, text);
        if (row.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        idle();
    }

    /** A finger drag on the view in px: down at (x0, y0), steps moves to (x1, y1), up there. */
    public static void drag(View v, float x0, float y0, float x1, float y1, int steps) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16L, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + (steps + 1) * 16L, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** Measures and lays the view out on a phone-sized area. */
    public static void settle(View root) {
        idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, Math.max(root.getMeasuredHeight(), 1920));
    }

    private static String texts(View v) {
        if (v instanceof TextView) return "'" + ((TextView) v).getText() + "'" + (v.getVisibility() == View.VISIBLE ? "" : "(hidden)");
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            b.append(v.getClass().getSimpleName()).append(v.getVisibility() == View.VISIBLE ? "" : "(hidden)").append("[");
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
            b.append("]");
        }
        return b.toString();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
