/*
 * A dialog that explains overlay permission and sends the user to grant it. Allow calls
 * FloatWindowPermissionHelper.openFloatWindowPermission. When that reports success the prompt is
 * recorded as shown and the dialog closes. When it fails, a toast appears and the dialog stays
 * open so the user can retry or cancel. It uses a lighter rounded background and a 0.7 dim.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import app.playback.FloatWindowPermissionHelper;
import util.AppContext;
import util.DensityUtils;
import util.ToastUtil;

import online.video.hd.videoplayer.R;

public class FloatWindowPermissionDialog extends BaseDialog {
    @Override
    protected Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // Same construction as the other dialogs' rounded backgrounds, but with a lighter gray
        // fill.
        drawable.setColor(0xff454545);
        drawable.setCornerRadius(DensityUtils.dp2px(AppContext.getInstance().getContext(), 12));
        return drawable;
    }

    @Override
    protected float getDimAmount() {
        // Dims the screen behind the dialog more heavily, at 70 percent.
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_float_window_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvOk = view.findViewById(R.id.dialog_button_ok);
        // Relabels the shared OK button as the allow action.
        tvOk.setText(R.string.usb_allow);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatWindowPermissionHelper.openFloatWindowPermission(activity)) {
                    // The prompt is marked as shown only after the settings screen opened, so a
                    // failed attempt does not count as shown.
                    FloatWindowPermissionHelper.setOverlayPromptShown(true);
                    dismiss();
                } else {
                    ToastUtil.show(activity, R.string.open_permission_failed);
                }
            }
        });
    }
}
