/*
 * Shows a horizontal strip of shortcut options from LeftMenuFactory, each opening a different
 * screen chosen by the option id. loadData reads the last-used value into selectedIndex and builds
 * the items list, and onDataLoaded refreshes the adapter. A click stores the option id as last
 * used and opens the matching screen. After 500 ms the option moves to the front of the shared
 * list and the strip scrolls back to the start. Theme changes rebind every row so each holder
 * reapplies its own tag interpreter.
 */
package app.video.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.LeftMenuFactory;
import app.playback.MediaEditState;
import app.videoplayer.prefs.VideoPrefs;
import app.videoplayer.prefs.EditTextUtil;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityFile;
import com.prisario.music.activity.video.ActivityOnline;
import com.prisario.music.activity.video.ActivityVideoHistory;
import com.prisario.music.activity.video.VideoPlayListActivity;
import com.prisario.music.activity.video.VideoPrivacyActivity;
import com.prisario.video.activity.ActivityNetWork;
import com.lb.library.AndroidUtil;

import util.MainThreadExecutor;
import util.DensityUtils;
import util.ViewUtils;
import util.ListUtil;

import app.popup.MenuItem2;
import themecore.Theme;
import skin.ThemeManager;
import themecore.TagInterpreter;

import com.prisario.music.view.viewpager.SpaceItemDecoration;

import java.util.List;

import online.video.hd.videoplayer.R;

public class TopLayoutFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TopAdapter adapter;
    /**
     * Shared by the adapter and moveToTop, which reorders it in place. It stays null until
     * loadData runs.
     */
    private List items;
    /**
     * Holds the last-used value that loadData reads from VideoPrefs.
     */
    private int selectedIndex = -1;

    private List getTopItems(int type) {
        return LeftMenuFactory.createLeftMenuItems(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_top_layout;
    }

    @Override
    protected Object loadData(Object args) {
        selectedIndex = VideoPrefs.getInstance().getTopOptionLastUseIndex();
        items = getTopItems(7);
        return items;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.top_recyclerview);
        float margin = DensityUtils.dpToPx(activity, 4f);
        // Adds 4dp of spacing between options.
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin));

        // The adapter must exist before loading starts, because onDataLoaded calls
        // adapter.notifyDataSetChanged.
        setupRecyclerView();
        startLoading();
    }

    @Override
    protected void onDataLoaded(Object args, Object result) {
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TopAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class TopAdapter extends RecyclerView.Adapter {

        public void bindItem(TopViewHolder holder, int position) {
            holder.bind((MenuItem2) items.get(position), position);
        }

        @Override
        public TopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_top_optiopn_layout, parent, false);
            return new TopViewHolder(view);
        }


        @Override
        public int getItemCount() {
            // The count follows items, so it reflects whatever loadData has stored.
            return ListUtil.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TopViewHolder) holder, position);
        }

        class TopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TagInterpreter {
            private MenuItem2 option;
            private int position;
            private TextView titleView;
            private ImageView iconView;

            public TopViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                iconView = itemView.findViewById(R.id.icon);
                itemView.setOnClickListener(this);
            }

            public void bind(MenuItem2 option, int position) {
                this.option = option;
                this.position = position;
                titleView.setText(option.getTitle(itemView.getContext()));
                iconView.setImageResource(option.getIconRes());
                // The theme is applied on every bind because holders are recycled, and this holder
                // interprets its own tags.
                ThemeManager.getInstance().applyTheme(itemView, this);
            }

            @Override
            public boolean interpretTag(Theme theme, Object tag, View view) {
                if ("option_background".equals(tag)) {
                    GradientDrawable drawable = new GradientDrawable();
                    float radius = DensityUtils.dpToPx(activity, 20);
                    drawable.setCornerRadius(radius);
                    // Each option gets a 20dp rounded background whose fixed fill depends on
                    // whether the theme is white.
                    drawable.setColor(theme.isWhiteTheme() ? 0xFFF7F7F7 : 0x1AFFFFFF);
                    view.setBackground(drawable);
                    return true;
                } else if ("itemTextColor".equals(tag)) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(theme.isWhiteTheme() ? 0xFF7A7E85 : theme.getTextColor());
                    } else if (view instanceof ImageView) {
                        ImageView imageView = (ImageView) view;
                        // Clears any filter left from an earlier bind before the new color is set.
                        imageView.clearColorFilter();
                        ViewUtils.setImageColor(imageView, theme.isWhiteTheme() ? 0xFF7A7E85 : theme.getTextColor());
                    }
                    return true;
                }
                // Returns false for tags this holder does not handle.
                return false;
            }

            @Override
            public void onClick(View view) {
                // Stores the option id, not its list position, before navigating.
                VideoPrefs.getInstance().setTopOptionLastUseIndex(option.getId());

                // Ids 0 and 1 start their screens through MediaEditState.runChecked, passing true
                // for 0 and false for 1. Id 1 first checks whether privacy setup is needed and, if
                // so, shows that setup instead. Any other id opens nothing but is still moved to
                // the front.
                if (option.getId() == 0) {
                    MediaEditState.runChecked(activity, true, new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtil.start(activity, ActivityVideoHistory.class);
                        }
                    });
                } else if (option.getId() == 3) {
                    AndroidUtil.start(activity, ActivityFile.class);
                } else if (option.getId() == 2) {
                    VideoPlayListActivity.start(activity);
                } else if (option.getId() == 4) {
                    AndroidUtil.start(activity, ActivityNetWork.class);
                } else if (option.getId() == 5) {
                    AndroidUtil.start(activity, ActivityOnline.class);
                } else if (option.getId() == 1) {
                    if (EditTextUtil.needsPrivacySetup()) {
                        EditTextUtil.showPrivacySetup(activity);
                    } else {
                        MediaEditState.runChecked(activity, false, new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtil.start(activity, VideoPrivacyActivity.class);
                            }
                        });

                    }
                }
                // Every click reorders the strip, whichever branch ran.
                moveToTop();
            }

            // Moves the clicked option to the front of the list after a short delay
            private void moveToTop() {
                // Runs 500 ms later through MainThreadExecutor. For example, clicking C in [A, B,
                // C] gives [C, A, B]. The scroll is posted so it runs after the list has been
                // rebound.
                MainThreadExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (items != null) {
                            items.remove(option);
                            items.add(0, option);
                            adapter.notifyDataSetChanged();
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(0);
                                }
                            });
                        }
                    }
                }, 500);

            }
        }
    }

}
