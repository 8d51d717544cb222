package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that goes round: swiping past the last item shows the first again. It works with a
 * {@link RecyclingPagerAdapter}; positions given to and reported by it are item indexes.
 */
public class LoopViewPager extends ViewPager {

    /** Page listener of a {@link LoopViewPager}, with item indexes. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** @param fromUser true when the user's swipe brought the page, false when code did */
        void onPageSelected(int position, boolean fromUser);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private boolean dragged;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageScrolled(toIndex(position), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                boolean fromUser = dragged;
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageSelected(toIndex(position), fromUser);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    dragged = false;
                }
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private int itemCount() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof RecyclingPagerAdapter ? ((RecyclingPagerAdapter) adapter).getItemCount()
                : adapter != null ? adapter.getCount() : 0;
    }

    private int toIndex(int position) {
        int count = itemCount();
        return count > 0 ? position % count : position;
    }

    /** Shows the item at index, going the short way round from the current page. */
    @Override
    public void setCurrentItem(int index, boolean smoothScroll) {
        int count = itemCount();
        if (count > 1 && getAdapter() instanceof RecyclingPagerAdapter) {
            int current = super.getCurrentItem();
            if (current < count || current >= count * (RecyclingPagerAdapter.LOOPS - 1)) {
                current = count * (RecyclingPagerAdapter.LOOPS / 2) + current % count;
            }
            int delta = ((index % count) + count) % count - current % count;
            if (delta > count / 2) {
                delta -= count;
            } else if (delta < -count / 2) {
                delta += count;
            }
            index = current + delta;
        }
        super.setCurrentItem(index, smoothScroll);
    }

    @Override
    public void setCurrentItem(int index) {
        setCurrentItem(index, true);
    }
}
