/*
 * Shows a themed tip dialog that asks the user to grant audio permission. Once the view exists,
 * the allow button and the second tip row are bound, and updateViews reads the stored "denied
 * forever" flag from VideoPrefs. That same flag later decides, in requestPermissionOrSettings,
 * whether the button opens the system app-details screen or runs the runtime permission request.
 * Theme tags met while styling the view are resolved in interpretTag, and any tag it does not know
 * goes on to ThemeDialog.
 */
package app.dialog2;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;

import themecore.Theme;

import app.videoplayer.prefs.PermissionHelper;
import app.videoplayer.prefs.VideoPrefs;

import app.playback.ClickGuard;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

import java.util.Arrays;

import online.video.hd.videoplayer.R;

import video.dialog.ThemeDialog;

public class AudioPermissionTipDialog extends ThemeDialog implements View.OnClickListener {

    private TextView allowView;
    private LinearLayout tipLayout;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_audio_permission_tip, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        allowView = view.findViewById(R.id.allow);
        allowView.setOnClickListener(this);
        tipLayout = view.findViewById(R.id.ll_tip2);
        // Runs after both fields are assigned, so the button label and tip visibility match the
        // stored flag when the dialog first appears.
        updateViews();
    }

    @Override
    public void onClick(View v) {
        // A click rejected by ClickGuard returns here, so it neither starts an action nor closes
        // the dialog.
        if (!ClickGuard.isClickAllowed()) {
            return;
        }
        if (v.getId() == R.id.allow) {
            requestPermissionOrSettings();
        }
        // Every click that passes the guard closes the dialog, after the allow action has been
        // started.
        dismiss();
    }

    private void requestPermissionOrSettings() {
        // When the stored flag is set, the app-details settings screen opens instead of a runtime
        // request; when permission is already held, neither branch runs and the dialog just
        // closes.
        if (VideoPrefs.getInstance().getAudioPermissionDeniedForever()) {
            openAppSettings();
        } else if (!PermissionHelper.hasAudioPermission((BaseActivity) activity)) {
            PermissionHelper.requestAudioPermission((BaseActivity) activity);
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package-scheme URI with this app's package name targets the app's own details page
        // in system settings.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View targetView) {
        if ("tButton".equals(tag)) {
            // Button backgrounds become a rounded selector with a 40dp radius, built from the
            // theme accent colour and the white_10 colour.
            ViewUtils.setBackground(targetView, DrawableUtils.createRoundedSelector(theme.getAccentColor(), getResources().getColor(R.color.white_10), DensityUtils.dpToPx(activity, 40f)));
            return true;
        } else if ("itemTextColor".equals(tag)) {
            // Each known tag returns true even when the view has another type, so such a view is
            // left unstyled and the tag does not reach the base class.
            if (targetView instanceof TextView) {
                ((TextView) targetView).setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
            }
            return true;
        } else if ("default_icon".equals(tag)) {
            if (targetView instanceof ImageView) {
                ImageView iconView = (ImageView) targetView;
                iconView.setImageResource(theme.isLightTheme() ? R.drawable.vector_permission_tip_icon_theme_white : R.drawable.vector_permission_tip_icon);
                // In the light theme the filter is transparent, so the light-theme drawable keeps
                // its own colours; in the dark theme the icon is tinted with the theme colour.
                iconView.setColorFilter(theme.isLightTheme() ? Color.TRANSPARENT : theme.getThemeColor());
            }
            return true;
        } else if ("itemTextExtraColor".equals(tag)) {
            if (targetView instanceof TextView) {
                ((TextView) targetView).setTextColor(theme.isLightTheme() ? 0xFF8F8F8F : 0x80FFFFFF);
            }
            return true;
        }
        return super.interpretTag(theme, tag, targetView);
    }

    @Override
    protected float[] getCornerRadii() {
        float[] radius = new float[8];
        // Only the first four of the eight values get the 16dp radius; the remaining four stay 0.
        Arrays.fill(radius, 0, 4, DensityUtils.dpToPx(activity, 16f));
        return radius;
    }

    private void updateViews() {
        // The flag that picks the click action in requestPermissionOrSettings also picks what is
        // shown here, so the label matches the action the button will take.
        boolean showOpenSettingsLayout = VideoPrefs.getInstance().getAudioPermissionDeniedForever();
        // The null checks let the layout leave out either view without a crash.
        if (tipLayout != null) {
            tipLayout.setVisibility(showOpenSettingsLayout ? View.VISIBLE : View.GONE);
        }

        if (allowView != null) {
            allowView.setText(showOpenSettingsLayout ? R.string.video_audio_open_settings : R.string.usb_allow);
        }
    }

}
