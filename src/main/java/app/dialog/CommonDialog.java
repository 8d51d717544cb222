/*
 * A general confirm dialog whose content and OK behaviour come from a MenuAction picked by the
 * integer "mode" argument. The factories put the mode in the fragment arguments and hand an
 * optional ActionTarget over through BundleCache under one fixed key. onCreateView finds the
 * views, reads that target back and builds the handler, which then fills the dialog through the
 * public setters in prepareDialog. OK runs the handler's execute, cancel dismisses, and the extra
 * row toggles a checkbox image that the handler can read. When the view goes away the handler gets
 * onCancel, and saving state puts the target back in the cache for a recreated fragment.
 */
package app.dialog;

import android.app.Activity;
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseDialogFragment;

import util.AppContext;
import util.BundleCache;
import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;
import themecore.Theme;
import skin.ThemeManager;
import menu.action.ActionTarget;
import menu.action.MenuAction;
import online.video.hd.videoplayer.R;

public class CommonDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    /**
     * Kept after onCreateView reads it from the cache, so onSaveInstanceState can cache it again.
     */
    private ActionTarget dialogData;
    private AppCompatImageView deleteSelectView;
    private View rootView;
    private View extraLayout;
    private TextView okButton;
    /**
     * Stays null when there are no arguments or MenuAction.create returns null; onCreateView then
     * dismisses the dialog.
     */
    private MenuAction dialogHandler;

    /**
     * No ActionTarget is cached here, so the handler built in onCreateView gets whatever
     * BundleCache returns for the shared key.
     */
    public static CommonDialog newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static CommonDialog newInstanceWithData(int mode, ActionTarget dialogData) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        // A null target skips the cache write entirely, and the Bundle itself only ever carries
        // the mode.
        if (dialogData != null)
            BundleCache.put("BaseDialogBinding_DATA", dialogData);
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public AppCompatImageView getDeleteSelectView() {
        return this.deleteSelectView;
    }

    /**
     * Reads the live view, so it is valid only after onCreateView has run.
     */
    public boolean isExtraLayoutVisible() {
        return this.extraLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The text setters need activity and the views from onCreateView, which is where prepareDialog
     * calls them.
     */
    public void setMessageRes(int res) {
        setMessageText(activity.getString(res));
    }

    public void setMessageText(String resultString) {
        messageView.setText(resultString);
    }

    public void setOkTextRes(int res) {
        setOkText(activity.getString(res));
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setExtraLayoutVisible(boolean visible) {
        this.extraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleRes(int res) {
        setTitleText(activity.getString(res));
    }

    public void setTitleText(String resultString) {
        titleView.setText(resultString);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The player style uses a fixed dialog colour with 12dp rounded corners; otherwise the
        // current theme supplies the background.
        if (isPlayerStyle()) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(activity.getResources().getColor(R.color.play_dialog_background_color));
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(AppContext.getInstance().getContext(), 12f));
            return gradientDrawable;
        }
        return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
    }

    /**
     * Each of the three tags returns true even when the view type matches no branch, so
     * super.interpretTag never sees them. In player style the colours are fixed: opaque white for
     * the title, and the same white at alpha 0xb3 for the message and the select box.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(!isPlayerStyle() ? theme.getPrimaryTextColor() : 0xffffffff);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(!isPlayerStyle() ? theme.getPrimaryTextColor() : 0xffffffff));
                // Only clickable title images get the transparent-to-pressed selector, so static
                // icons show no press feedback.
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, theme.getPressedColor()));
                }
            }
            return true;
        } else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(!isPlayerStyle() ? theme.getSecondaryTextColor() : 0xb3ffffff);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(!isPlayerStyle() ? theme.getSecondaryTextColor() : 0xb3ffffff));
            }
            return true;
        } else if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // The select box gets one colour list built from the normal colour and the theme
                // colour, instead of a single tint.
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedColorList(!isPlayerStyle() ? theme.getSecondaryTextColor() : 0xb3ffffff, theme.getThemeColor()));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // OK does not dismiss here; closing after the action is left to the handler's execute.
        if (id == R.id.dialog_button_ok) {
            dialogHandler.execute(this);
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_commen_extra_layout) {
            deleteSelectView.setSelected(!deleteSelectView.isSelected());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are assigned before the handler is built, because prepareDialog calls the
        // setters that use them.
        rootView = inflater.inflate(R.layout.dialog_common, null);
        titleView = (TextView) rootView.findViewById(R.id.dialog_title);
        messageView = (TextView) rootView.findViewById(R.id.dialog_message);
        extraLayout = rootView.findViewById(R.id.dialog_commen_extra_layout);
        deleteSelectView = (AppCompatImageView) rootView.findViewById(R.id.dialog_commen_delete_select);
        // The extra row starts hidden; a handler shows it with setExtraLayoutVisible.
        extraLayout.setVisibility(View.GONE);
        extraLayout.setOnClickListener(this);
        okButton = rootView.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // dialogData is assigned inside the call, so it holds exactly what was handed to
            // MenuAction.create.
            dialogHandler = MenuAction.create(bundle.getInt("mode"), dialogData = (ActionTarget) BundleCache.get("BaseDialogBinding_DATA", true));
        }
        if (dialogHandler != null) {
            dialogHandler.prepareDialog(this);
        } else {
            // Without a handler the dialog closes at once, but the inflated view is still
            // returned.
            dismiss();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // This runs on every view teardown, whether OK, cancel or any other dismissal led to it.
        if (dialogHandler != null)
            dialogHandler.onCancel(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Re-caching the target lets the recreated fragment's onCreateView find it under the same
        // key.
        super.onSaveInstanceState(outState);
        if (dialogData != null)
            BundleCache.put("BaseDialogBinding_DATA", dialogData);
    }
}
