/*
 * Shows the saved search terms as a vertical list that stays in step with add and remove events,
 * and lets the user run a term again. loadData fetches the list, and onDataLoaded hands it to
 * SearchTagAdapter and shows the title only when there is at least one entry. After that,
 * onCustomEvent changes the adapter's list in place: it puts new entries at the top and removes
 * deleted ones, toggling the title as the count moves between zero and non-zero. Each row's
 * SearchTagViewHolder handles two kinds of click: one on the delete icon and one on the rest of
 * the row.
 */
package app.media.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.SearchInfo;
import com.prisario.music.activity.base.BaseFragment;

import util.SearchInfoChecks;

import app.videoplayer.prefs.SearchSession;

import util.DensityUtils;
import util.ListUtil;

import app.holder.SearchInfoCache;
import app.holder.SearchInfoHolder;
import app.holder.SearchInfoWrapper;

import skin.ThemeManager;

import decoration.DividerDecoration;

import player.PlayerManager;

import java.util.List;

import online.video.hd.videoplayer.R;

public class SearchTagFragment extends BaseFragment {

    /**
     * Heading above the list; its visibility tracks whether the adapter holds any entries.
     */
    private TextView titleView;

    private RecyclerView recyclerView;

    private SearchTagAdapter adapter;

    public static SearchTagFragment newInstance() {
        return new SearchTagFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_search_tag;
    }

    @Override
    protected Object loadData(Object arg) {
        return SearchInfoChecks.getSearchInfos();
    }

    /**
     * Sets up the list before loading. The adapter must exist before loadData runs, because
     * onDataLoaded and onCustomEvent both use it.
     */
    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        this.titleView = rootView.findViewById(R.id.title);
        this.recyclerView = rootView.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Thin divider (1dp thick) in the theme's divider colour, using a 16dp value as the third
        // argument.
        this.recyclerView.addItemDecoration(new DividerDecoration(DensityUtils.dpToPx(context, 1.0F), ThemeManager.getInstance().getTheme().getDividerColor(), DensityUtils.dpToPx(context, 16.0F)));
        this.adapter = new SearchTagAdapter();
        this.recyclerView.setAdapter(adapter);

        loadData();

    }

    /**
     * The result is the list returned by loadData above. An empty list hides the heading.
     */
    @Override
    protected void onDataLoaded(Object arg, Object result) {
        List<SearchInfo> searchInfos = (List<SearchInfo>) result;
        titleView.setVisibility(ListUtil.isEmpty(searchInfos) ? View.GONE : View.VISIBLE);
        adapter.setItems(searchInfos);
    }

    /**
     * A SearchInfoCache event inserts its info at the top, and a SearchInfoWrapper event removes
     * the matching info. Any other event type is ignored.
     */
    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof SearchInfoCache) {
            SearchInfo info = ((SearchInfoCache) event).getInfo();
            adapter.addItem(info);
            if (adapter.getItemCount() > 0) {
                titleView.setVisibility(View.VISIBLE);
            }
        } else if (event instanceof SearchInfoWrapper) {
            SearchInfo info = ((SearchInfoWrapper) event).getInfo();
            adapter.removeItem(info);
            if (adapter.getItemCount() == 0) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adapter over the list received in setItems. addItem and removeItem change that same list
     * object, so whoever passed it in sees the changes too.
     */
    public class SearchTagAdapter extends RecyclerView.Adapter<SearchTagViewHolder> {

        private List<SearchInfo> items;

        public void setItems(List<SearchInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Inserts at index 0 so the newest entry shows first, and animates only that row.
         */
        public void addItem(SearchInfo info) {
            this.items.add(0, info);
            notifyItemInserted(0);
        }

        public void bindItem(SearchTagViewHolder holder, int position) {
            holder.bindInfo(items.get(position));
        }

        @Override
        public SearchTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_search_tag_layout, parent, false);
            return new SearchTagViewHolder(contentView);
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(items);
        }

        /**
         * Finds the entry with indexOf, which uses SearchInfo.equals. If no entry matches, indexOf
         * returns -1 and the list stays unchanged.
         */
        public void removeItem(SearchInfo info) {
            int index = items.indexOf(info);
            if (index >= 0 && index < items.size()) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }

        @Override
        public void onBindViewHolder(SearchTagViewHolder holder, int position) {
            bindItem(holder, position);
        }
    }

    /**
     * Holds the SearchInfo bound most recently, so a click acts on whatever row this recycled view
     * is showing at the time.
     */
    public class SearchTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;

        private AppCompatImageView deleteView;

        private SearchInfo info;

        public SearchTagViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            this.deleteView = itemView.findViewById(R.id.delete_iv);
            this.deleteView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // Registers the row view with ThemeManager so its theme can be applied to it.
            ThemeManager.getInstance().register(itemView);
        }

        public void bindInfo(SearchInfo info) {
            this.info = info;
            this.nameView.setText(info.getSearchText());
        }

        /**
         * A tap on the delete icon passes the bound info to SearchSession.saveSearchInfo. A tap
         * anywhere else on the row wraps the info in SearchInfoHolder and hands it to
         * PlayerManager.play.
         */
        @Override
        public void onClick(View v) {
            if (v == deleteView) {
                SearchSession.getInstance().saveSearchInfo(info);
            } else {
                PlayerManager.getInstance().play(SearchInfoHolder.of(info));
            }
        }
    }


}
