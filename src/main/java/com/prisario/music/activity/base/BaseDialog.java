/*
 * Provides the window behaviour shared by the program's dialog fragments. The content view from
 * onCreateContentView is kept in onViewCreated, coloured by the current theme and given the dialog
 * background. The dialog then stays among the player's listeners until onDestroyView, so later
 * theme changes repaint it. Each onStart and configuration change calls setupWindow, which reads
 * the overridable hooks to size, place and dim the window and set soft input and bar icon
 * lightness, so subclasses shape a dialog by overriding hooks.
 */
package com.prisario.music.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.prisario.base.activity.BActivity;

import player.PlayerManager;
import skin.ThemeManager;
import themecore.TagInterpreter;
import themecore.Theme;

/**
 * Base of the program's window dialogs. The content comes from onCreateContentView (or an
 * onCreateView override); it is coloured by the current theme through interpretTag and gets the
 * dialog background, while the window is sized and placed by the hooks (width, height, gravity,
 * dim, soft input, bar lightness) in onStart and after a configuration change.
 */
public class BaseDialog extends com.prisario.base.activity.BaseDialog implements TagInterpreter, MediaEventListener {
    /**
     * The host, cast from the attaching context; a host that is not a BActivity throws
     * ClassCastException here, and getHostFragmentManager reads this field.
     */
    public BActivity activity;
    protected View contentView;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that overrides isCancelable gets its value applied here; otherwise this sets
        // the current value again.
        setCancelable(isCancelable());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, which is why
        // it is done at creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses either implement onCreateContentView or override this method; with neither,
        // the dialog has no view and onViewCreated is not called.
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // contentView is set before the theme pass because onThemeChanged does nothing while it is
        // null.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        // Paired with removeListener in onDestroyView, so a recreated view registers again.
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (contentView != null) {
            ThemeManager.getInstance().applyTheme(contentView, theme, this);
            // The background is put on after the tags are applied, so a theme change also swaps
            // the dialog drawable.
            applyBackground(contentView);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window calls need a created dialog with a window; both checks guard a fragment that has
        // neither.
        if (getDialog() != null && getDialog().getWindow() != null) {
            setupWindow(getDialog(), getDialog().getWindow());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation swaps the screen sides, so size and placement are worked out again.
        if (getDialog() != null && getDialog().getWindow() != null) {
            setupWindow(getDialog(), getDialog().getWindow());
        }
    }

    /** Sizes, places and dims the window after the hooks. */
    public void setupWindow(Dialog dialog, Window window) {
        Configuration config = getResources().getConfiguration();
        // A transparent window background lets the content view's own rounded background show as
        // the dialog's shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With the default hooks this is computeDialogWidth by WRAP_CONTENT.
        window.setLayout(getDialogWidth(config), getDialogHeight(config));
        window.setGravity(getGravity());
        window.setDimAmount(getDimAmount());
        int softInput = getSoftInputMode();
        // Adding the always-visible flag opens the keyboard with the dialog; a result of 0 leaves
        // the window's soft input mode unchanged.
        if (useSoftInputMode()) {
            softInput |= WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        }
        if (softInput != 0) {
            window.setSoftInputMode(softInput);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Each light flag is either set or cleared, so a flag left on the decor view from an
        // earlier pass does not linger.
        flags = isLightStatusBar() ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // The light navigation bar flag exists only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            flags = isLightNavigationBar() ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Puts the dialog background on the content view. */
    public void applyBackground(View view) {
        if (view != null) {
            view.setBackground(getBackgroundDrawable());
        }
    }

    /** The theme's dialog colour with 8dp corners. */
    protected Drawable getBackgroundDrawable() {
        Drawable drawable = ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
        // Only a GradientDrawable takes a corner radius here; any other drawable is returned as it
        // is.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius(8 * getResources().getDisplayMetrics().density);
        }
        return drawable;
    }

    protected int getDialogWidth(Configuration configuration) {
        return computeDialogWidth(configuration);
    }

    /** getWidthRatio of the shorter screen side less the margins. */
    protected int computeDialogWidth(Configuration configuration) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: 1080x2340 px at density 2.75 gives a margin of 88, side = 1080 - 176 = 904,
        // times ratio 1 = 904 px.
        int side = Math.min(dm.widthPixels, dm.heightPixels) - 2 * getDialogMargin();
        // The cast truncates toward zero, so a ratio of 0.9 on 904 gives 813.
        return (int) (side * getWidthRatio());
    }

    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected float getWidthRatio() {
        return 1f;
    }

    public int getDialogMargin() {
        return (int) (32 * getResources().getDisplayMetrics().density);
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    protected int getSoftInputMode() {
        return 0;
    }

    /** True opens the keyboard with the dialog. */
    protected boolean useSoftInputMode() {
        return false;
    }

    protected boolean isLightStatusBar() {
        return false;
    }

    public boolean isLightNavigationBar() {
        return false;
    }

    /** While a slider is dragged the dim is lifted, so the change shows behind the dialog. */
    public void setSeeking(boolean seeking) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // When seeking ends, the dim comes back from getDimAmount, not from any value set on
            // the window elsewhere.
            getDialog().getWindow().setDimAmount(seeking ? 0f : getDimAmount());
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, then the single listener given to setOnDismissListener,
        // if any.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public FragmentManager getHostFragmentManager() {
        // Reads activity, which stays null until onAttach.
        return activity.getSupportFragmentManager();
    }
}
