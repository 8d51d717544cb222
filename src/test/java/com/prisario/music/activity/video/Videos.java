package com.prisario.music.activity.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import app.dialog.CommonDialog;
import app.dialog.DialogKit;
import online.video.hd.videoplayer.R;

/** Test help for the video library screens: a folder of sample videos, the next screen, the confirm dialog. */
final class Videos {
    private Videos() {
    }

    /**
     * Writes videos of the titles into a new folder (a title gives one size, so equal titles are copies)
     * and scans them into the library; gives the folder set.
     */
    static MediaSet folder(String name, String... titles) throws Exception {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "v" + System.nanoTime()), name);
        for (String title : titles) {
            File f = DialogKit.media(dir, title + ".mp4", title);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[100 + (title.hashCode() & 0xfff)]);
            }
        }
        DialogKit.scan();
        return new MediaSet(-6, dir.getAbsolutePath(), 0);
    }

    /** A plain screen to start the library screens from, as the app's own screens do. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The items of the list that lie in the folder. */
    static List<MediaItem> in(MediaSet folder, List<MediaItem> items) {
        List<MediaItem> list = new ArrayList<>();
        for (MediaItem m : items) if (m.getPath().startsWith(folder.getPath() + "/")) list.add(m);
        return list;
    }

    /** The activity the last start asked for, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + cls.getSimpleName() + " (" + intent + ")");
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        DialogKit.settle();
        return activity;
    }

    /** Presses OK on the confirm dialog showing now. */
    static void confirm() throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        DialogKit.settle();
    }

    /** Presses OK on the app's confirm dialog (CommonDialog) of the screen. */
    static void ok(FragmentActivity activity) throws InterruptedException {
        DialogKit.fragment(activity, CommonDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        DialogKit.settle();
    }

    static String titles(List<MediaItem> items) {
        List<String> list = new ArrayList<>();
        for (MediaItem m : items) list.add(m.getTitle());
        Collections.sort(list);
        return list.toString();
    }
}
