/*
 * Lists the media sets from MediaQuery.queryMediaSets(1, 4, true), one per row, each with a button
 * that toggles whether the set is hidden. bindView sets up the toolbar, the recycler view and an
 * empty-state view, then calls loadData. The query runs in loadDataInBackgroundThread, and
 * onDataLoaded hands the list to the adapter and shows or hides the empty view. A click writes the
 * new state through MediaQuery.updateHidden; only when that succeeds does it flip the set in
 * memory, redraw the list and ask PlayerManager2 to refresh its media sets.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import skin.ThemeManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;

import database.MediaQuery;

import util.ListUtil;

import emptyview.EmptyViewController;

import java.util.List;

import online.video.hd.videoplayer.R;

import player.PlayerManager2;

public class ManagerScanListActivity extends BaseActivity {
    private CustomToolbarLayout toolbarLayout;
    private MusicRecyclerView recyclerView;
    /**
     * Assigned in loadDataInBackgroundThread and read in onDataLoaded; it stays null until the
     * first load finishes.
     */
    private List<MediaSet> scanList;
    private MediaSetAdapter adapter;
    private EmptyViewController emptyStateHelper;

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setTitleRes(this, R.string.manager_scan_list);

        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        // A GridLayoutManager with a span count of 1 lays rows out as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // scanList is still null here, so getItemCount returns 0 and the list starts empty until
        // onDataLoaded calls setItems.
        adapter = new MediaSetAdapter(scanList, this);
        recyclerView.setAdapter(adapter);

        emptyStateHelper = new EmptyViewController(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyStateHelper.setMessage(getString(R.string.no_video_file_tips_main));
        emptyStateHelper.setIcon(R.drawable.vector_no_video);

        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_manager_scanlist_activity;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object param) {
        scanList = MediaQuery.queryMediaSets(1, 4, true);
        return scanList;
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        adapter.setItems(scanList);
        // The empty-state view shows exactly when the loaded list has no entries.
        if (!ListUtil.isEmpty(scanList)) {
            emptyStateHelper.hide();
        } else {
            emptyStateHelper.show();
        }
    }

    public class MediaSetAdapter extends RecyclerView.Adapter {
        private List<MediaSet> mediaSetList;
        private Context context;

        public MediaSetAdapter(List<MediaSet> mediaSetList, Context context) {
            this.mediaSetList = mediaSetList;
            this.context = context;
        }

        public void setItems(List<MediaSet> items) {
            this.mediaSetList = items;
            // Keeps the given list reference rather than a copy and redraws every row.
            notifyDataSetChanged();
        }

        public void bindItem(MediaSetViewHolder viewHolder, int position) {
            viewHolder.bind(mediaSetList.get(position));
        }

        @Override
        public MediaSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MediaSetViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_manager_scan_list_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return mediaSetList == null ? 0 : mediaSetList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MediaSetViewHolder) holder, position);
        }
    }

    public class MediaSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, hideView;
        private MediaSet mediaSet;

        public MediaSetViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            hideView = itemView.findViewById(R.id.hide);
            hideView.setOnClickListener(this);
        }

        public void bind(MediaSet set) {
            this.mediaSet = set;
            // A hidden set gets its whole name struck through, and its button reads show in the
            // secondary colour; a visible set reads hide in the primary colour.
            if (set.isHidden()) {
                SpannableString spannableString = new SpannableString(set.getDisplayName());
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(spannableString);
            } else {
                nameView.setText(set.getDisplayName());
            }
            hideView.setText(set.isHidden() ? R.string.list_show : R.string.list_hide);
            // The theme is applied to the row first, so the button colour set on the next line is
            // not overwritten by it.
            ThemeManager.getInstance().applyTheme(itemView);
            hideView.setTextColor(set.isHidden() ? ThemeManager.getInstance().getCurrentTheme().getSecondaryColor() : ThemeManager.getInstance().getCurrentTheme().getPrimaryColor());
        }

        @Override
        public void onClick(View v) {
            // updateHidden receives the current hidden flag and display name. The in-memory flag
            // flips only if it returns true, so a failed update leaves the row unchanged; on
            // success the whole list is redrawn, not just this row.
            if (MediaQuery.updateHidden(mediaSet.isHidden(), mediaSet.getDisplayName())) {
                mediaSet.setHidden(!mediaSet.isHidden());
                adapter.notifyDataSetChanged();
                PlayerManager2.getInstance().refreshMediaSets();
            }
        }
    }
}
