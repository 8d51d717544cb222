package adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Pages of a ViewPager2, one fragment each. getFragmentTag gives the tag ViewPager2 adds a page's
 * fragment under, so the host finds the fragment of the current page.
 */
public abstract class BaseFragmentAdapter extends FragmentStateAdapter {

    public BaseFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public String getFragmentTag(int viewPagerId, int position) {
        return "f" + getItemId(position);
    }
}
