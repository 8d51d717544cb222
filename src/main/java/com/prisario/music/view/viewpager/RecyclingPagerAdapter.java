package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that recycles its page views through holders, like a RecyclerView adapter.
 * With more than one item it repeats them endlessly for {@link LoopViewPager}: pager position p
 * shows item {@code p % getItemCount()}, and {@link ViewHolder#getPosition()} is that item index.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    /** How many times the items repeat in a looping pager. */
    static final int LOOPS = 1000;

    /** A page of a {@link RecyclingPagerAdapter}. */
    public static class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The index of the item this page shows. */
        public int getPosition() {
            return position;
        }
    }

    private final List<ViewHolder> activeHolders = new ArrayList<>();
    private final List<ViewHolder> cachedHolders = new ArrayList<>();

    public abstract int getItemCount();

    /** @return true when the page no longer shows the item now at its position */
    public abstract boolean isItemChanged(ViewHolder holder);

    public abstract void onBindHolder(ViewHolder holder);

    public abstract ViewHolder onCreateHolder(int position);

    public List<ViewHolder> getActiveHolders() {
        return new ArrayList<>(activeHolders);
    }

    public List<ViewHolder> getCachedHolders() {
        return new ArrayList<>(cachedHolders);
    }

    /** Call after the items changed: changed pages are rebound and the pager refreshed. */
    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = getItemCount();
        return count > 1 ? count * LOOPS : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % Math.max(1, getItemCount());
        ViewHolder holder = cachedHolders.isEmpty() ? onCreateHolder(index) : cachedHolders.remove(cachedHolders.size() - 1);
        holder.position = index;
        onBindHolder(holder);
        container.addView(holder.itemView);
        activeHolders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        activeHolders.remove(holder);
        cachedHolders.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        ViewHolder holder = (ViewHolder) object;
        if (holder.position >= getItemCount() || isItemChanged(holder)) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }
}
