// Stands in for com.prisario.base.activity.BaseBottomSheetDialog of the maker's shared base
// library (not published): a dialog fragment shown as a material bottom sheet.
package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom-sheet dialog. Subclasses give the content in {@link #onCreateContentView} and may
 * change the look (background, corner radii, dim, style) and the sheet's behaviour through the
 * hooks below. {@link #activity} is the host activity from attach on.
 */
public abstract class BaseBottomSheetDialog extends BaseDialogFragment {

    public BActivity activity;

    /** The content view, for subclasses that keep it (the theme pass needs it). */
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BActivity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getThemeStyle());
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        boolean hostFullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        if (window != null) {
            window.setDimAmount(getDimAmount());
            if (isFullScreenWindow() && hostFullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            Drawable background = getBackgroundDrawable();
            if (background != null) {
                float[] radii = getCornerRadii();
                if (radii != null && background instanceof GradientDrawable) {
                    background = background.mutate();
                    ((GradientDrawable) background).setCornerRadii(radii);
                }
                sheet.setBackground(background);
            }
            boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            setupBehavior(BottomSheetBehavior.from(sheet), portrait, !hostFullScreen);
        }
    }

    /** Style resource of the sheet; 0 takes the activity theme's bottom-sheet style. */
    public int getThemeStyle() {
        return 0;
    }

    protected float getDimAmount() {
        return 0.6f;
    }

    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    /** Background of the sheet; null keeps the style's. */
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    /** Corner radii (8 values, x/y per corner from top-left) put on a gradient background. */
    protected float[] getCornerRadii() {
        return null;
    }

    /** True when the sheet stays full screen over a full-screen host (no status bar shown). */
    public boolean isFullScreenWindow() {
        return false;
    }

    /** Sets the sheet's state and peek height; by default it opens fully expanded. */
    protected void setupBehavior(BottomSheetBehavior bottomSheetBehavior, boolean portrait, boolean statusBarEnabled) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
