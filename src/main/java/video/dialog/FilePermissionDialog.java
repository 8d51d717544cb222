/*
 * Shows a bottom sheet that asks the user for file access. The allow button asks
 * FilePermissionHelper to request it with code 111 and then closes the dialog, while the cancel
 * button only closes it. A touch outside never closes it, whatever the theme, and its background
 * is a 12dp rounded shape in the play dialog background color.
 */
package video.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseActivity;

import prefs.FilePermissionHelper;

import util.AppContext;
import util.DensityUtils;

import online.video.hd.videoplayer.R;

public class FilePermissionDialog extends ThemeDialog implements View.OnClickListener {
    /**
     * Takes no arguments, so there is nothing to restore from a bundle.
     */
    public static FilePermissionDialog newInstance() {
        return new FilePermissionDialog();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_manage_all_file_permission_layout, null);
        view.findViewById(R.id.permission_allow_button).setOnClickListener(this);
        view.findViewById(R.id.permission_cancel_button).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        // Overrides ThemeDialog, which otherwise allows closing on an outside touch only for dark
        // themes.
        return false;
    }


    @Override
    public void onClick(View v) {
        // Both buttons share this listener; any other view id does nothing.
        switch (v.getId()) {
            case R.id.permission_allow_button:
                FilePermissionHelper.requestPermission(activity, 111);
                // falls through: the dialog is closed after requesting the permission
            case R.id.permission_cancel_button:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The cast requires the hosting activity to be a BaseActivity.
        BaseActivity baseActivity = (BaseActivity) activity;
        gradientDrawable.setColor(baseActivity.getResources().getColor(R.color.play_dialog_background_color));
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(AppContext.getInstance().getContext(), 12.0f));
        return gradientDrawable;
    }


}
