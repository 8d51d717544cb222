/*
 * Colours a Material bottom sheet's content with the current theme and keeps it recoloured while
 * it is among the player's listeners, from onViewCreated to onDestroyView. In onStart the sheet
 * view is resized to getDialogHeight; the default WRAP_CONTENT leaves the sheet's own sizing
 * untouched.
 */
package com.prisario.music.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import player.PlayerManager;
import skin.ThemeManager;
import themecore.TagInterpreter;
import themecore.Theme;

/** A bottom sheet coloured by the current theme, its height set by getDialogHeight. */
public abstract class BaseBottomSheetDialog extends com.prisario.base.activity.BaseBottomSheetDialog
        implements TagInterpreter, MediaEventListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // rootView is set first because onThemeChanged skips a null root.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        int height = getDialogHeight(getResources().getConfiguration());
        // getDialog can be null when the fragment has no dialog, so the sheet lookup is skipped
        // then.
        View sheet = getDialog() == null ? null : getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            ViewGroup.LayoutParams lp = sheet.getLayoutParams();
            lp.height = height;
            sheet.setLayoutParams(lp);
            // A positive pixel height also becomes the peek height, so the collapsed sheet already
            // shows that full height; MATCH_PARENT only sets the layout height.
            if (height > 0) {
                BottomSheetBehavior.from(sheet).setPeekHeight(height);
            }
        }
    }

    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (rootView != null) {
            ThemeManager.getInstance().applyTheme(rootView, theme, this);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
    }
}
