/*
 * On a background thread, walks the song's lyric folder and then all of external storage down to a
 * fixed depth, collecting .lrc files without duplicate paths. Names containing the song title are
 * sorted first. A tap registers a file with the lyric loader and closes. A long tap opens the
 * rename/delete dialog and remembers the file in operatingFile, which refreshLyric uses to rename
 * or drop that row without scanning the disk again.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.dialog.LrcFileOperationDialog;
import app.lyricfile.LyricFileUtil;
import lyric.LyricLoader;
import online.video.hd.videoplayer.R;
import util.ToastUtil;

/**
 * The lyric files on the device for one song (from the lyric search dialog), best matches first:
 * a tap makes the file the song's lyric, a long tap renames or deletes it; the toolbar opens the
 * folder browser.
 */
public class ActivityLyricList extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Levels below each scan root: 0 is the root itself, so up to seven levels are listed.
     */
    private static final int MAX_DEPTH = 6;
    private MediaItem mediaItem;
    private ListScreen<LyricFile> list;
    /**
     * Set on a long tap and never cleared here. While it is set refreshLyric matches by identity,
     * and by name only when it is null.
     */
    private LyricFile operatingFile;

    public static void start(Activity activity, MediaItem item) {
        activity.startActivity(new Intent(activity, ActivityLyricList.class).putExtra("music", item));
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        mediaItem = getIntent().getParcelableExtra("music");
        return mediaItem == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_list_screen;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackNavigation(this, getString(R.string.lyric_files));
        list = new ListScreen<LyricFile>(contentView, false) {
            @Override
            CharSequence getTitle(LyricFile item) {
                return item.getName();
            }

            @Override
            CharSequence getSubtitle(LyricFile item) {
                return item.getDirectory();
            }
        };
        list.listView.setOnItemClickListener(this);
        list.listView.setOnItemLongClickListener(this);
        list.setItems(null, null);
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_lyric_browse, 0, R.string.lyric_browse).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_lyric_browse) {
            ActivityLrcBrowser.start(this, mediaItem);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        List<LyricFile> files = new ArrayList<>();
        // Only the parent folder of the path built for the title "x" is used, which gives the
        // lyric folder for this song.
        File lyricDir = new File(LyricFileUtil.getLyricPath(mediaItem, "x")).getParentFile();
        collect(lyricDir, 0, files);
        // Files found in both walks are kept once, since collect skips paths already in out; the
        // copy from the first walk is the one kept.
        collect(Environment.getExternalStorageDirectory(), 0, files);
        // String.valueOf turns a null title into "null" instead of throwing.
        final String title = String.valueOf(mediaItem.getTitle()).toLowerCase(Locale.ROOT);
        Collections.sort(files, (a, b) -> {
            boolean ma = a.getName().toLowerCase(Locale.ROOT).contains(title);
            boolean mb = b.getName().toLowerCase(Locale.ROOT).contains(title);
            // Example with title "song": [b.lrc, Song live.lrc, a.lrc] sorts to [Song live.lrc,
            // a.lrc, b.lrc].
            return ma != mb ? (ma ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName());
        });
        return files;
    }

    /** The .lrc files under dir, leaving out hidden folders. */
    private static void collect(File dir, int depth, List<LyricFile> out) {
        // A null dir, a depth past MAX_DEPTH and an unreadable folder (listFiles null) all end the
        // branch.
        File[] children = dir == null || depth > MAX_DEPTH ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f, depth + 1, out);
            } else if (f.getName().toLowerCase(Locale.ROOT).endsWith(".lrc")) {
                LyricFile file = new LyricFile(f.getAbsolutePath(), 0);
                // Keyed on the absolute path, so a file reached from both roots is listed once.
                if (!containsPath(out, file.getPath())) {
                    out.add(file);
                }
            }
        }
    }

    private static boolean containsPath(List<LyricFile> files, String path) {
        for (LyricFile f : files) {
            if (f.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        list.setItems((List<LyricFile>) result, getString(R.string.lyric_files_empty));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LyricLoader.setLyricPath(mediaItem, list.getItem(position).getPath());
        ToastUtil.show(this, R.string.lyric_set_success);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered for refreshLyric, which prefers this object over a name match.
        operatingFile = list.getItem(position);
        LrcFileOperationDialog.newInstance(operatingFile).show(getSupportFragmentManager(), null);
        return true;
    }

    /** A file was renamed from oldName to newName, or deleted (newName null). */
    public void refreshLyric(String oldName, String newName) {
        // Works on a copy of the shown items and walks backwards, so a removal does not shift the
        // indexes still to visit.
        List<LyricFile> files = new ArrayList<>(list.items);
        for (int i = files.size() - 1; i >= 0; i--) {
            LyricFile file = files.get(i);
            // With operatingFile set only that object is changed; otherwise every row named
            // oldName is, so a.lrc in two folders gets renamed in both rows.
            if (operatingFile != null ? file == operatingFile : file.getName().equals(oldName)) {
                if (newName == null) {
                    files.remove(i);
                } else {
                    // The path is rebuilt in the same folder with the new name, so the row keeps
                    // its directory subtitle.
                    file.setPath(new File(file.getDirectory(), newName).getPath());
                    file.setName(newName);
                }
            }
        }
        list.setItems(files, getString(R.string.lyric_files_empty));
    }
}
