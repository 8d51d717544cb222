/*
 * Shows a searchable list of video folders to pick from. newInstance packs a MediaSet and a search
 * text into the arguments; onViewCreated reads them, builds the list and its empty view, and
 * starts loading. onDataLoaded stores the queried folders and filters them by the saved text.
 * filterFolders and updateFolderList keep the full list, the filtered list and the adapter's
 * keyword in step, and tapping a row hands its MediaSet to the parent VideoOrFolderFragment. A
 * RestoreEvent reloads the folders, and a theme change rebinds every row.
 */
package app.video.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ArrayUtils;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.LocationAware;
import com.prisario.music.view.BaseRecyclerAdapter.BaseViewHolder;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import themecore.Theme;
import themecore.TagInterpreter;
import skin.ThemeManager;

import bus.Subscribe;

import database.MediaQuery;

import util.DateFormatUtils;

import event.RestoreEvent;

import imageloader.ImageLoader;

import emptyview.EmptyViewController;

import app.media.ui.VideoOrFolderFragment;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class SelectVideoFolderFragment extends BaseFragment {

    private CustomToolbarLayout toolbarLayout;

    private EmptyViewController emptyViewHelper;

    private MusicRecyclerView recyclerView;

    private VideoFolderAdapter folderAdapter;

    private MediaSet mediaSet;

    /**
     * Full result of the last load; filteredFolders is a reused buffer that holds the matches for
     * a non-empty keyword.
     */
    private List folders = new ArrayList();

    private List filteredFolders = new ArrayList();
    /**
     * Last keyword given to filterFolders; onDataLoaded applies it again, so a reload keeps the
     * current filter.
     */
    private String searchText = "";

    /**
     * The keys "set" and "editString" must match the ones read back in onViewCreated.
     */
    public static SelectVideoFolderFragment newInstance(MediaSet mediaSet, String searchText) {
        SelectVideoFolderFragment selectVideoFolderFragment = new SelectVideoFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putString("editString", searchText);
        selectVideoFolderFragment.setArguments(bundle);
        return selectVideoFolderFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_video_folder;
    }

    @Override
    protected Object loadData(Object param) {
        // Ignores param; onDataLoaded casts whatever this returns to a List of folders.
        return MediaQuery.queryMediaSets(1, -6, true);
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults: no MediaSet and an empty search text.
        if (arguments != null) {
            this.mediaSet = (MediaSet) getArguments().getParcelable("set");
            this.searchText = getArguments().getString("editString");
        }
        DateFormatUtils.init();
        setHasOptionsMenu(true);
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) view.findViewById(R.id.custom_toolbar_layout);
        this.toolbarLayout = customToolbarLayout;
        // The toolbar inside this picker stays hidden.
        customToolbarLayout.setVisibility(View.GONE);
        MusicRecyclerView musicRecyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView = musicRecyclerView;
        musicRecyclerView.setFastScrollEnabled(true);
        this.recyclerView.setHasFixedSize(true);
        VideoFolderAdapter videoFolderAdapter = new VideoFolderAdapter(layoutInflater);
        this.folderAdapter = videoFolderAdapter;
        this.recyclerView.setAdapter(videoFolderAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        // Pairs the list with the placeholder layout; updateFolderList switches between the two
        // depending on the row count.
        EmptyViewController emptyViewController = new EmptyViewController(this.recyclerView, view.findViewById(R.id.layout_list_empty));
        this.emptyViewHelper = emptyViewController;
        emptyViewController.setEmptyText(this.activity.getString(R.string.no_video_file_tips_main));
        this.emptyViewHelper.setEmptyImage(R.drawable.vector_no_video);
        // Called last so the adapter and empty view already exist when the results are delivered.
        loadData();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        this.folders = (List) result;
        // Applies the saved text to the new data; an empty text shows the full list.
        filterFolders(this.searchText);
    }

    @Override
    public void refreshLocation(LocationAware locationAware, RecyclerLocationView recyclerLocationView) {
        super.refreshLocation(locationAware, recyclerLocationView);
        // Both the floating button and the location indicator stay hidden in this picker.
        if (locationAware instanceof CustomFloatingActionButton) {
            ((CustomFloatingActionButton) locationAware).setAllowShown(false);
        }
        recyclerLocationView.setAllowShown(false);
    }

    public void filterFolders(String keyword) {
        // Stored before the keyword is normalised, so a null keyword is saved as null while the
        // adapter gets an empty string.
        this.searchText = keyword;
        this.filteredFolders.clear();
        List list = this.folders;
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        } else {
            // Case-insensitive substring match, and folders without a name never match; for
            // keyword "cam", "Camera" and "WebCAM" match and "Movies" does not.
            String lowerCase = keyword.toLowerCase();
            for (MediaSet mediaSet : (List<MediaSet>) this.folders) {
                if (mediaSet.getName() != null && mediaSet.getName().toLowerCase().contains(lowerCase)) {
                    this.filteredFolders.add(mediaSet);
                }
            }
            // The adapter receives filteredFolders itself, so the clear at the next call also
            // empties the adapter's data until setData notifies it again.
            list = this.filteredFolders;
        }
        updateFolderList(list, keyword);
    }

    public void updateFolderList(List list, String keyword) {
        // Does nothing before onViewCreated creates the adapter; the empty view is created right
        // after it, so it exists whenever this branch runs.
        if (this.folderAdapter != null) {
            this.folderAdapter.setData(list, keyword);
            if (this.folderAdapter.getItemCount() > 0) {
                this.emptyViewHelper.hide();
            } else {
                this.emptyViewHelper.show();
            }
        }
    }

    private class FolderViewHolder extends BaseViewHolder implements View.OnClickListener, TagInterpreter {

        TextView countText;

        ImageView folderImage;

        TextView nameText;

        ImageView sdImage;

        private MediaSet mediaSet;

        public FolderViewHolder(View view) {
            super(view);
            this.folderImage = (ImageView) view.findViewById(R.id.video_folder_item_image);
            this.sdImage = (ImageView) view.findViewById(R.id.video_folder_sd_image);
            this.nameText = (TextView) view.findViewById(R.id.video_folder_item_name);
            this.countText = (TextView) view.findViewById(R.id.video_folder_item_count);
            this.itemView.setOnClickListener(this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // Highlights the keyword in the accent colour only while filtering; otherwise the
            // plain name is shown.
            if (!TextUtils.isEmpty(SelectVideoFolderFragment.this.folderAdapter.getKeyword())) {
                this.nameText.setText(ArrayUtils.highlightKeyword(mediaSet.getName(), SelectVideoFolderFragment.this.folderAdapter.getKeyword(), ThemeManager.getInstance().getCurrentTheme().getAccentColor()));
            } else {
                this.nameText.setText(mediaSet.getName());
            }
            String label = mediaSet.getCount() + "  " + SelectVideoFolderFragment.this.activity.getResources().getString(R.string.des_video_count);
            String plural = mediaSet.getCount() + "  " + SelectVideoFolderFragment.this.activity.getResources().getString(R.string.des_videos_count);
            // The singular label is used only for exactly one video; 0 and 2 both get the plural
            // string.
            if (mediaSet.getCount() != 1) {
                label = plural;
            }
            this.countText.setText(label);
            ImageLoader.loadImage(this.folderImage, R.drawable.vector_main_folder);
            this.sdImage.setVisibility(mediaSet.isSdCard() ? View.VISIBLE : View.GONE);
            // Reapplies the theme on every bind with this holder as interpreter, which is how
            // notifyDataSetChanged after a theme change restyles the rows.
            ThemeManager.getInstance().applyTheme(this.itemView, this);
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            // Dims the folder icon to 0.3 alpha on non-light themes and the SD icon to 0.4; any
            // other tag returns false so it is not treated as handled.
            if ("folder_icon".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setAlpha(!theme.isLightTheme() ? 0.3f : 1.0f);
                }
                return true;
            }
            if (!"sd_icon".equals(tag)) {
                return false;
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setAlpha(!theme.isLightTheme() ? 0.4f : 1.0f);
            }
            return true;
        }

        /**
         * Requires the parent fragment to be a VideoOrFolderFragment, and passes 1 and the bound
         * MediaSet to its showContent.
         */
        @Override
        public void onClick(View view) {
            ((VideoOrFolderFragment) SelectVideoFolderFragment.this.getParentFragment()).showContent(1, this.mediaSet);
        }
    }

    @Subscribe
    public void onMediaQueueChanged(RestoreEvent restoreEvent) {
        // Reloads the folders on each RestoreEvent; onDataLoaded then applies the saved keyword
        // again.
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Refreshes the options menu and rebinds every row so that bind reapplies the new theme.
        this.activity.supportInvalidateOptionsMenu();
        if (this.folderAdapter != null) {
            this.folderAdapter.notifyDataSetChanged();
        }
    }

    private class VideoFolderAdapter extends RecyclerView.Adapter {
        private List folderList;
        private String keyword;
        private LayoutInflater inflater;

        public VideoFolderAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        public String getKeyword() {
            return this.keyword;
        }

        public void bindFolder(BaseViewHolder baseViewHolder, int position) {
            ((FolderViewHolder) baseViewHolder).bind((MediaSet) this.folderList.get(position));
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FolderViewHolder(inflater.inflate(R.layout.layout_video_folder_play_list_select, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // Zero until setData is first called.
            return this.folderList == null ? 0 : this.folderList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not stay attached to a folder when filtering
            // changes the list.
            return position;
        }

        public void setData(List list, String keyword) {
            this.folderList = list;
            this.keyword = keyword;
            // Notifies a full refresh because both the list and the keyword may have changed.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindFolder((BaseViewHolder) viewHolder, position);
        }
    }
}
