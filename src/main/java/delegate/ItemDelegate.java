package delegate;

import com.prisario.music.activity.base.BaseActivity;

/**
 * One kind of row of a list that mixes row kinds: says whether it takes an item, which layout the
 * row has and how an item is bound to it.
 */
public interface ItemDelegate {

    void setActivity(BaseActivity activity);

    boolean isForViewType(Object item, int position);

    void bindView(DelegateViewHolder holder, Object item, int position);

    int getLayoutId();
}
