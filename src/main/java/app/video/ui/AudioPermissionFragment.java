/*
 * Shows an audio permission prompt with one button whose action depends on the "denied forever"
 * flag stored in VideoPrefs. While the flag is unset, the button asks PermissionHelper to request
 * the permission. Once the flag is set, the button opens the system app-details settings page
 * instead, and a tip layout appears. updatePermissionState reads the flag and syncs the tip and
 * the button label. It runs once after the views are bound and again on each AudioPermissionEvent
 * from the bus.
 */
package app.video.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import app.videoplayer.prefs.PermissionHelper;
import app.videoplayer.prefs.VideoPrefs;

import app.playback.ClickGuard;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

import app.ads.AdManager;

import themecore.Theme;

import bus.Subscribe;

import event.AudioPermissionEvent;

import online.video.hd.videoplayer.R;

public class AudioPermissionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Button wired to requestPermission; its label switches between the allow text and the
     * open-settings text.
     */
    private TextView allowView;

    /**
     * Extra tip, visible only while the permission is recorded as permanently denied.
     */
    private LinearLayout tipLayout;

    public static AudioPermissionFragment newInstance() {
        return new AudioPermissionFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_audio_permission_tip;
    }


    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        setHasOptionsMenu(true);
        CustomToolbarLayout layout = rootView.findViewById(R.id.custom_toolbar_layout);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        layout.initToolbar((BaseActivity) activity, activity.getString(R.string.video_left_menu_audio), 0, null);
        allowView = rootView.findViewById(R.id.allow);
        allowView.setOnClickListener(this);
        tipLayout = rootView.findViewById(R.id.ll_tip2);
        // Runs last so that allowView and tipLayout are already bound when their state is set.
        updatePermissionState();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("tButton".equals(tag)) {
            // Button background is a round selector built from the theme color and the white_10
            // color, with a 40dp radius.
            ViewUtils.setBackground(view, DrawableUtils.createRoundSelector(theme.getThemeColor(), getResources().getColor(R.color.white_10), DensityUtils.dpToPx(activity, 40.0f)));
            return true;
        }
        if ("default_icon".equals(tag)) {
            if (view instanceof ImageView) {
                ImageView iconView = (ImageView) view;
                iconView.setImageResource(theme.isWhiteTheme() ? R.drawable.vector_permission_tip_icon_theme_white : R.drawable.vector_permission_tip_icon);
                // A color of 0 gives a transparent tint, so the white-theme icon keeps its own
                // colors while other themes tint it with the text color.
                iconView.setColorFilter(theme.isWhiteTheme() ? 0 : theme.getTextColor());

            }
            // The tag counts as handled even when the view is not an ImageView.
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    private void requestPermission() {
        // After a permanent denial the system request would not be shown again, so the user is
        // sent to the settings screen instead.
        if (!VideoPrefs.getInstance().getAudioPermissionDeniedForever()) {
            PermissionHelper.requestAudioPermission((BaseActivity) activity);
        } else {
            openAppSettings();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name selects this app's details page.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Subscribe
    public void onAudioPermissionChanged(AudioPermissionEvent event) {
        // A grant refreshes the tip and button text; a denial sets the flag on AdManager and
        // refreshes them as well.
        if (event.isGranted()) {
            updatePermissionState();
        } else {
            AdManager.getInstance().setPermissionDenied(true);
            updatePermissionState();
        }
    }

    private void updatePermissionState() {
        boolean denied = VideoPrefs.getInstance().getAudioPermissionDeniedForever();
        // The null checks let this run before onViewCreated has bound the views.
        if (tipLayout != null) {
            tipLayout.setVisibility(denied ? View.VISIBLE : View.GONE);
        }
        if (allowView != null) {
            allowView.setText(denied ? R.string.video_audio_open_settings : R.string.usb_allow);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard rejects are dropped without any feedback.
        if (!ClickGuard.isClickAllowed()) {
            return;
        }
        // Only the allow button registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.allow:
                requestPermission();
                break;
        }
    }

}
