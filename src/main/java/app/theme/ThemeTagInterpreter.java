/*
 * Applies a Theme to views according to the tag each view carries. applyThemeTag() compares the
 * tag with string literals and then, inside most branches, with the view's runtime class, pulling
 * colours and drawables from the theme. applyViewGroupTheme() walks a view tree depth-first: it
 * routes tagged children back through applyThemeTag() and styles untagged AppCompat widgets by
 * type. applyTabLayoutTheme() colours tab text, the indicator and each tab's background. No state
 * is kept between calls, and a tag that matches no branch leaves the view unchanged.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.playback.VideoTransformUtil;

import app.videoplayer.prefs.VideoPrefs;
import app.videoplayer.prefs.ToolbarThemeHelper;

import themecore.Theme;
import themecore.TagInterpreter;
import skin.ThemeManager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.mediaplayer.view.SpeedStepSeekBar;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.SeekBar2;
import com.prisario.music.view.VolumeSeekBar;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

import online.video.hd.videoplayer.R;

public class ThemeTagInterpreter implements TagInterpreter {
    @Override
    public boolean interpretTag(Theme colorTheme, Object tag, View view) {
        // This returns true even when the tag matched no branch, so the caller treats every tag as
        // handled.
        applyThemeTag(view, colorTheme, tag);
        return true;
    }

    public static void applyThemeTag(View view, Theme theme, Object tag) {

        // Each test calls equals() on the literal, so a null tag or a non-String tag matches no
        // branch.
        if ("activityBackgroundColor".equals(tag)) {
            // A swipe-refresh layout gets its spinner colour instead of a background.
            if (view instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) view).setColorSchemeColors(theme.getThemeColor());
            } else {
                ViewUtils.setBackground(view, theme.createBackgroundDrawable());
            }
        } else if ("toolbar".equals(tag)) {
            // The lowercase tag delegates to ToolbarThemeHelper, while "Toolbar" uses the local
            // tree walk. Both casts are unchecked, so the view must be of the cast type.
            ToolbarThemeHelper.applyTheme((Toolbar) view, theme);
        } else if ("Toolbar".equals(tag)) {
            applyViewGroupTheme((ViewGroup) view, theme);
        } else if ("CustomToolbarLayout".equals(tag)) {
            if (view instanceof CustomToolbarLayout) {
                CustomToolbarLayout layout = (CustomToolbarLayout) view;
                // The returned value is discarded; only the inner toolbar is themed.
                layout.getStatusSpace();
                applyViewGroupTheme(layout.getToolbar(), theme);
            }
        } else if ("tabLayout".equals(tag)) {
            if (view instanceof TabLayout) {
                applyTabLayoutTheme((TabLayout) view, theme);
            }
        } else if ("themeColor".equals(tag)) {
            int accentColor = theme.getThemeColor();

            // More specific widget types are tested first, and a view that matches several types
            // gets only the first matching branch.
            if (view instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) view).setNormalColor(accentColor);
            } else if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(accentColor);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(accentColor);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(accentColor);
            }
        } else if ("titleBackgroundColor".equals(tag)) {
            view.setBackgroundColor(theme.getTitleBackgroundColor());
        } else if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTitleTextColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getTitleTextColor());

                // Clickable title icons also get a pressed-state background in the overlay colour.
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0, theme.getOverlayColor()));
                }
            }
        } else if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getTextColor());

                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0, theme.getOverlayColor()));
                }
            } else {
                // Views that are neither text nor image, such as separators, get the colour as a
                // flat background.
                view.setBackgroundColor(theme.getTextColor());
            }
        } else if ("itemTextExtraColor".equals(tag)) {
            if (view instanceof TextView) {

                ((TextView) view).setTextColor(theme.getItemTextExtraColor());
            } else if (view instanceof ImageView) {

                ((ImageView) view).setColorFilter(theme.getItemTextExtraColor());
            } else {
                view.setBackgroundColor(theme.getItemTextExtraColor());
            }
        } else if ("dividerColor".equals(tag)) {
            // ListViews get a divider drawable one pixel high, since setDividerHeight takes
            // pixels; other views are simply filled.
            if (view instanceof ListView) {
                ListView listView = (ListView) view;
                listView.setDivider(new ColorDrawable(theme.getDividerColor()));
                listView.setDividerHeight(1);
            } else {
                view.setBackgroundColor(theme.getDividerColor());
            }
        } else if ("itemImageBackgroundColor".equals(tag)) {
            // This builds a rounded 8dp tile filled with the image background colour; for a white
            // GradientThemeItem that is 0x26000000.
            GradientDrawable idleDrawable = new GradientDrawable();
            idleDrawable.setCornerRadius(
                    DensityUtils.dpToPx(view.getContext(), 8));
            idleDrawable.setColor(theme.getImageBackgroundColor());
            view.setBackground(idleDrawable);
        } else if ("itemBackground".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createItemBackground(0, theme.getOverlayColor()));
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // For the third colour, the base alpha is halved. On white themes 0xFF666666
                // becomes 0x7F666666, because (int)(255 × 0.5) is 127; on other themes white
                // becomes 0x7FFFFFFF.
                @ColorInt int baseColor = theme.isWhite() ? 0xFF666666 : Color.WHITE;
                @ColorInt int transparentColor = ColorUtils.setAlphaComponent(baseColor, (int) (Color.alpha(baseColor) * 0.5f));
                ColorStateList stateList = ColorUtil.createColorStateList(baseColor, theme.getThemeColor(), transparentColor);
                ImageViewCompat.setImageTintList((ImageView) view, stateList);
            }
        } else if ("seekBar".equals(tag)) {
            // SeekBar2 always gets a 0x80FFFFFF track. Any other ProgressBar switches its track
            // between 0x1A000000 and 0x4DFFFFFF on isWhite(), with the same height argument of 4.
            if (view instanceof SeekBar2) {
                ((SeekBar2) view).setProgressDrawable(DrawableUtils.createProgressDrawable(
                        0x80FFFFFF, theme.getThemeColor(), 4));
            } else if (view instanceof ProgressBar)
                ((ProgressBar) view).setProgressDrawable(DrawableUtils.createProgressDrawable(
                        theme.isWhite() ? 0x1A000000 : 0x4DFFFFFF,
                        theme.getThemeColor(), 4));
        } else if ("custom_seekbar".equals(tag)) {
            // This matches the generic progress bar case but uses stronger 0x33 track alphas and a
            // height argument of 10.
            if (view instanceof ProgressBar)
                ((ProgressBar) view).setProgressDrawable(DrawableUtils.createProgressDrawable(
                        theme.isWhite() ? 0x33000000 : 0x33FFFFFF,
                        theme.getThemeColor(), 10));
        } else if ("listImageIcon".equals(tag)) {
            if (view instanceof ImageView) {
                // Alpha 0x80 makes the tint half-opaque black on white themes and half-opaque
                // white otherwise.
                ViewUtils.setImageTint((ImageView) view, theme.isWhite() ? 0x80000000 : 0x80FFFFFF);
                if (view.hasOnClickListeners())
                    ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0, theme.getOverlayColor()));
            }
        } else if ("CardView".equals(tag)) {
            // White themes get an opaque white card raised by elevation 2. Others get a flat card
            // in white at alpha 0x0D, about 5%. Both keep compat padding on and corner-overlap
            // prevention off.
            if (view instanceof CardView) {
                // 设置CardView的背景颜色
                if (theme.isWhite()) {
                    ((CardView) view).setCardBackgroundColor(Color.WHITE);
                    ((CardView) view).setCardElevation(2);
                } else {
                    ((CardView) view).setCardBackgroundColor(0x0DFFFFFF);
                    ((CardView) view).setCardElevation(0);
                }
                // 其他可能需要设置的属性
                ((CardView) view).setUseCompatPadding(true);
                ((CardView) view).setPreventCornerOverlap(false);
            }
        } else if ("recyclerIndexBar".equals(tag)) {
            // The index bar receives the theme colour plus either 0x66000000 or opaque white.
            if (view instanceof RecyclerIndexBar) {
                ((RecyclerIndexBar) view).setColors(theme.getThemeColor(), theme.isWhite() ? 0x66000000 : Color.WHITE);
            }
        } else if ("playSeekBar".equals(tag)) {
            // Unlike the "seekBar" branch, the track here is always 0x4DFFFFFF whatever isWhite()
            // says, and the height is converted from 4dp before it is passed on.
            int selectedColor = theme.getThemeColor();
            int progressHeight = DensityUtils.dpToPx(view.getContext(), 4.0f);
            int normalColor = 0x4DFFFFFF;

            if (view instanceof SeekBar2) {
                final SeekBar2 seekbar = (SeekBar2) view;
                seekbar.setProgressDrawable(DrawableUtils.createProgressDrawable(normalColor, selectedColor, progressHeight));
                seekbar.setThumbOverlayColor(ColorStateList.valueOf(selectedColor));
            } else if (view instanceof SpeedStepSeekBar) {
                final SpeedStepSeekBar seekbar = (SpeedStepSeekBar) view;
                seekbar.setProgressDrawable(DrawableUtils.createProgressDrawable(normalColor, selectedColor, progressHeight));
                seekbar.setThumbOverlayColor(ColorStateList.valueOf(selectedColor));
            }

        } else if ("volumeSeekBar".equals(tag)) {
            int selectedColor = theme.getThemeColor();
            int progressHeight = DensityUtils.dpToPx(view.getContext(), 4.0f);
            int normalColor = 0x4DFFFFFF;

            // The cast is unchecked, so this tag requires a VolumeSeekBar. A third fixed colour is
            // passed to VideoTransformUtil along with the track and progress colours.
            final VolumeSeekBar seekbar = (VolumeSeekBar) view;
            seekbar.setProgressDrawable(VideoTransformUtil.createProgressDrawable(normalColor, selectedColor, 0xFFFF5B39, progressHeight));
            seekbar.setThumbOverlayColor(ColorStateList.valueOf(selectedColor));

        } else if ("themeSelectItem".equals(tag)) {
            if (view instanceof ImageView) {
                // This branch ignores isWhite(): the colours are always white, the theme colour
                // and opaque grey 0xFF808080, for both images and text.
                @ColorInt int baseColor = Color.WHITE;
                @ColorInt int transparentColor = 0xFF808080;
                ColorStateList stateList = ColorUtil.createColorStateList(baseColor, theme.getThemeColor(), transparentColor);
                ImageViewCompat.setImageTintList((ImageView) view, stateList);
            } else if (view instanceof TextView) {
                @ColorInt int baseColor = Color.WHITE;
                @ColorInt int transparentColor = 0xFF808080;
                ColorStateList stateList = ColorUtil.createColorStateList(baseColor, theme.getThemeColor(), transparentColor);
                ((TextView) view).setTextColor(stateList);
            }
        } else if ("swipeRefreshLayout".equals(tag)) {
            if (view instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) view).setColorSchemeColors(theme.getThemeColor());
            }
        } else if ("leftMenuIconColor".equals(tag)) {
            if (view instanceof ImageView) {
                // LightingColorFilter multiplies each channel by mul/255 and then adds 1. For
                // example, with 0xFF666666 a white pixel becomes 0x676767; with white the colours
                // are kept and raised by 1.
                LightingColorFilter lf = new LightingColorFilter((theme.isWhite() ? 0xFF666666 : Color.WHITE), 1);
                ((ImageView) view).setColorFilter(lf);
            }
        } else if ("AppWallIcon".equals(tag)) {
            if (view instanceof ImageView) {
                LightingColorFilter lf = new LightingColorFilter((theme.isWhite()
                        ? 0xFF404040 : Color.WHITE), 1);
                ((ImageView) view).setColorFilter(lf);
            }
        } else if ("nightMode".equals(tag)) {

            // When isDarkModeEnabled() is true, the light-mode icon and string are shown;
            // otherwise the night-mode ones. The tint and text colour follow isWhite() separately.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(theme.isDarkModeEnabled()
                        ? R.drawable.video_vector_left_light_mode : R.drawable.video_vector_left_night_mode);
                ((ImageView) view).setColorFilter((theme.isWhite() ? 0xFF666666 : Color.WHITE));
            } else if (view instanceof TextView) {
                ((TextView) view).setText(theme.isDarkModeEnabled() ? R.string.video_left_menu_light_mode : R.string.video_left_menu_night_mode);
                ((TextView) view).setTextColor(theme.isWhite() ? Color.BLACK:Color.WHITE);
            }

        } else if ("onlineView".equals(tag)) {

            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isWhite() ? 0xFF6E6E6E : 0x99FFFFFF);
            } else if (view instanceof RelativeLayout) {
                // This background follows the VideoPrefs playing-night-mode setting, not the theme
                // passed in.
                view.setBackgroundResource(VideoPrefs.getInstance().getPlayingNightMode() ? R.drawable.online_news_layout_night : R.drawable.online_news_layout_daytime);
            }

        } else if ("fastRecyclerView".equals(tag)) {

            // The scroll bar icon is chosen by isDarkModeEnabled() alone.
            if (view instanceof MusicRecyclerView) {
                ((MusicRecyclerView) view).setScrollBarIcon(theme.isDarkModeEnabled() ? R.drawable.vector_scroll_bar : R.drawable.scroll_bar_icon);
            }

        } else if ("emptyButton2".equals(tag)) {

            // The cast is unchecked, so this tag requires a TextView. The theme colour drives the
            // compound drawable tint, the text and the outline, so all three match.
            TextView emptyButton = (TextView) view;
            TextViewCompat.setCompoundDrawableTintList(emptyButton, ColorStateList.valueOf(theme.getThemeColor()));
            emptyButton.setTextColor(theme.getThemeColor());
            ViewUtils.setBackground(emptyButton, DrawableUtils.createStrokeDrawable(1000, DensityUtils.dpToPx(emptyButton.getContext(), 1),
                    theme.getThemeColor(), 0x33FFFFFF));

        }
    }

    /**
     * Unselected tab text is black or white at alpha 0xB3, about 70%; selected text and the
     * indicator use the theme colour.
     */
    public static void applyTabLayoutTheme(TabLayout tableLayout, Theme theme) {
        int accentColor = theme.getThemeColor();

        tableLayout.setTabTextColors(
                theme.isWhite() ? 0xB3000000 : 0xB3FFFFFF, accentColor);
        tableLayout.setSelectedTabIndicatorColor(accentColor);
        View child = tableLayout.getChildAt(0);
        // The first child is expected to be the container of tab views. If it is missing or is not
        // a ViewGroup, only the text and indicator colours are applied.
        if (null == child || !(child instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) child;

        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = group.getChildAt(i);
            // Every tab gets its own selector drawable, using 0x0D000000 on white themes and
            // 0x1AFFFFFF otherwise.
            ViewUtils.setBackground(view, ColorUtil.createSelectorDrawable(0,
                    theme.isWhite() ? 0x0D000000 : 0x1AFFFFFF));
        }
    }

    /**
     * Recurses through the whole subtree. It changes only view appearance, not structure, so
     * getChildCount() is read once before the loop.
     */
    public static void applyViewGroupTheme(ViewGroup viewGroup, Theme theme) {

        if (viewGroup instanceof Toolbar) {
            // The title text appearance is set before the children are visited, so it applies even
            // when the toolbar has no children.
            if (theme.isWhite()) {
                ((Toolbar) viewGroup).setTitleTextAppearance(viewGroup.getContext(), R.style.White_Toolbar_Title);
            } else {
                ((Toolbar) viewGroup).setTitleTextAppearance(viewGroup.getContext(), R.style.Non_White_Toolbar_Title);
            }
        }
        int count = viewGroup.getChildCount();

        for (int index = 0; index < count; index++) {
            View view = viewGroup.getChildAt(index);
            Object tagObj = view.getTag();
            // A tagged child is handed to applyThemeTag(), and continue skips both the type-based
            // styling and recursion. A tagged container's children are visited only if its tag
            // branch walks them itself, as the "Toolbar" branch does.
            if (null != tagObj) {
                applyThemeTag(view, theme, view.getTag());
                continue;
            } else if (view instanceof AppCompatImageButton) {
                ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0, theme.getOverlayColor()));
                // Multiplying by black with add 1 turns every pixel of the icon into near-black
                // 0x010101; multiplying by white keeps the colours and raises each channel by 1.
                LightingColorFilter lf = new LightingColorFilter((theme.isWhite() ? Color.BLACK : Color.WHITE), 1);
                ((AppCompatImageButton) view).setColorFilter(lf);
            } else if (view instanceof AppCompatImageView) {
                ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0, theme.getOverlayColor()));
                LightingColorFilter lf = new LightingColorFilter((theme.isWhite() ? Color.BLACK : Color.WHITE), 1);
                ((AppCompatImageView) view).setColorFilter(lf);
            } else if (view instanceof ActionMenuItemView) {
                ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0, theme.getOverlayColor()));
                ((ActionMenuItemView) view).setTextColor((theme.isWhite() ? Color.BLACK : Color.WHITE));

                ActionMenuItemView menuItem = ((ActionMenuItemView) view);
                Drawable[] compoundDrawable = menuItem.getCompoundDrawables();
                // Index 0 is the left drawable. Only it is recoloured and set again, and
                // setCompoundDrawables() with nulls clears the top, right and bottom drawables.
                Drawable leftDrawable = compoundDrawable[0];
                if (leftDrawable != null) {
                    LightingColorFilter lf = new LightingColorFilter((theme.isWhite() ? 0xFF404040 : Color.WHITE), 1);
                    leftDrawable.setColorFilter(lf);
                    menuItem.setCompoundDrawables(leftDrawable, null, null, null);
                }
            } else if (view instanceof AppCompatTextView) {
                // Untagged AppCompat text views get a pressed background and the theme's item text
                // colour.
                ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0, theme.getOverlayColor()));
                ((AppCompatTextView) view).setTextColor(theme.getTextColor());
            }

            if (view instanceof ViewGroup) {
                // AppWallAnimLayout subtrees are skipped entirely; every other untagged container
                // is recursed into.
                if (view instanceof AppWallAnimLayout) {
                    continue;

                }
                applyViewGroupTheme((ViewGroup) view, theme);
            }
        }
    }
}
