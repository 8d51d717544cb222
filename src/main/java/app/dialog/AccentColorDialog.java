/*
 * Lets the user pick an accent color in a bottom dialog, either from a four-column grid of preset
 * swatches on the flipper's first page or from a free color picker on its second page. The field
 * selectedColor holds the pending choice. Swatch taps, picker drags and the default option each
 * update it, and each keeps the two default markers selected exactly when it equals the theme's
 * resolved color. Nothing is written until OK, which hands selectedColor to the theme provider;
 * cancel just dismisses. After start and after each configuration change, the picker's height is
 * reset to the flipper's measured height.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.view.ColorPickerView;
import com.prisario.music.view.viewpager.SpaceItemDecoration;

import app.adapter.AccentColorAdapter;
import themecore.Theme;
import skin.ThemeManager;
import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ScreenUtils;
import util.ViewUtils;
import online.video.hd.videoplayer.R;

public class AccentColorDialog extends BaseBottomDialog implements AccentColorAdapter.ColorChangeListener, View.OnClickListener, ColorPickerView.OnColorChangedListener {
    /**
     * Page 0 holds the swatch grid, page 1 the color picker.
     */
    private ViewFlipper flipper;
    private RecyclerView colorList;
    private ColorPickerView colorPicker;
    private AccentColorAdapter colorAdapter;
    private View previousButton;
    private View pickerTitle;
    private View defaultSelect;
    private View defaultText;
    /**
     * Pending color, applied only when OK is pressed.
     */
    private int selectedColor;
    /**
     * Theme captured when the view is created; its resolved color is the reference for both
     * default markers.
     */
    private Theme settings;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_accent_color_picker, null);
        this.settings = ThemeManager.getInstance().getCurrentTheme();
        this.flipper = (ViewFlipper) view.findViewById(R.id.accent_color_flipper);
        // Pages cross-fade over 150 ms each way when the flipper switches.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(150L);
        this.flipper.setInAnimation(fadeIn);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(150L);
        this.flipper.setOutAnimation(fadeOut);
        this.colorPicker = (ColorPickerView) view.findViewById(R.id.accent_color_picker);
        this.colorPicker.setOnColorChangedListener(this);
        this.colorList = (RecyclerView) view.findViewById(R.id.accent_color_recycler);
        this.colorList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this.activity, 8.0f)));
        this.colorAdapter = new AccentColorAdapter(layoutInflater, app.theme.ThemeManager.accentColors);
        this.colorAdapter.setListener(this);
        this.colorList.setLayoutManager(new GridLayoutManager(this.activity, 4));
        this.colorList.setAdapter(this.colorAdapter);
        this.defaultSelect = view.findViewById(R.id.accent_color_default_select);
        this.defaultText = view.findViewById(R.id.accent_color_default_text);
        this.defaultSelect.setOnClickListener(this);
        this.defaultText.setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.previousButton = view.findViewById(R.id.dialog_button_previous);
        this.previousButton.setOnClickListener(this);
        // The dialog opens on the swatch page, so there is no page to go back to yet and the title
        // shows in its place.
        this.previousButton.setVisibility(View.GONE);
        this.pickerTitle = view.findViewById(R.id.dialog_picker_title);
        this.pickerTitle.setVisibility(View.VISIBLE);
        // Starting from the current accent means OK without any change reapplies the same color.
        this.selectedColor = this.settings.getAccentColor();
        // The preset color counts as the default accent, so "default" is marked when the two are
        // equal.
        boolean selected = this.settings.getAccentColor() == this.settings.getResolvedColor();
        this.defaultSelect.setSelected(selected);
        this.defaultText.setSelected(selected);
        // The picker is primed with the same color so switching to page 1 shows the current
        // accent.
        this.colorPicker.setColor(this.selectedColor);
        this.colorAdapter.setSelectedColor(this.settings.getAccentColor());
        return view;
    }

    @Override
    public void onCustomColorClick() {
        // Switches to the picker page; the title gives way to the previous button, which onClick
        // uses to return to page 0.
        this.flipper.setDisplayedChild(1);
        this.previousButton.setVisibility(View.VISIBLE);
        this.pickerTitle.setVisibility(View.GONE);
    }

    @Override
    public void onColorChanged(int color) {
        this.selectedColor = color;
        boolean selected = this.selectedColor == this.settings.getResolvedColor();
        this.defaultSelect.setSelected(selected);
        this.defaultText.setSelected(selected);
    }

    @Override
    public void onColorSelected(int color) {
        // Called when a swatch is tapped; the picker is moved to the same color so opening page 1
        // continues from it.
        this.selectedColor = color;
        boolean selected = this.selectedColor == this.settings.getResolvedColor();
        this.defaultSelect.setSelected(selected);
        this.defaultText.setSelected(selected);
        this.colorPicker.setColor(this.selectedColor);
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // On short landscape screens (under 500 dp high) the dialog takes 90% of the screen width,
        // e.g. 1800 px of a 2000 px wide screen.
        if (ScreenUtils.isLandscape(configuration) && ScreenUtils.getScreenHeightDp(this.activity) < 500) {
            return (int) (ScreenUtils.getScreenWidth(this.activity) * 0.9f);
        }
        return super.getDialogWidth(configuration);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Each known tag styles its view and returns true; unknown tags fall through to the base
        // class.
        if ("dialogSelectBox".equals(tag)) {
            // The unselected tint is translucent black on light themes and translucent white on
            // dark ones, paired with the theme color.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.isLightTheme() ? 0x66000000 : 0x80ffffff, theme.getThemeColor()));
            return true;
        } else if ("dialogSelectMessage".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(theme.getSecondaryTextColor(), theme.getThemeColor()));
            return true;
        } else if ("itemTextColor".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                // Only icons that react to clicks get the translucent pressed-state background.
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, theme.isLightTheme() ? 0x33000000 : 0x33ffffff));
                }
            }
            // Returns true even when the view is not an ImageView, so the base class never sees
            // this tag.
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            // The cast below requires the theme provider to be an app.theme.ThemeManager;
            // otherwise a ClassCastException is thrown after the dialog is already dismissed.
            dismiss();
            ((app.theme.ThemeManager) ThemeManager.getInstance().getThemeProvider()).setAccentColor(this.selectedColor);
        } else if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_button_previous) {
            this.previousButton.setVisibility(View.GONE);
            this.pickerTitle.setVisibility(View.VISIBLE);
            this.flipper.setDisplayedChild(0);
        } else if (!this.defaultSelect.isSelected()) {
            this.selectedColor = this.settings.getResolvedColor();
            this.colorPicker.setColor(this.selectedColor);
            this.colorAdapter.setSelectedColor(this.selectedColor);
            this.defaultSelect.setSelected(true);
            this.defaultText.setSelected(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        syncPickerHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
        syncPickerHeight();
    }

    // Matches the picker's height to the flipper once it has been laid out
    private void syncPickerHeight() {
        if (this.colorPicker != null) {
            // Posted so it runs after the pending layout pass, when the flipper has a real height
            // rather than 0.
            this.colorPicker.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = AccentColorDialog.this.colorPicker.getLayoutParams();
                    // Params can be null before the view is attached; then the height is left
                    // alone.
                    if (layoutParams != null) {
                        layoutParams.height = AccentColorDialog.this.flipper.getHeight();
                        AccentColorDialog.this.colorPicker.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }
}
