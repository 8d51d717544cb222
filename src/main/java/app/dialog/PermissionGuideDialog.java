/*
 * Fills the text and styling hooks of PermissionDialogBase: a title, four guide steps, a tip
 * naming all videos, and cancel and open buttons, with the dialog background taken from the theme.
 * Every hook reads ThemeManager's current theme at the moment it is called rather than keeping it.
 * onAllowed adds nothing to the base behavior.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import common.CommonDialog;
import permission.PermissionDialogBase;
import skin.ThemeManager;
import util.DrawableUtils;

import online.video.hd.videoplayer.R;

/**
 * Themes the shared permission guide for the current theme. Every text color here is white on a
 * dark theme and black otherwise.
 */
public class PermissionGuideDialog extends PermissionDialogBase {
    @Override
    public void onAllowed(Activity activity, Runnable runnable) {
        super.onAllowed(activity, runnable);
    }

    @Override
    protected void showAllPermissionTip(TextView textView) {
        Context context = textView.getContext();
        // The tip string is formatted with the video_all_video_tip text as its one argument.
        textView.setText(context.getString(R.string.video_allow_permission_for_all_tip, context.getString(R.string.video_all_video_tip)));
        textView.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
    }

    @Override
    protected void styleCancelButton(TextView textView) {
        textView.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
        textView.setText(R.string.cancel);
        // Only the first color depends on isDark; the second color and the 10000 argument stay
        // fixed, and the open button passes the same 10000.
        textView.setBackground(DrawableUtils.createRoundDrawable(ThemeManager.getInstance().getTheme().isDark() ? 452984831 : 436207616, 218103808, 10000.0f));
    }

    @Override
    protected void applyConfig(Activity activity, CommonDialog.Params params) {
        super.applyConfig(activity, params);
        // super.applyConfig runs first so this theme background replaces whatever it set.
        params.background = ThemeManager.getInstance().getTheme().getDialogBackground();
    }

    @Override
    protected void styleOpenButton(TextView textView) {
        // The open button's text color is not set here; only its label and an accent-colored
        // background are.
        textView.setText(R.string.video_open);
        textView.setBackground(DrawableUtils.createRoundDrawable(ThemeManager.getInstance().getTheme().getAccentColor(), 872415231, 10000.0f));
    }

    @Override
    protected void setGuideMessages(TextView step1, TextView step2, TextView step3, TextView step4) {
        // Steps one to four take messages one to four in order.
        step1.setText(R.string.video_permission_guide_msg1);
        step2.setText(R.string.video_permission_guide_msg2);
        step3.setText(R.string.video_permission_guide_msg3);
        step4.setText(R.string.video_permission_guide_msg4);
        step1.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
        step2.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
        step3.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
        step4.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
    }

    @Override
    protected void setGuideTitle(TextView textView) {
        textView.setText(R.string.video_permission_guide_title);
        textView.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
    }
}
