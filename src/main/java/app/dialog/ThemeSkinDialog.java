/*
 * Offers the preset gradient themes in a horizontal list inside a dialog with rounded top corners.
 * The theme in effect at first content creation is kept in originalTheme. Each tap on another
 * preset changes the global theme and re-themes the dialog view. It also rebinds the list so the
 * check mark moves, then redoes window setup and background so the bars and fill follow. OK only
 * sets confirmed before dismissing, and onDismiss falls back to a newly created default theme when
 * no original was captured.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseDialog;

import java.util.List;

import themecore.Theme;
import skin.ThemeManager;
import app.theme.GradientThemeItem;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;
import online.video.hd.videoplayer.R;

/**
 * Previews preset themes live: a tap applies the theme at once. If OK was not pressed, onDismiss
 * restores the theme that was active before the dialog opened.
 */
public class ThemeSkinDialog extends BaseDialog implements View.OnClickListener {
    private View dialogView;
    private ThemeAdapter themeAdapter;
    private RecyclerView themeList;
    /**
     * Set only by OK; cancel, back and outside taps leave it false.
     */
    private boolean confirmed = false;
    private Theme originalTheme;

    public static ThemeSkinDialog newInstance() {
        return new ThemeSkinDialog();
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Captured only once, so rebuilding the content view after a preview does not record the
        // previewed theme as the original.
        if (this.originalTheme == null) {
            this.originalTheme = ThemeManager.getInstance().getCurrentTheme();
        }
        this.dialogView = this.activity.getLayoutInflater().inflate(R.layout.dialog_select_skin, null);
        this.dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        this.dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.themeList = (RecyclerView) this.dialogView.findViewById(R.id.recyclerView_skin);
        this.themeList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.themeList.setLayoutManager(linearLayoutManager);
        // The list holds the presets from app.theme.ThemeManager, while switching and applying go
        // through skin.ThemeManager.
        this.themeAdapter = new ThemeAdapter(app.theme.ThemeManager.getInstance().getPresetThemes());
        this.themeList.setAdapter(this.themeAdapter);
        // The new view is themed right away so it matches the current theme before any tap.
        ThemeManager.getInstance().refreshTheme(this.dialogView);
        return this.dialogView;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        int radius = DensityUtils.dp2px(this.activity, 20.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The eight values are x/y radii for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded by 20 dp.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // White themes use a fixed fill; others use the theme's dialog color.
        gradientDrawable.setColor(theme.isWhiteTheme() ? -921103 : theme.getDialogColor());
        return gradientDrawable;
    }

    @Override
    protected float getDimAmount() {
        // Dims the screen behind the dialog lightly, at 20%.
        return 0.2f;
    }

    @Override
    public int getDialogMargin() {
        return 0;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Builds the same drawable as getBackgroundDrawable, so the two stay in step after a theme
        // change.
        if ("bottomViewBackground".equals(tag)) {
            int radius = DensityUtils.dp2px(this.activity, 20.0f);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
            gradientDrawable.setColor(theme.isWhiteTheme() ? -921103 : theme.getDialogColor());
            view.setBackground(gradientDrawable);
            return true;
        } else if ("bottomRootView".equals(tag)) {
            // Under this tag, text views get black or white text and other views a background
            // fill, each chosen by whether the theme is white.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isWhiteTheme() ? Color.BLACK : Color.WHITE);
            } else {
                view.setBackgroundColor(theme.isWhiteTheme() ? -328966 : 0x1a000000);
            }
            return true;
        } else {
            return super.interpretTag(theme, tag, view);
        }
    }

    @Override
    public boolean isLightNavigationBar() {
        // Read from the current theme each time, so after a preview switch the answer follows the
        // previewed theme.
        return ThemeManager.getInstance().getCurrentTheme().isWhiteTheme();
    }

    @Override
    protected boolean isLightStatusBar() {
        return ThemeManager.getInstance().getCurrentTheme().isWhiteTheme();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancel goes through dismiss, so onDismiss runs with confirmed still false and the
        // preview is reverted.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // confirmed must be set before dismiss, since onDismiss reads it.
        if (view.getId() == R.id.dialog_button_ok) {
            this.confirmed = true;
        }
        dismiss();
    }

