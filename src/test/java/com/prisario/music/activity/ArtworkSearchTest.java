/*
 * Runs against a local MusicSearchServer started by MusicWebSearchTest, with the settings pointed
 * at it; the finally block always stops it. The first played song is retitled, and its
 * ArtworkDialog's from-net row opens ActivityArtworkSearch. Robolectric's web view renders
 * nothing, so the test fetches the loaded page itself, takes the first img src and passes it to
 * the page's JavaScript interface as a tap would. Saving then starts CropActivity. Its result is
 * fed back to the search screen, and success shows as an artwork path in MediaQuery and the search
 * screen finishing.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lb.library.web.CustomWebView;
import com.prisario.crop.CropActivity;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog.ArtworkDialog;
import app.dialog.DialogKit;
import app.ui.play.MusicPlayTest;
import d8.WebImageSearcher;
import database.MediaQuery;
import musicsearch.MusicSearchServer;
import online.video.hd.videoplayer.R;

/** The song menu's artwork from the web: the image search page, a tapped picture saved, cropped and applied. */
@RunWith(RobolectricTestRunner.class)
public class ArtworkSearchTest {

    @Test
    public void imagePickedOnTheWebBecomesTheSongArtwork() throws Exception {
        MusicSearchServer server = MusicWebSearchTest.service();
        try {
            MusicWebSearchTest.pointSettingsAt(server);
            MediaItem song = MusicPlayTest.playSongs().get(0);
            // Retitled before the dialog is built, so the AlbumData made from the song carries the
            // new title.
            song.setTitle("Blue Sky");
            MusicPlayActivity host = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
            ArtworkDialog.newInstance(new AlbumData(song)).show(host.getSupportFragmentManager(), null);
            DialogKit.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.album_from_net).performClick();
            ActivityArtworkSearch search = MusicWebSearchTest.next(host, ActivityArtworkSearch.class);

            // The web view shows the server's page; a tap on its picture reaches the page script's interface.
            CustomWebView web = search.findViewById(R.id.album_web_view);
            String page;
            try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
                // The "\\A" delimiter makes the whole stream a single token, so next() returns the
                // full page.
                page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            // Only the first img src is used.
            Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
            assertTrue(page, img.find());
            ((WebImageSearcher) shadowOf(web).getJavascriptInterface("ImageSelector")).select(img.group(1));
            DialogKit.settle();
            MusicWebSearchTest.save();
            // Waits up to 300 rounds for the crop screen to be requested, since saving finishes
            // over several rounds.
            for (int i = 0; i < 300 && shadowOf(search).peekNextStartedActivityForResult() == null; i++) DialogKit.settle();

            // The saved picture goes through the crop screen; its result applies the artwork and closes the search.
            Intent crop = shadowOf(search).getNextStartedActivityForResult().intent;
            CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
            for (int i = 0; i < 300 && !cropper.isFinishing(); i++) DialogKit.settle();
            assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
            // Robolectric does not route results between activities, so the cropper's result
            // intent is delivered to the search screen by hand.
            shadowOf(search).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
            // Stops polling as soon as an artwork path is stored, capped at 100 rounds.
            for (int i = 0; i < 100 && MediaQuery.queryArtworkPath(song) == null; i++) DialogKit.settle();
            assertNotNull(MediaQuery.queryArtworkPath(song));
            assertTrue(search.isFinishing());
        } finally {
            server.stop();
        }
    }
}
