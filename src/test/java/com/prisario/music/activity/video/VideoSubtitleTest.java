/*
 * Writes a two-cue SRT file beside a sample video and sets subtitle colour and size in VideoPrefs,
 * then opens the player on that video. It checks the subtitle view's style, then its text at
 * several points on the timeline and after a seek. Last, a vertical drag that starts on the
 * subtitle must move it by the dragged distance and leave the window brightness as it was. The
 * folder comes from Videos.folder, so the video and the subtitle share one directory and the base
 * name "Sea".
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import app.dialog.DialogKit;
import app.videoplayer.prefs.VideoPrefs;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** A subtitle file beside the video shows line by line in the style set, and a drag moves it. */
@RunWith(RobolectricTestRunner.class)
public class VideoSubtitleTest {

    @After
    public void close() {
        Screens.close();
    }

    @Test
    public void localSrtShowsInTheStyleAndDragsUp() throws Exception {
        MediaSet set = Videos.folder("Clips", "Sea");
        // The name matches the Sea.mp4 that Videos.folder wrote into the same directory.
        try (FileWriter srt = new FileWriter(new File(set.getPath(), "Sea.srt"))) {
            // Cue 1 runs from 1 to 4 s and holds a <b> tag, which the later check expects to be
            // stripped to "Hello sea". Cue 2 runs from 5 to 9.5 s over two lines, and the check
            // expects its newline to be kept.
            srt.write("1\n00:00:01,000 --> 00:00:04,000\nHello <b>sea</b>\n\n2\n00:00:05,000 --> 00:00:09,500\nSecond line\nof two\n");
        }
        // Both values are set before Screens.play, so the screen reads them when it opens.
        VideoPrefs.getInstance().setSubtitleColor(0xFFFFFF00);
        VideoPrefs.getInstance().setSubtitleSize(20);
        VideoPlayActivity screen = Screens.play(set, "Sea");
        TextView subtitle = screen.findViewById(R.id.player_subtitle_view);
        assertEquals(0xFFFFFF00, subtitle.getCurrentTextColor());
        // Size 20 is in sp, so the expected pixel size is 20 × scaledDensity, with a tolerance of
        // 0.1 px; at scaledDensity 2.0 that is 40 px.
        assertEquals(20 * screen.getResources().getDisplayMetrics().scaledDensity, subtitle.getTextSize(), 0.1f);

        // 2 s lies inside cue 1 (1–4 s).
        Screens.idle(2000);
        assertEquals("Hello sea", subtitle.getText().toString());
        // 6 s in total, inside cue 2 (5–9.5 s).
        Screens.idle(4000);
        assertEquals("Second line\nof two", subtitle.getText().toString());
        // 10 s is past cue 2's end at 9.5 s, so no cue applies and the text is empty.
        Screens.idle(4000);
        assertEquals("", subtitle.getText().toString());

        View video = screen.findViewById(R.id.surface_overlay_view);
        // Seeks back into cue 2 so the subtitle has text and a size for the drag to start on.
        PlayerManager.getInstance().seekTo(6000);
        DialogKit.settle();
        assertEquals("Second line\nof two", subtitle.getText().toString());
        int[] at = new int[2];
        int[] origin = new int[2];
        subtitle.getLocationInWindow(at);
        video.getLocationInWindow(origin);
        // The subtitle's centre, as a fraction of the overlay's size, measured from the overlay's
        // window position. For example, an overlay at y 0 with height 1000 and a subtitle at y 800
        // with height 40 give fy = (800 + 20) / 1000 = 0.82.
        float fx = (at[0] - origin[0] + subtitle.getWidth() / 2f) / video.getWidth();
        float fy = (at[1] - origin[1] + subtitle.getHeight() / 2f) / video.getHeight();
        // Read before the drag, so a vertical drag taken as a brightness gesture would show up as
        // a change.
        float brightness = screen.getWindow().getAttributes().screenBrightness;
        Screens.swipe(video, fx, fy, fx, fy - 0.05f, fx, fy - 0.2f);
        // The swipe ends 0.2 of the overlay height above its start, so the translation should be
        // −0.2 × height, within 2 px.
        assertEquals(-0.2f * video.getHeight(), subtitle.getTranslationY(), 2f);
        assertEquals("the drag moved only the subtitle", brightness, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(subtitle.isShown());
    }
}
