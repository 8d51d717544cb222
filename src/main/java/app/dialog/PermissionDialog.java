/*
 * Asks the user to grant a permission through the app settings screen, in a dialog that cannot be
 * cancelled with back or by touching outside. Every dismissal finishes the host activity unless
 * the settings button caused it. That button clears finishOnDismiss before it opens the settings
 * and dismisses, while cancel sets the flag before dismissing.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import app.videoplayer.prefs.PermissionHelper;
import util.AppContext;
import util.DensityUtils;

import online.video.hd.videoplayer.R;

public class PermissionDialog extends BaseDialog {

    /**
     * Starts true, so any dismissal not started by the settings button closes the activity.
     */
    private boolean finishOnDismiss = true;

    public static PermissionDialog create() {
        return new PermissionDialog();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Dark fill with 12 dp rounded corners, converted to pixels through the application
        // context.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFF262626);
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(
                AppContext.getInstance().getApplication(), 12f
        ));
        return gradientDrawable;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_open_video_permission_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.settings);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be cleared before dismiss(), because the dismiss listener reads it.
                finishOnDismiss = false;
                PermissionHelper.openAppSettings(((BaseActivity) activity));
                dismiss();

            }
        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOnDismiss = true;
                dismiss();

            }
        });

        // Registered in onViewCreated, so it covers every dismissal once the view exists.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishOnDismiss) {
                    activity.finish();
                }
            }
        });

    }
}
