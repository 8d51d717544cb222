/*
 * Lets the user walk the storage tree and start videos from it. open() records the folder as
 * currentPath, shows it and hands the path to loadData. loadDataInBackgroundThread lists the
 * entries and builds a content line for each subfolder. onDataLoaded swaps both lists into the
 * adapter only if the result is still for currentPath. The entries and descriptions lists match by
 * index and FileAdapter reads both. Clicking a folder calls open() again, Back climbs to the
 * parent, and the folder survives recreation through the "path" key of the saved state.
 */
package com.prisario.music.activity.video;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.FileData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.playback.FileListing;
import app.playback.MediaSetUtil;
import app.playback.VideoPlayHelper;
import skin.ThemeManager;

import online.video.hd.videoplayer.R;

/**
 * Directory: browses the device storage folder by folder, listing subfolders (with what they
 * hold) and video files. A folder opens, a video plays with the other videos of its folder, Back
 * goes up a folder until the storage root.
 */
public class ActivityFile extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Entries of the shown folder and, at the same index in descriptions, the content line for
     * each (null for files); onDataLoaded always replaces both together.
     */
    private final List<FileData> entries = new ArrayList<>();
    private final List<String> descriptions = new ArrayList<>();
    /**
     * Set before loading starts, so that onDataLoaded can recognise and drop results for a folder
     * that is no longer shown.
     */
    private String currentPath;
    private TextView pathView;
    private ListView listView;
    private View emptyView;
    private FileAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setTitleRes(this, R.string.video_left_menu_directory);
        pathView = findViewById(R.id.file_path);
        listView = findViewById(R.id.file_list);
        emptyView = findViewById(R.id.file_empty);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // After recreation the saved "path" is reopened; a fresh start opens the external storage
        // root.
        open(savedInstanceState != null ? savedInstanceState.getString("path")
                : Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    private void open(String path) {
        currentPath = path;
        pathView.setText(path);
        loadData(path);
    }

    /** The folder's entries with a line on each subfolder's content. */
    @Override
    protected Object loadDataInBackgroundThread(Object path) {
        List<FileData> list = FileListing.listDirectoryEntries((String) path);
        List<String> texts = new ArrayList<>();
        for (FileData data : list) {
            if (data.isDirectory()) {
                int folders = 0;
                int videos = 0;
                // Each subfolder is itself listed one level down to count what it holds; every
                // child that is not a directory is counted as a video, so the count follows
                // whatever FileListing.listDirectoryEntries returns.
                List<FileData> children = FileListing.listDirectoryEntries(data.getPath());
                for (FileData child : children) {
                    if (child.isDirectory()) {
                        folders++;
                    } else {
                        videos++;
                    }
                }
                // For example, 2 subfolders and 5 files give (2, 5, false), and an empty folder
                // gives (0, 0, true).
                texts.add(MediaSetUtil.describeFolderContents(this, folders, videos, children.isEmpty()));
            } else {
                // Null keeps the two lists aligned by index; the adapter hides the count line for
                // files.
                texts.add(null);
            }
        }
        // The path travels with the result so onDataLoaded can tell which folder it belongs to.
        return new Object[]{path, list, texts};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object arg, Object result) {
        Object[] data = (Object[]) result;
        // For example, tapping into folder A and pressing Back before A loads sets currentPath
        // back to the parent, so A's late result no longer matches and is dropped.
        if (!data[0].equals(currentPath)) {
            return;
        }
        entries.clear();
        entries.addAll((List<FileData>) data[1]);
        descriptions.clear();
        descriptions.addAll((List<String>) data[2]);
        adapter.notifyDataSetChanged();
        // Scrolls to the top so a newly opened folder does not keep the previous folder's scroll
        // position.
        listView.setSelection(0);
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(entries.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileData data = entries.get(position);
        if (data.isDirectory()) {
            open(data.getPath());
            return;
        }
        // The playlist is every file of the shown folder, in list order; the clicked item is found
        // by identity, so it is the one built from the tapped entry.
        List<MediaItem> videos = new ArrayList<>();
        MediaItem clicked = null;
        for (FileData entry : entries) {
            if (!entry.isDirectory()) {
                MediaItem item = MediaItem.createDefault(1);
                item.setPath(entry.getPath());
                item.setTitle(entry.getName());
                videos.add(item);
                if (entry == data) {
                    clicked = item;
                }
            }
        }
        VideoPlayHelper.playItemInList(this, videos, clicked);
    }

    @Override
    public void onBackPressed() {
        // getParent() is null at the filesystem root; there, or at the storage root, Back leaves
        // the activity as usual.
        String parent = new File(currentPath).getParent();
        if (!FileListing.isRootStorage(currentPath) && parent != null) {
            open(parent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in bindView when the activity is recreated.
        outState.putString("path", currentPath);
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids hold only until the entries are replaced.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Rows are inflated once and then recycled; the shared folder-row layout has its
                // more button and path line hidden, and the theme is applied only when a row is
                // inflated.
                view = getLayoutInflater().inflate(R.layout.layout_video_folder_list_item, parent, false);
                view.findViewById(R.id.video_folder_item_more).setVisibility(View.GONE);
                view.findViewById(R.id.video_folder_item_path).setVisibility(View.GONE);
                ThemeManager.getInstance().applyTheme(view);
            }
            FileData data = entries.get(position);
            ((ImageView) view.findViewById(R.id.video_folder_item_image)).setImageResource(data.isDirectory()
                    ? R.drawable.vector_main_folder : MediaSetUtil.getDefaultCoverIcon(false, false));
            ((TextView) view.findViewById(R.id.video_folder_item_name)).setText(data.getName());
            TextView countView = view.findViewById(R.id.video_folder_item_count);
            countView.setText(descriptions.get(position));
            // Files carry null descriptions, so only folder rows show the count line.
            countView.setVisibility(data.isDirectory() ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
