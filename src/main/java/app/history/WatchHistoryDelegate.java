/*
 * Shows a WatchHistoryGroup as a vertical inner list of watch entries within a single row of a
 * delegate-driven list. It is chosen when the list given to setItems has exactly one entry, so
 * setItems has to precede isForViewType. setActivity has to precede bindView because the activity
 * is used to inflate rows, build the layout manager, show the entry menu and open URLs. Each row
 * displays an entry's name and URL; tapping the more icon opens its menu and tapping elsewhere
 * opens the URL.
 */
package app.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import skin.ThemeManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.entity.WatchItem;

import util.ListUtil;

import java.util.List;

import menu.WatchItemMenuDialog;

import model.WatchHistoryGroup;

import online.video.hd.videoplayer.R;

import delegate.DelegateViewHolder;
import delegate.ItemDelegate;

import web.WebLauncher;

public class WatchHistoryDelegate implements ItemDelegate
{

    private BaseActivity activity;
    private List items;
    private WatchHistoryGroup data;
    private LinearLayoutManager layoutManager;
    private WatchHistoryAdapter adapter;

    @Override
    public void setActivity(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean isForViewType(Object item, int position)
    {
        // Decided solely by the size of the setItems list, not by the item passed in: exactly one
        // entry matches, while zero or two do not.
        return ListUtil.getSize(items) == 1;
    }

    @Override
    public void bindView(DelegateViewHolder holder, Object item, int position)
    {
        RecyclerView recyclerView = holder.getItemView().findViewById(R.id.recyclerview);
        this.data = (WatchHistoryGroup) item;
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Fresh layout manager and adapter per bind, so a reused row never keeps the previous
        // group's entries.
        recyclerView.setAdapter(adapter = new WatchHistoryAdapter());
        adapter.setItems(data.getItems());
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.layout_recyclerview;
    }

    public void setItems(List items) {
        this.items = items;
    }


    public class WatchHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView moreButton;
        private TextView nameText;
        private TextView urlText;

        private WatchItem item;

        public WatchHistoryViewHolder(View itemView)
        {
            super(itemView);
            moreButton = itemView.findViewById(R.id.image_more);
            nameText = itemView.findViewById(R.id.name);
            urlText = itemView.findViewById(R.id.url);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // The theme is applied once, when the row view is created, not again on each bind.
            ThemeManager.getInstance().applyTheme(itemView);
        }

        public void bind(WatchItem item)
        {
            this.item = item;
            nameText.setText(item.getName());
            urlText.setText(item.getUrl());

        }

        @Override
        public void onClick(View v)
        {
            // The more icon and the whole row share this listener, so the view id tells the two
            // apart.
            if (v.getId() == R.id.image_more)
            {
                WatchItemMenuDialog dialog = WatchItemMenuDialog.newInstance(item);
                dialog.show(activity.getSupportFragmentManager(), null);
            } else
            {
                WebLauncher.openUrl(activity, item.getUrl(), false);
            }
        }
    }

    public class WatchHistoryAdapter extends RecyclerView.Adapter<WatchHistoryViewHolder>
    {
        private List items;

        public void bindItem(WatchHistoryViewHolder holder, int position)
        {
            // The cast assumes every element of the group's list is a WatchItem.
            holder.bind((WatchItem) items.get(position));
        }

        @Override
        public WatchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_watch_history_layout, parent, false);
            return new WatchHistoryViewHolder(view);
        }

        public void setItems(List items)
        {
            this.items = items;

            // Redraws the whole inner list, since the list reference is swapped as a whole.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return ListUtil.getSize(items);
        }

        @Override
        public void onBindViewHolder(@NonNull WatchHistoryViewHolder holder, int position)
        {
            bindItem(holder, position);
        }
    }

}
