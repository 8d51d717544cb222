/*
 * Keeps one current folder. open sets it and the toolbar subtitle, and refresh rebuilds the rows
 * from it, so every step of navigation goes through open. Browsing starts at the external storage
 * root, goes down on a folder tap and goes up on Back until it reaches that root. Choosing a file
 * stores its path as the song's lyric and closes the screen. A long tap on a file opens the
 * rename/delete dialog.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.dialog.LrcFileOperationDialog;
import lyric.LyricLoader;
import online.video.hd.videoplayer.R;
import util.ToastUtil;

/**
 * Browses the device's folders for a song's lyric (from the lyric file list): folders first, then
 * the .lrc files. A tap on a file makes it the song's lyric, a long tap renames or deletes it.
 */
public class ActivityLrcBrowser extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private MediaItem mediaItem;
    /**
     * The folder on screen, set by open; bindView opens the storage root, so it is set from then
     * on.
     */
    private File folder;
    private ListScreen<File> list;
    private CustomToolbarLayout toolbarLayout;

    public static void start(Activity activity, MediaItem item) {
        activity.startActivity(new Intent(activity, ActivityLrcBrowser.class).putExtra("music", item));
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
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackNavigation(this, getString(R.string.lyric_browse));
        list = new ListScreen<File>(contentView, false) {
            @Override
            CharSequence getTitle(File item) {
                return item.getName();
            }

            @Override
            CharSequence getSubtitle(File item) {
                return null;
            }
        };
        list.listView.setOnItemClickListener(this);
        list.listView.setOnItemLongClickListener(this);
        open(Environment.getExternalStorageDirectory());
    }

    private void open(File dir) {
        folder = dir;
        toolbarLayout.setSubTitle(dir.getPath());
        refresh();
    }

    /** Lists the open folder again (after a rename or delete). */
    public void refresh() {
        // listFiles returns null for a folder that cannot be read, and the list then shows as
        // empty.
        File[] children = folder.listFiles();
        List<File> entries = new ArrayList<>();
        if (children != null) {
            // Folders sort before files, and each group sorts by name ignoring case: [b.lrc, A/,
            // a.lrc, c/] becomes [A/, c/, a.lrc, b.lrc].
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : children) {
                // Hidden entries and non-.lrc files are dropped. The extension check ignores case,
                // so SONG.LRC is kept.
                if (!f.getName().startsWith(".") && (f.isDirectory() || f.getName().toLowerCase(Locale.ROOT).endsWith(".lrc"))) {
                    entries.add(f);
                }
            }
        }
        list.setItems(entries, getString(R.string.file_manager_directory_is_empty));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = list.getItem(position);
        if (file.isDirectory()) {
            open(file);
        } else {
            LyricLoader.setLyricPath(mediaItem, file.getPath());
            ToastUtil.show(this, R.string.lyric_set_success);
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        File file = list.getItem(position);
        if (file.isDirectory()) {
            // Folders have no long-tap action, and returning false leaves the event unconsumed.
            return false;
        }
        LrcFileOperationDialog.newInstance(new LyricFile(file.getPath(), 0)).show(getSupportFragmentManager(), null);
        return true;
    }

    /** Back goes up a folder until the storage root. */
    @Override
    public void onBackPressed() {
        File parent = folder.getParentFile();
        // Stops at the storage root even though it has a parent, and also at a filesystem root,
        // where getParentFile is null.
        if (parent != null && !folder.equals(Environment.getExternalStorageDirectory())) {
            open(parent);
        } else {
            super.onBackPressed();
        }
    }
}
