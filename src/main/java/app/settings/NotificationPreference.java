/*
 * Manages the notification rows: the main notification entry, the old-style switch and the
 * colored-notification switch. The main row's selected state mirrors whether permission check 32
 * reports status 0, and it is resynced on each resume and pause. Clicking the main row always
 * opens the grant dialog. The old-style and color switches send ACTION_NOTIFICATION_STYLE only
 * while MusicPlayService is running. The color switch is enabled only when old-style notifications
 * are unsupported or turned on.
 */
package app.settings;

import android.content.DialogInterface;
import android.view.View;

import va.DialogHelper;
import app.videoplayer.prefs.SettingsManager;

import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import util.DeviceUtil;
import util.ViewUtils;

import dialogs.LoadingDialog;
import dialogs.MessageDialog;

import permission.PermissionHelper;
import permission.PermissionInfo;

import online.video.hd.videoplayer.R;

public class NotificationPreference extends BasePreference implements PreferenceItemView.OnPreferenceChangedListener, View.OnClickListener {
    private final PermissionHelper notificationHelper = PermissionHelper.getInstance();
    private final PreferenceItemView useNotificationItem;
    private final PreferenceItemView oldNotificationItem;
    private final PreferenceItemView colorNotificationItem;

    public NotificationPreference(BaseActivity activity) {
        super(activity);
        useNotificationItem = (PreferenceItemView) activity.findViewById(R.id.preference_use_notification);
        oldNotificationItem = (PreferenceItemView) activity.findViewById(R.id.preference_use_old_notification);
        colorNotificationItem = (PreferenceItemView) activity.findViewById(R.id.preference_use_color_notification);
        // On devices without old-style support the switch is hidden and gets no listener, and the
        // color switch is then always enabled.
        if (DeviceUtil.isOldNotificationSupported()) {
            oldNotificationItem.setOnPreferenceChangedListener(this);
        } else {
            oldNotificationItem.setVisibility(View.GONE);
        }
        useNotificationItem.setOnClickListener(this);
        colorNotificationItem.setOnPreferenceChangedListener(this);
        // Sets the color switch's initial enabled state from the old-style switch's current
        // selection.
        updateOldNotificationVisibility(oldNotificationItem.isSelected());
    }

    private void syncNotificationState() {
        View preferenceItem = this.activity.findViewById(R.id.preference_use_notification);
        boolean oldState = ViewUtils.isSelected(preferenceItem);
        boolean granted = notificationHelper.check(activity, 32).getStatus() == 0;
        ViewUtils.setSelected(preferenceItem, granted);
        // The service is told to update only when the row changes from unselected to granted, and
        // only if the service is running. For example, granting the permission and returning flips
        // false to true and sends ACTION_UPDATE_NOTIFICATION, while a revoked permission only
        // deselects the row.
        if (oldState != granted && granted) {
            if (MusicPlayService.isRunning()) {
                MusicPlayService.sendAction(this.activity, "ACTION_UPDATE_NOTIFICATION");
            }
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView view, boolean selected) {
        // The old-style switch first updates the color switch's enabled state. Both it and the
        // color switch then reach the style action, but only while the service runs; any other
        // view returns here.
        if (view.getId() == R.id.preference_use_old_notification) {
            updateOldNotificationVisibility(selected);
            if (!MusicPlayService.isRunning()) {
                return;
            }
        } else if (view.getId() != R.id.preference_use_color_notification || !MusicPlayService.isRunning()) {
            return;
        }
        MusicPlayService.sendAction(this.activity, "ACTION_NOTIFICATION_STYLE");
    }

    private void updateOldNotificationVisibility(boolean enable) {
        // The color switch stays enabled when old-style notifications are unsupported; otherwise
        // it follows the old-style switch, so on a supporting device with old-style off it is
        // disabled.
        ViewUtils.setEnabled(this.colorNotificationItem, (!DeviceUtil.isOldNotificationSupported()) || enable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the notification state on return, e.g. from the system settings.
        syncNotificationState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The notification state is also synced on pause.
        syncNotificationState();
    }

    private void showNotificationPermissionDialog(final PermissionInfo permissionInfo) {
        MessageDialog.Params builder = DialogHelper.createMessageParams(this.activity);
        builder.title = this.activity.getString(R.string.float_window_permission_title);
        builder.message = this.activity.getString(R.string.notification_permission_tip, permissionInfo.getName());
        builder.positiveText = this.activity.getString(R.string.permission_open);
        builder.negativeText = this.activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                notificationHelper.grant(activity, permissionInfo);
                SettingsManager.getInstance().setPermissionRequested(false);
                LoadingDialog.dismiss();
            }
        };
        MessageDialog.show(this.activity, builder);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.preference_use_notification) {
            // The dialog is built from a fresh PermissionInfo for 32, whatever the current grant
            // state is.
            showNotificationPermissionDialog(PermissionInfo.create(32));
        }
    }
}
