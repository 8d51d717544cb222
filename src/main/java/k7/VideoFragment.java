/*
 * Browses a storage device's folders inside one page, with currentPath as the only navigation
 * state. onViewCreated builds a plain text-row adapter over the shared entries list and calls
 * loadData. The listing made in loadData(Object) comes back through onDataLoaded, which refills
 * entries. open and handleBackPressed both change currentPath and then call loadData again.
 * currentPath is saved and restored, so recreating the page keeps the open folder.
 */
package k7;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.FileData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.playback.FileListing;
import app.playback.VideoPlayHelper;
import online.video.hd.videoplayer.R;
import util.DensityUtils;

/**
 * The folders and videos under a path of a storage device (type 2: a USB device), one folder at a
 * time: a folder opens in place, a video plays with the folder's videos as the list, and back
 * goes up until the path the page was opened with.
 */
public class VideoFragment extends BaseFragment {
    /**
     * The folder the page was opened with. Back navigation stops here.
     */
    private String rootPath;
    /**
     * The folder being shown. Every call to loadData lists this path.
     */
    private String currentPath;
    /**
     * The rows on screen. Only onDataLoaded replaces the contents, and both the adapter and open
     * read them. The "type" and "name" arguments are stored but never read in this class.
     */
    private final List<FileData> entries = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static VideoFragment newInstance(int type, String path, String name) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("path", path);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_usb_video;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        rootPath = getArguments().getString("path");
        // A restored page reopens the folder it last showed. With no saved value, it starts at the
        // root.
        currentPath = savedInstanceState != null ? savedInstanceState.getString("current", rootPath) : rootPath;
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(parent.getContext(), 56)));
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(DensityUtils.dp2px(parent.getContext(), 16), 0, DensityUtils.dp2px(parent.getContext(), 16), 0);
                row.setCompoundDrawablePadding(DensityUtils.dp2px(parent.getContext(), 16));
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                row.setSingleLine(true);
                row.setTag("itemTextColor");
                skin.ThemeManager.getInstance().applyTheme(row, VideoFragment.this);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The entry is captured when the row is bound, so a click opens the entry this row
                // shows.
                final FileData entry = entries.get(position);
                TextView row = (TextView) holder.itemView;
                row.setText(entry.getName());
                row.setCompoundDrawablesWithIntrinsicBounds(entry.isDirectory() ? R.drawable.vector_default_folder_icon
                        : R.drawable.vector_default_frame_icon, 0, 0, 0);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(entry);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return entries.size();
            }
        };
        recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected Object loadData(Object param) {
        return FileListing.listDirectoryEntries(currentPath);
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        entries.clear();
        // Unchecked cast. It holds because loadData(Object) always returns FileListing's list of
        // entries.
        entries.addAll((List<FileData>) result);
        adapter.notifyDataSetChanged();
    }

    private void open(FileData entry) {
        if (entry.isDirectory()) {
            currentPath = entry.getPath();
            loadData();
            return;
        }
        // The play list holds only the files of the current folder, in list order, and skips
        // subfolders. chosen is matched by identity. For entries [dirA, v1, v2], a click on v2
        // gives the list [v1, v2] with v2 chosen.
        List<MediaItem> videos = new ArrayList<>();
        MediaItem chosen = null;
        for (FileData data : entries) {
            if (!data.isDirectory()) {
                MediaItem item = new MediaItem();
                item.setMediaType(1);
                item.setPath(data.getPath());
                item.setTitle(data.getName());
                videos.add(item);
                if (data == entry) {
                    chosen = item;
                }
            }
        }
        VideoPlayHelper.playItemInList(activity, videos, chosen);
    }

    @Override
    public boolean handleBackPressed() {
        // Returning false leaves back to the host, for example to close the page. This happens at
        // the root, or when no path is known.
        if (currentPath == null || currentPath.equals(rootPath)) {
            return false;
        }
        // Goes up one level, so /a/b/c becomes /a/b, and lists that folder. The equality check
        // above ends the climb once the path reaches rootPath.
        currentPath = new File(currentPath).getParent();
        loadData();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so the open folder survives recreation and is read back in
        // onViewCreated.
        outState.putString("current", currentPath);
    }
}