    /**
     * Binds one preset swatch and applies it as a preview when tapped.
     */
    private class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GradientThemeItem item;
        private ImageView image;
        private ImageView selectView;
        private View maskView;

        public ThemeViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.item_theme_image);
            this.selectView = (ImageView) view.findViewById(R.id.item_theme_select);
            this.maskView = view.findViewById(R.id.mask_view);
            view.setOnClickListener(this);
        }

        public void bindTheme(GradientThemeItem gradientThemeItem, int position) {
            this.item = gradientThemeItem;
            // The swatch shows the theme's gradient with 6 dp corners.
            ViewUtils.setBackground(this.image, gradientThemeItem.createGradientDrawable(DensityUtils.dp2px(ThemeSkinDialog.this.activity, 6.0f)));
            // Check mark and frame appear only on the item equal to the current theme.
            this.selectView.setVisibility(ThemeManager.getInstance().getCurrentTheme().equals(gradientThemeItem) ? View.VISIBLE : View.GONE);
            int radius = DensityUtils.dp2px(ThemeSkinDialog.this.activity, 4.0f);
            int strokeWidth = DensityUtils.dp2px(ThemeSkinDialog.this.activity, 1.5f);
            // The first item gets a darker frame and check mark
            int strokeColor = position == 0 ? -6710887 : Color.WHITE;
            ViewUtils.setBackground(this.maskView, DrawableUtils.createStrokeDrawable(radius, strokeWidth, strokeColor, Color.TRANSPARENT));
            this.maskView.setVisibility(ThemeManager.getInstance().getCurrentTheme().equals(gradientThemeItem) ? View.VISIBLE : View.GONE);
            // The check mark is tinted with the frame's color; if the vector cannot be loaded the
            // previous image stays.
            Drawable drawable = AppCompatResources.getDrawable(ThemeSkinDialog.this.activity, R.drawable.vector_dialog_theme_select);
            if (drawable != null) {
                Drawable wrapped = DrawableCompat.wrap(drawable);
                DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(strokeColor));
                this.selectView.setImageDrawable(wrapped);
            }
        }

        @Override
        public void onClick(View view) {
            // Tapping the theme already in effect does nothing.
            if (!ThemeManager.getInstance().getCurrentTheme().equals(this.item)) {
                ThemeManager.getInstance().changeTheme(this.item);
                ThemeManager.getInstance().applyTheme(ThemeSkinDialog.this.dialogView, ThemeSkinDialog.this);
                // Rebinds every item so the check mark and frame move to the new theme.
                ThemeSkinDialog.this.themeAdapter.notifyDataSetChanged();
                // Window setup is repeated only when the dialog and its window exist, so status
                // and navigation bar styling follow the preview.
                if (ThemeSkinDialog.this.getDialog() != null && ThemeSkinDialog.this.getDialog().getWindow() != null) {
                    ThemeSkinDialog.this.setupWindow(ThemeSkinDialog.this.getDialog(), ThemeSkinDialog.this.getDialog().getWindow());
                }
                // The content background is rebuilt so its fill follows the new theme.
                ThemeSkinDialog.this.applyBackground(ThemeSkinDialog.this.contentView);
            }
        }
    }

    /**
     * Holds the preset list as given; a null list shows no items.
     */
    private class ThemeAdapter extends RecyclerView.Adapter {
        private List themes;

        ThemeAdapter(List list) {
            this.themes = list;
        }

        public void bindItem(ThemeViewHolder themeViewHolder, int position) {
            themeViewHolder.bindTheme((GradientThemeItem) this.themes.get(position), position);
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ThemeViewHolder(ThemeSkinDialog.this.getLayoutInflater().inflate(R.layout.layout_dialog_skin_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.themes == null ? 0 : this.themes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ThemeViewHolder) viewHolder, position);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Without confirmation the previewed theme is dropped
        if (!this.confirmed) {
            // The preview is replaced by the theme active when the dialog opened.
            ThemeManager.getInstance().changeTheme(this.originalTheme != null ? this.originalTheme : app.theme.ThemeManager.getInstance().createDefaultTheme());
        }
    }
}
