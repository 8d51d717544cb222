/*
 * Checks video-to-MP3 conversion through the picker, converter and success screens, with
 * ShadowClip standing in for the media classes. Before each test, setUp writes a uniquely named
 * video under Talks and scans it into the library. The test picks that video, saves the
 * conversion, and checks the output name and the content ShadowClip reads from it. It also checks
 * that the output is in the music library and that play starts it in MusicPlayActivity. next polls
 * because each screen starts the next one after background work.
 */
package com.prisario.music.activity.video;

import static app.dialog.DialogKit.settle;
import static app.dialog.DialogKit.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.dialog.DialogKit;
import database.MediaQuery;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** Video to MP3: pick a video, convert its sound, and the audio joins the music library and plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClip.class)
public class ConvertToMp3Test {
    /**
     * Base name of the video, also used to find its row and to predict the output file name.
     */
    private String name;
    private File video;

    @Before
    public void setUp() throws Exception {
        // System.nanoTime makes the name unique, so the row lookup cannot match a video from
        // another run.
        name = "talk" + System.nanoTime();
        video = DialogKit.media(new File(Environment.getExternalStorageDirectory(), "Talks"), name + ".mp4", "Talk");
        DialogKit.scan();
    }

    @Test
    public void convertsPickedVideoIntoMusicThatPlays() throws Exception {
        // A static field of the shadow, so it holds for every clip the shadow handles in this
        // test. It is set before the converter opens the video.
        ShadowClip.mime = "audio/mpeg";
        ActivitConvertToMp3 converter = pickVideo();
        withText(converter.getWindow().getDecorView(), str(R.string.save)).performClick();
        ActivityConvertSuccess done = next(converter, ActivityConvertSuccess.class);

        String out = done.getIntent().getStringExtra("FilePath");
        // The output keeps the video's base name with "_MP3.mp3" added; for example talk42.mp4
        // becomes talk42_MP3.mp3.
        assertEquals(name + "_MP3.mp3", new File(out).getName());
        // Compared with the summary ShadowClip.seconds makes from the bytes written to the output
        // file.
        assertEquals("0..59 x60.0", ShadowClip.seconds(Files.readAllBytes(new File(out).toPath())));
        // The converted file must be in the music library under its output path.
        MediaItem song = MediaQuery.queryItem(0, out);
        assertNotNull("the audio is in the music library", song);

        withText(done.getWindow().getDecorView(), str(R.string.play)).performClick();
        settle();
        // Play must make the converted file the current item and open MusicPlayActivity.
        assertEquals(out, PlayerManager.getInstance().getCurrentItem().getPath());
        assertEquals(MusicPlayActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /** The way the app gets there: the picker's video tab, a tap on the video. */
    private ActivitConvertToMp3 pickVideo() throws Exception {
        ActivitySelectVideoToMp3 picker = Robolectric.buildActivity(ActivitySelectVideoToMp3.class).setup().get();
        TabLayout tabs = picker.findViewById(R.id.tab_layout);
        // Tab 1 is the picker's video tab.
        tabs.getTabAt(1).select();
        DialogKit.row(picker.getWindow().getDecorView(), name).performClick();
        ActivitConvertToMp3 converter = next(picker, ActivitConvertToMp3.class);
        // The converter receives the chosen paths as a list extra; its first entry must be this
        // video.
        assertEquals(video.getAbsolutePath(), converter.getIntent().getStringArrayListExtra("origin_path_list").get(0));
        return converter;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = null;
        // Settles before each check for up to 300 rounds, because the start can come after
        // background work.
        for (int i = 0; i < 300 && intent == null; i++) {
            settle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started after " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built with the started intent, so it receives the extras the previous
        // screen put there.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private static String str(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }
}
