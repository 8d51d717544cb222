package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import online.video.hd.videoplayer.R;
import player.PlayerManager;

/** A video opened from the videos tab or from another app plays on the player screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void videoFromAFolderPlays() throws Exception {
        VideoPlayActivity player = Screens.play("Sea", "Sky");
        Screens.idle(2000);
        assertTrue(PlayerManager.getInstance().isPlaying());
        System.out.println("pos=" + PlayerManager.getInstance().getCurrentPosition());
        assertEquals("Sea", ((TextView) player.findViewById(R.id.video_overlay_title)).getText().toString());
        assertEquals("01:00", ((TextView) player.findViewById(R.id.video_overlay_max_time)).getText().toString());
        System.out.println("cur=" + ((TextView) player.findViewById(R.id.video_overlay_current_time)).getText());
    }
}
