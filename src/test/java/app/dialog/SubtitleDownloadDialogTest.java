/*
 * Serves two subtitle files from a temporary folder through a local SubtitleServer. It points the
 * app's subtitle preferences at that server and opens a scanned video titled Sea Trip in the video
 * player through its folder screen. Each test opens the search form, submits it, and uses
 * waitFor() to step the main looper until the HTTP round trip has produced a result dialog or has
 * ended. The server is started in setUp() and stopped in tearDown() for every test. The saved file
 * and the latest toast are what the tests check.
 */
package app.dialog;

import static app.dialog.DialogKit.click;
import static app.dialog.DialogKit.fragment;
import static app.dialog.DialogKit.media;
import static app.dialog.DialogKit.row;
import static app.dialog.DialogKit.scan;
import static app.dialog.DialogKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import database.MediaQuery;
import lyric.LyricLoader;
import online.video.hd.videoplayer.R;
import subtitleserver.SubtitleServer;
import util.AppContext;

/** The player's online subtitle search: search a local service, pick a result, download it for the video. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleDownloadDialogTest {
    private SubtitleServer server;
    private File video;
    private VideoPlayActivity player;

    @Before
    public void setUp() throws Exception {
        File served = Files.createTempDirectory("subs").toFile();
        // Both files carry the video's title but differ in language and in their text, so the
        // saved file's content tells which one was downloaded.
        write(new File(served, "Sea Trip.en.srt"), "1\n00:00:01,000 --> 00:00:02,000\nHello\n");
        write(new File(served, "Sea Trip.fr.srt"), "1\n00:00:01,000 --> 00:00:02,000\nBonjour\n");
        server = new SubtitleServer(served);
        // commit() writes synchronously, so the stored base URL is in place before the first
        // search reads the preferences.
        AppContext.getInstance().getContext().getSharedPreferences("subtitle_download", 0).edit()
                .putString("subtitle_base_url", server.getBaseUrl()).commit();

        File dir = new File(Environment.getExternalStorageDirectory(), "Films" + System.nanoTime());
        video = media(dir, "trip.mp4", "Sea Trip");
        scan();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class);
        // The folder screen takes the video's folder set from this extra, looked up by the
        // folder's path.
        intent.putExtra("key_video_set", MediaQuery.queryFolderByPath(-21, dir.getAbsolutePath()).get(0));
        FolderVideoActivity folder = Robolectric.buildActivity(FolderVideoActivity.class, intent).setup().get();
        row(folder.getWindow().getDecorView(), "trip").performClick();
        settle();
        // The row tap only records an Intent. The player is built from that Intent so it gets the
        // same extras it would in the app.
        player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        settle();
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passes or fails, so every test's server is stopped.
        server.stop();
    }

    @Test
    public void searchInChosenLanguageAndDownloadForTheVideo() throws Exception {
        View form = openSearch();
        TextView language = form.findViewById(R.id.subtitle_language);
        ((Spanned) language.getText()).getSpans(0, language.length(), ClickableSpan.class)[0].onClick(language);
        View languages = fragment(player, SubtitleLanguageDialog.class).getView();
        // English starts among the chosen languages in the first list and is removed there. French
        // is added from the second list, so only French remains, as the label check below shows.
        row(languages.findViewById(R.id.subtitle_language_recycler1), "English").findViewById(R.id.language_item_remove).performClick();
        click(languages.findViewById(R.id.subtitle_language_recycler2), "français");
        languages.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertEquals(player.getString(R.string.subtitle_language) + ": French", language.getText().toString());

        form.findViewById(R.id.dialog_button_ok).performClick();
        // The search runs over HTTP, so the result dialog is polled for instead of being read at
        // once.
        View results = waitFor(SubtitleSearchResultDialog.class).getView();
        click(results, "Sea Trip.fr.srt");
        results.findViewById(R.id.dialog_button_ok).performClick();
        // Waits until the download's progress dialog has gone before the saved subtitle is read.
        waitFor(null);

        // The file is read from the path the lyric loader gives for this video's subtitle. Finding
        // Bonjour proves the French file was fetched, not the English one.
        String saved = LyricLoader.getSubtitlePath(video.getAbsolutePath());
        assertTrue(new String(Files.readAllBytes(new File(saved).toPath()), "UTF-8").contains("Bonjour"));
        assertEquals(player.getString(R.string.subtitle_download_succeed, "Sea Trip.fr.srt"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankKeywordIsRefusedAndNothingFoundIsTold() throws Exception {
        View form = openSearch();
        EditText keyword = form.findViewById(R.id.subtitle_edit);
        assertEquals("Sea Trip", keyword.getText().toString());
        // A keyword of only a space is refused: the form stays added and no search starts.
        keyword.setText(" ");
        form.findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(fragment(player, SubtitleDownloadDialog.class).isAdded());

        // Mountain matches neither served file name, so the search ends with the not-found toast.
        keyword.setText("Mountain");
        form.findViewById(R.id.dialog_button_ok).performClick();
        waitFor(null);
        assertEquals(player.getString(R.string.subtitle_search_failed2), ShadowToast.getTextOfLatestToast());
    }

    private View openSearch() {
        player.onControlPrevious();
        return fragment(player, SubtitleDownloadDialog.class).getView();
    }

    /** Waits for the HTTP work: until a dialog of the class shows, or (null) until the progress dialog is gone. */
    private <T extends androidx.fragment.app.Fragment> T waitFor(Class<T> cls) throws Exception {
        // Runs up to 300 settle rounds. With a class it returns the first fragment of that class.
        // With null it returns in the first round where no SubtitleProgressDialog is among the
        // fragments.
        for (int i = 0; i < 300; i++) {
            settle();
            boolean progress = false;
            for (androidx.fragment.app.Fragment f : player.getSupportFragmentManager().getFragments()) {
                if (cls != null && cls.isInstance(f)) return cls.cast(f);
                progress |= f instanceof SubtitleProgressDialog;
            }
            if (cls == null && !progress) return null;
        }
        // The latest toast goes into the message to show what the app last reported when the wait
        // ran out.
        throw new AssertionError("timed out waiting for " + cls + ", toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void write(File f, String text) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }
}
