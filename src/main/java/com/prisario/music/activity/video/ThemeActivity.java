/*
 * Shows a theme picker with two linked horizontal lists: a large paged preview, snapped page by
 * page by SnapPageHelper, and a thumbnail strip below it. Both lists read the same themes list
 * from app.theme.ThemeManager. currentTheme is the theme being previewed, which can differ from
 * the applied one. onPageSelected updates currentTheme, scrolls the strip, loads the full-size
 * skin image and restyles the buttons. A theme is applied only when the use button is pressed, and
 * the activity then finishes. A gallery image picked through the add button becomes a new theme
 * that replaces entry 0 of the list, and a day/night switch rebuilds the type 3 preview.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.MediaEditState;
import app.theme.AbstractColorTheme;
import app.theme.ImageThemeItem;
import app.theme.ThemeManager;
import app.videoplayer.prefs.VideoPrefs;

import themecore.Theme;

import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.ScrollPageListener;
import com.prisario.music.view.SkinImageView;
import com.prisario.music.view.SnapPageHelper;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import lifecycle.PendingTasks;

import artwork.CoverLoader;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ListUtil;
import util.Logger;
import util.ScreenUtils;
import util.ToastUtil;
import util.ViewUtils;

import resources.DrawableLoader;

import java.util.List;
import java.util.Objects;

import thread.ThreadPool;

import imageloader.ImageLoader;

import online.video.hd.videoplayer.R;

public class ThemeActivity extends BaseActivity implements SnapPageHelper.OnPageSelectedListener, View.OnClickListener {
    private CustomToolbarLayout toolbar;

    private RecyclerView viewPager, bottomRecyclerView;

    private ThemeAdapter adapter;
    private SnapPageHelper pageHelper;

    private SkinImageView skinImage;
    /**
     * The theme shown in the preview and highlighted in the strip. It starts as the applied theme,
     * or as the last user theme when the applied one follows the system. It changes on every page
     * selection without being applied.
     */
    private AbstractColorTheme currentTheme;
    private BottomAdapter bottomAdapter;
    private TextView useButton, addButton;
    private SmoothLinearLayoutManager bottomLayoutManager;
    /**
     * True only when the system UI mode is night; it is passed to applyBaseTheme when a type 3
     * theme is used.
     */
    private boolean isNightMode;
    /**
     * A raw list shared by both adapters. Entries are cast to AbstractColorTheme wherever they are
     * read, and a picked image overwrites index 0.
     */
    private List themes;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ThemeActivity.class));
    }

    private void initViews() {
        bottomLayoutManager = new SmoothLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        bottomLayoutManager.setSmoothScroll(true);
        bottomRecyclerView = findViewById(R.id.bottom_recyclerview);
        bottomRecyclerView.setLayoutManager(bottomLayoutManager);
        bottomAdapter = new BottomAdapter();
        bottomRecyclerView.setAdapter(bottomAdapter);

        viewPager = findViewById(R.id.viewpager);
        // Side padding of 20% of the screen width on each side leaves 60% for the content. For
        // example, a 1080px-wide screen gets 216px on each side and 648px in between.
        int padding = (int) (0.2f * ScreenUtils.getScreenWidth(this));
        viewPager.setPadding(padding, 0, padding, 0);
        adapter = new ThemeAdapter(this);
        viewPager.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        viewPager.setLayoutManager(layoutManager);
        pageHelper = new SnapPageHelper(this);
        pageHelper.attach(viewPager);
        ScrollPageListener scrollPageListener = new ScrollPageListener();
        viewPager.addOnScrollListener(scrollPageListener);
        viewPager.setAdapter(adapter);
        // Positions both lists at the previewed theme. indexOf returns -1 when currentTheme is
        // null or absent, and Math.max turns that into 0, so the first entry is shown.
        // onPageSelected then binds the skin image and the buttons.
        runAfterResumed(new PendingTasks.NamedTask("updateSelectedIndex") {
            @Override
            public void run() {
                int mIndex = themes.indexOf(currentTheme);
                mIndex = Math.max(0, mIndex);
                viewPager.scrollToPosition(mIndex);
                pageHelper.scrollTo(mIndex);
                onPageSelected(mIndex);
                bottomLayoutManager.smoothScrollToPosition(bottomRecyclerView, mIndex);
            }
        }, true);
    }

    private void applyButtonStyle(Theme theme, TextView button) {
        // Called both for the tagged apply button during reskinning and for useButton on every
        // preview change, so the button's colors follow the theme passed in. The corner radius is
        // 24dp in pixels.
        int radius = DensityUtils.dp2px(this, 24f);
        Drawable normal = DrawableUtils.createRoundDrawable(theme.getThemeColor(), 0x1AFFFFFF, radius);
        button.setTextColor(ColorUtil.createColorStateList(0xffffffff, theme.getTextColor()));
        ViewUtils.setBackground(button, normal);
    }

    private void bindSkin(AbstractColorTheme currentTheme) {
        // createCornerDrawable can return a Drawable, an Integer resource id, or any other object
        // whose string form is passed to ImageLoader with a default picture. The view holders
        // below use the same three-way dispatch, but with corner value 2 instead of 0.
        Object skin = currentTheme.createCornerDrawable(0);
        if (skin instanceof Drawable) {
            CoverLoader.loadDrawable(skinImage, (Drawable) skin);
        } else if (skin instanceof Integer) {
            CoverLoader.loadResource(skinImage, (Integer) skin);
        } else {
            ImageLoader.loadWithDrawable(skinImage, skin.toString(), DrawableLoader.getDrawable(this, R.drawable.default_pic_v));
        }
        updateButtons(currentTheme);
        // onThemeChanged receives the previewed theme, not the one the managers hold as current.
        onThemeChanged(currentTheme);
    }

    private void updateButtons(AbstractColorTheme currentTheme) {
        // custom image theme
        if (currentTheme.getType() == 100) {
            addButton.setVisibility(View.VISIBLE);
            if (currentTheme.getPicturePath() != null) {
                addButton.setText(R.string.theme_change_background);
                useButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setText(R.string.theme_select_background);
                useButton.setVisibility(View.GONE);
            }
        } else {
            useButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }
        // The label reads in_use only when the previewed theme equals the theme skin.ThemeManager
        // holds as current; otherwise it reads use.
        useButton.setText(ObjectUtils.equals(currentTheme, skin.ThemeManager.getInstance().getCurrentTheme()) ? getResources().getString(R.string.in_use) : getResources().getString(R.string.use));
        applyButtonStyle(currentTheme, useButton);
    }

    private void selectBottom(int mIndex) {
        bottomLayoutManager.smoothScrollToPosition(bottomRecyclerView, mIndex);
        // The strip rebind is posted, so the check-mark refresh runs on a later main-thread pass
        // rather than inside the current call.
        bottomRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                bottomAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Casts the tagged view to TextView without checking its type.
        if ("applyButton".equals(tag)) {
            applyButtonStyle(theme, (TextView) view);
            return true;
        }

        return super.interpretTag(theme, tag, view);
    }

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        // Depends on currentTheme, which bindView assigns. The result follows the previewed theme
        // rather than the applied one.
        return currentTheme.isLightTheme();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.custom_toolbar_layout);
        toolbar.setBackNavigation(this, getString(R.string.theme));
        // The cast requires the applied theme to be an AbstractColorTheme. When that theme follows
        // the system, the last user theme is previewed instead.
        currentTheme = (AbstractColorTheme) skin.ThemeManager.getInstance().getCurrentTheme();
        if (currentTheme.isFollowSystem()) {
            currentTheme = (AbstractColorTheme) ThemeManager.getInstance().getLastUserTheme();
        }
        // themes must be loaded before initViews, because the adapters and the deferred
        // positioning task read it.
        themes = ThemeManager.getInstance().getThemeList(this);

        // Masking uiMode keeps only the night bits. isNightMode is true only for
        // UI_MODE_NIGHT_YES, so an undefined value counts as day.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        isNightMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES;

        useButton = findViewById(R.id.use_theme);
        useButton.setOnClickListener(this);
        addButton = findViewById(R.id.add_theme);
        addButton.setOnClickListener(this);
        skinImage = findViewById(R.id.skin_image);
        initViews();
        if (savedInstanceState == null) {
            MediaEditState.notifyOpen(this, false);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1002 pairs this result with the pick request sent from onClick, and a pick
        // that returns no data is ignored. Path resolution and image preparation run on the thread
        // pool. The list and the applied theme change only on success, and only on the UI thread.
        if (requestCode == 1002 && data != null) {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String path = ImageLoader.getPathFromUri(ThemeActivity.this, data.getData());
                    if (path == null) {
                        ToastUtil.show(ThemeActivity.this, R.string.skin_result_null);
                        return;
                    } else {
                        final ImageThemeItem theme = ThemeManager.getInstance().createImageTheme(path);
                        if (!theme.prepareImage(ThemeActivity.this)) {
                            ToastUtil.show(ThemeActivity.this, R.string.skin_result_null);
                            return;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The picked image is applied at once. A type 100 copy then
                                    // replaces entry 0, that slot is rebound and saved, and
                                    // onPageSelected(0) moves both lists to it and refreshes the
                                    // buttons.
                                    skin.ThemeManager.getInstance().setCurrentTheme(theme);
                                    ImageThemeItem clone = (ImageThemeItem) theme.copy(100, true);
                                    themes.remove(0);
                                    themes.add(0, clone);
                                    adapter.notifyItemChanged(0);
                                    ThemeManager.getInstance().saveImageThemes(clone);
                                    onPageSelected(0);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.use_theme) {
            // Playback night mode is switched off before any theme is applied.
            if (VideoPrefs.getInstance().getPlayingNightMode()) {
                VideoPrefs.getInstance().setPlayingNightMode(false);
            }

            // auto theme
            if (currentTheme.getType() == 3) {
                ThemeManager.getInstance().applyBaseTheme(isNightMode);
            } else {
                skin.ThemeManager.getInstance().setCurrentTheme(currentTheme);
            }
            finish();
        } else if (v.getId() == R.id.add_theme) {
            try {
                // Opens an image picker over external images. Any failure to start it, such as no
                // app handling the intent, shows a failed toast and logs the exception.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1002, Bundle.EMPTY);
            } catch (Exception e) {
                ToastUtil.show(this, R.string.failed);
                Logger.error("AddHolder", e);
            }
        }
    }

    //当切换白天黑夜只会响应用户选择的自动模式并进行改变
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isNightMode is always refreshed. Further work runs only when both the applied theme and
        // the previewed theme are type 3.
        int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        isNightMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES;
        boolean useDefaultTheme = skin.ThemeManager.getInstance().getCurrentTheme().getType() == 3 && currentTheme.getType() == 3;
        if (useDefaultTheme) {
            // Example: the system turns to night while a light type 3 theme is previewed, so
            // applyBaseTheme(true) runs and the preview is rebuilt. If the previewed theme is
            // already not light, the method returns with no change. Night values other than yes
            // and no also return.
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    isNightMode = false;
                    if (!currentTheme.isDarkTheme()) {
                        return;
                    }
                    ThemeManager.getInstance().applyBaseTheme(false);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    isNightMode = true;
                    if (!currentTheme.isLightTheme()) {
                        return;
                    }
                    ThemeManager.getInstance().applyBaseTheme(true);
                    break;
                default:
                    return;
            }
            // A fresh system default theme replaces the slot at getPresetStartIndex and is rebound
            // as the preview.
            currentTheme = ThemeManager.getInstance().createSystemDefaultTheme(this);
            themes.set(ThemeManager.getInstance().getPresetStartIndex(), currentTheme);
            bindSkin(currentTheme);
        }
    }

    @Override
    public void onPageSelected(int mIndex) {
        // -1 is ignored because it is not a valid index into themes.
        if (mIndex == -1)
            return;
        // The page index doubles as the strip index because both adapters read the same list.
        currentTheme = (AbstractColorTheme) themes.get(mIndex);
        selectBottom(mIndex);
        bindSkin(currentTheme);
    }

    class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type ids: type 100 themes use the custom layout, type 3 themes use the auto layout,
         * and every other theme uses the normal preview layout.
         */
        int customViewType = 0;
        int autoViewType = 1;
        int normalViewType = 2;
        private final LayoutInflater inflater;

        public ThemeAdapter(BaseActivity activity) {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return ListUtil.getSize(themes);
        }

        @Override
        public int getItemViewType(int position) {
            AbstractColorTheme theme = (AbstractColorTheme) themes.get(position);
            if (theme.getType() == 100) {
                return customViewType;
            } else if (theme.getType() == 3) {
                return autoViewType;
            }
            return normalViewType;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // AutoViewHolder has nothing to bind, so it matches neither branch.
            if (holder instanceof SkinThemeViewHolder) {
                SkinThemeViewHolder theme = (SkinThemeViewHolder) holder;
                theme.bind((AbstractColorTheme) themes.get(position));
            } else if (holder instanceof CustomViewHolder) {
                CustomViewHolder theme = (CustomViewHolder) holder;
                theme.bind((AbstractColorTheme) themes.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == customViewType) {
                return new CustomViewHolder(inflater.inflate(R.layout.item_custom_theme_layout, parent, false));
            } else if (viewType == autoViewType) {
                return new AutoViewHolder(inflater.inflate(R.layout.item_auto_theme_layout, parent, false));
            }
            return new SkinThemeViewHolder(inflater.inflate(R.layout.activity_theme_select_item, parent, false));
        }

        class AutoViewHolder extends RecyclerView.ViewHolder {

            public AutoViewHolder(View view) {
                super(view);
            }
        }

        class SkinThemeViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final View overlay;
            private AbstractColorTheme theme;
            private final ImageView normalText, themeText;

            public SkinThemeViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.item_skin_image);
                overlay = itemView.findViewById(R.id.item_skin_overlay);
                normalText = itemView.findViewById(R.id.item_skin_text_normal);
                themeText = itemView.findViewById(R.id.item_skin_text_theme);
            }

            public void bind(AbstractColorTheme skin) {
                theme = skin;
                Object skinContent = theme.createCornerDrawable(2);

                if (skinContent instanceof Drawable) {
                    CoverLoader.loadDrawable(imageView, (Drawable) skinContent);
                } else if (skinContent instanceof Integer) {
                    CoverLoader.loadResource(imageView, (Integer) skinContent);
                } else {
                    ImageLoader.load(imageView, skinContent.toString(), R.drawable.default_pic_v);
                }

                // The overlay is shown only for themes that are not light. The two sample glyphs
                // are tinted through a LightingColorFilter, which multiplies their colors by the
                // theme's text color and theme color respectively.
                overlay.setVisibility(theme.isLightTheme() ? View.GONE : View.VISIBLE);
                normalText.setColorFilter(new LightingColorFilter(theme.getTextColor(), 1));
                themeText.setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));

            }

        }

        class CustomViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final View overlay;
            private final ImageView normalText, themeText;
            private final View defaultLayout, previewLayout;

            public CustomViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.item_skin_image);
                overlay = itemView.findViewById(R.id.item_skin_overlay);
                normalText = itemView.findViewById(R.id.item_skin_text_normal);
                themeText = itemView.findViewById(R.id.item_skin_text_theme);
                defaultLayout = itemView.findViewById(R.id.layout_default);
                previewLayout = itemView.findViewById(R.id.layout_preview);
            }

            public void bind(AbstractColorTheme theme) {
                // Without a picture path, the placeholder layout is shown and no image is loaded.
                // With a path, the item renders like a normal preview.
                if (theme.getPicturePath() != null) {
                    defaultLayout.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);

                    Object skinContent = theme.createCornerDrawable(2);
                    if (skinContent instanceof Drawable) {
                        CoverLoader.loadDrawable(imageView, (Drawable) skinContent);
                    } else if (skinContent instanceof Integer) {
                        CoverLoader.loadResource(imageView, (Integer) skinContent);
                    } else {
                        ImageLoader.load(imageView, skinContent.toString(), R.drawable.default_pic_v);
                    }

                    overlay.setVisibility(theme.isLightTheme() ? View.GONE : View.VISIBLE);
                    normalText.setColorFilter(new LightingColorFilter(theme.getTextColor(), 1));
                    themeText.setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));

                } else {
                    defaultLayout.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private class BottomAdapter extends RecyclerView.Adapter<BottomViewHolder> {

        @Override
        public BottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BottomViewHolder(getLayoutInflater().inflate(R.layout.activity_theme_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BottomViewHolder holder, int position) {
            holder.bind((AbstractColorTheme) themes.get(position), position);
        }

        @Override
        public int getItemCount() {
            return ListUtil.getSize(themes);
        }

    }

    private class BottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ImageView selectBackground;
        private ImageView selectForeground;
        /**
         * The theme bound last; onClick compares it with currentTheme.
         */
        private AbstractColorTheme theme;

        public BottomViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_theme_image);
            selectBackground = itemView.findViewById(R.id.item_theme_select_background);
            selectForeground = itemView.findViewById(R.id.item_theme_select_foreground);
            itemView.setOnClickListener(this);
        }

        public void bind(AbstractColorTheme theme, int position) {

            this.theme = theme;
            // content is computed for every type but used only for types other than 100 and 3,
            // which show fixed thumbnails.
            Object content = this.theme.createCornerDrawable(2);
            if (this.theme.getType() == 100) {
                CoverLoader.loadResource(imageView, R.drawable.custom_theme_thumb);
            } else if (this.theme.getType() == 3) {
                CoverLoader.loadResource(imageView, R.drawable.auto_theme_thumb);
            } else {
                if (content instanceof Drawable) {
                    CoverLoader.loadDrawable(imageView, (Drawable) content);
                } else if (content instanceof Integer) {
                    CoverLoader.loadResource(imageView, (Integer) content);
                } else {
                    ImageLoader.load(imageView, content.toString(), R.drawable.default_pic_v);
                }
            }
            ViewUtils.setImageColor(selectBackground, this.theme.getThemeColor());
            // Both selection layers appear only on the item equal to currentTheme, so the full
            // rebind in selectBottom moves the highlight.
            boolean b = Objects.equals(currentTheme, theme);
            selectBackground.setVisibility(b ? View.VISIBLE : View.GONE);
            selectForeground.setVisibility(b ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Tapping the thumbnail already previewed does nothing. Otherwise the pager jumps to
            // that index and onPageSelected rebinds everything, but nothing is applied until
            // use_theme is pressed.
            if (!currentTheme.equals(theme)) {
                currentTheme = theme;
                int mIndex = themes.indexOf(currentTheme);
                viewPager.scrollToPosition(mIndex);
                pageHelper.scrollTo(mIndex);
                onPageSelected(mIndex);
            }
        }
    }
}
