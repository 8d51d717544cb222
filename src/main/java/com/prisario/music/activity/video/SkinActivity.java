/*
 * Shows a theme picker made of a horizontal strip of preset gradient swatches above a live
 * preview. The preview is a MainTabFragment when the launching intent's isVideo extra is true,
 * which is also the default, and a LocalAudioFragment otherwise. bindView reads that flag,
 * installs the fragment, builds the swatch strip and scrolls it to the last theme the user chose.
 * Tapping a swatch sets the current theme through skin.ThemeManager, rebinds every swatch so the
 * check mark moves, and rebuilds the options menu. The swatch list and the last user theme come
 * from app.theme.ThemeManager, while reads and writes of the current theme go to
 * skin.ThemeManager.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.MediaEditState;
import app.theme.GradientThemeItem;
import app.theme.ThemeManager;
import app.video.ui.LocalAudioFragment;
import app.video.ui.MainTabFragment;
import app.videoplayer.prefs.VideoPrefs;

import themecore.Theme;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.ScaleRelativeLayout;
import com.lb.library.AndroidUtil;

import util.DensityUtils;
import util.ViewUtils;

import app.ads.AdConfig;

import java.util.List;

import online.video.hd.videoplayer.R;

public class SkinActivity extends BaseActivity {
    private ScaleRelativeLayout scaleLayout;
    private View mainFragmentParent;
    private SkinAdapter adapter;
    private RecyclerView recyclerView;
    private Theme currentTheme;

    /**
     * Chooses which preview fragment bindView installs; it stays true unless the launching intent
     * carries isVideo set to false.
     */
    private boolean isVideo = true;

    public static void start(BaseActivity activity, boolean isVideo) {
        Intent intent = new Intent(activity, SkinActivity.class);
        intent.putExtra("isVideo", isVideo);
        activity.startActivity(intent);
    }

    @Override
    protected int getNavigationBarColor(Theme theme) {
        // Only light themes get a nonzero navigation bar color; every other theme gets 0.
        return theme.isLightTheme() ? 0x1A000000 : 0x00000000;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Each tag handled here returns true without calling super; any other tag falls back to
        // BaseActivity.
        if ("mesh".equals(tag)) {
            view.setBackgroundColor(0x1A000000);
            return true;
        } else if ("settingADImage".equals(tag)) {
            // The tint is applied only to ImageViews, but the tag still counts as handled for
            // other view types.
            if (view instanceof ImageView) {
                ViewUtils.setImageColor((ImageView) view, theme.isLightTheme() ? 0x99000000 : getResources().getColor(R.color.white_60));
            }
            return true;
        } else {
            return super.interpretTag(theme, tag, view);
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        if (getIntent() != null) {
            // This must be read before the fragment transaction below, because isVideo picks which
            // fragment is created.
            isVideo = getIntent().getBooleanExtra("isVideo", true);
        }
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).initToolbar(SkinActivity.this, getString(R.string.video_left_menu_theme), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(SkinActivity.this);
            }
        });
        scaleLayout = (ScaleRelativeLayout) findViewById(R.id.scale_relative_layout);
        scaleLayout.setInterceptTouchEvent(true);

        mainFragmentParent = findViewById(R.id.main_fragment_parent);

        // Fragments are added only on first creation, because after recreation the fragment
        // manager restores the fragment already attached. commitAllowingStateLoss lets the commit
        // go through even if the state has already been saved.
        if (savedInstanceState == null) {
            if (isVideo) {
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new MainTabFragment(),
                        MainTabFragment.class.getSimpleName()).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment,
                        LocalAudioFragment.newInstance(), LocalAudioFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        recyclerView = findViewById(R.id.recyclerView_skin);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The same list instance feeds the adapter and the indexOf lookup below, so a strip
        // position always matches its index in this list.
        List<GradientThemeItem> items = ThemeManager.getInstance().getPresetThemes();
        adapter = new SkinAdapter(items);
        recyclerView.setAdapter(adapter);

        //当前选择的样式
        currentTheme = ThemeManager.getInstance().getLastUserTheme();
        if (currentTheme != null) {
            // indexOf relies on equals between the saved Theme and the GradientThemeItem entries.
            // A result of -1 leaves the strip at its start.
            int index = items.indexOf(currentTheme);
            if (index != -1) {
                layoutManager.scrollToPosition(index);
            }
        }
        // Sent only on a fresh start, not again after recreation.
        if (savedInstanceState == null) {
            MediaEditState.notifyEnter(this, false, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_skin;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops repeated calls, such as the one that follows invalidateOptionsMenu
        // after a theme change, from stacking duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_video_settings, menu);
        // The app-wall item is visible only when AdConfig.appWallEnabled is set. Its action view
        // is then skinned with the current theme, which is why a theme change invalidates the
        // menu.
        menu.findItem(R.id.menu_appwall).setVisible(AdConfig.appWallEnabled);
        FrameLayout frameLayout = (FrameLayout) menu.findItem(R.id.menu_appwall).getActionView();
        skin.ThemeManager.getInstance().applySkin(frameLayout, this);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class SkinAdapter extends RecyclerView.Adapter<SkinViewHolder> {

        private List<GradientThemeItem> items;

        SkinAdapter(List<GradientThemeItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkinViewHolder(getLayoutInflater().inflate(R.layout.layout_skin_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SkinViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

    }

    private class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ImageView selectView;
        /**
         * The item bound last; onClick compares it with the current theme and applies it.
         */
        private GradientThemeItem theme;

        SkinViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_theme_image);
            selectView = itemView.findViewById(R.id.item_theme_select);
            itemView.setOnClickListener(this);
        }

        public void bind(GradientThemeItem item, int position) {
            theme = item;
            // background
            Theme currentTheme = skin.ThemeManager.getInstance().getCurrentTheme();
            Drawable background;
            // Position 1 is drawn differently from every other swatch. When the current theme
            // follows the system, it gets a solid drawable with color 0xCC000000, otherwise a
            // conditional drawable. All other positions, for example 0 or 2, get a gradient
            // drawable. Every variant uses the same 6dp corner value converted to pixels.
            if (position == 1) {
                background = currentTheme.isFollowSystem()
                        ? item.createSolidDrawable(DensityUtils.dp2px(getApplicationContext(), 6f), 0xCC000000)
                        : item.createConditionalDrawable(DensityUtils.dp2px(getApplicationContext(), 6f));
            } else {
                background = item.createGradientDrawable(DensityUtils.dp2px(getApplicationContext(), 6f));
            }
            ViewUtils.setBackground(imageView, background);

            // item select
            boolean isUseTheme = currentTheme.equals(item);
            if (skin.ThemeManager.getInstance().getCurrentTheme().isFollowSystem()) {
                Theme lastUserTheme = ThemeManager.getInstance().getLastUserTheme();
                isUseTheme = lastUserTheme != null && lastUserTheme.equals(item);
            }
            selectView.setVisibility(isUseTheme ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Tapping the swatch that is already current does nothing. Otherwise the playing night
            // mode preference is cleared before the switch. The whole list is rebound because both
            // the old and the new check mark change, and the menu is rebuilt so its skinned action
            // view follows the new theme.
            if (!skin.ThemeManager.getInstance().getCurrentTheme().equals(theme)) {
                if (VideoPrefs.getInstance().getPlayingNightMode()) {
                    VideoPrefs.getInstance().setPlayingNightMode(false);
                }
                currentTheme = theme;
                skin.ThemeManager.getInstance().setCurrentTheme(theme);
                adapter.notifyDataSetChanged();
                invalidateOptionsMenu();
            }
        }
    }
}
