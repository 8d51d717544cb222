/*
 * Controls the lock-screen toggle and its 12/24-hour time-format row. Turning the toggle on first
 * checks permission 4 through PermissionHelper. That check may show a dialog that sends the user
 * to grant the permission, or a tip that stops the change. The outcome is stored in
 * SettingsManager and pushed to PlaybackController. onResume repeats permission request 25 and
 * enables the lock screen when it succeeds, and a LockScreenChangedEvent refreshes the toggle row.
 */
package app.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import event.LockScreenChangedEvent;

import va.DialogHelper;
import app.videoplayer.prefs.SettingsManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import util.AppOpsUtil;
import util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import dialogs.ListDialog;
import dialogs.LoadingDialog;
import dialogs.MessageDialog;

import permission.PermissionCallback;
import permission.PermissionHelper;
import permission.PermissionInfo;
import permission.PermissionRequester;

import online.video.hd.videoplayer.R;

import manager.PlaybackController;

public class LockScreenPreference extends BasePreference implements View.OnClickListener {
    private final PermissionHelper lockScreenHelper = PermissionHelper.getInstance();
    private PreferenceItemView timeFormatItem;
    private PreferenceItemView lockScreenItem;

    public LockScreenPreference(BaseActivity activity) {
        super(activity);
        this.lockScreenItem = (PreferenceItemView) activity.findViewById(R.id.preference_lock_screen);
        this.lockScreenItem.setDefaultValue(!DeviceUtil.isLockScreenSupported());
        this.lockScreenItem.setOnClickListener(this);
        this.timeFormatItem = (PreferenceItemView) activity.findViewById(R.id.preference_lock_time_format);
        this.timeFormatItem.setOnClickListener(this);
        updateTimeFormatSummary();
    }

    /**
     * The stored format is used as an index into time_format_array, so it must be a valid index or
     * the lookup throws; the list dialog below stores only 0 or 1.
     */
    private void updateTimeFormatSummary() {
        int format = SettingsManager.getInstance().getTimeFormat();
        String[] formatArray = this.activity.getResources().getStringArray(R.array.time_format_array);
        this.timeFormatItem.setSummeryOn(formatArray[format]);
    }

    private void showLockScreenPermissionDialog(PermissionInfo permissionInfo) {
        MessageDialog.Params builder = DialogHelper.createMessageParams(this.activity);
        builder.title = this.activity.getString(R.string.permission_title);
        builder.message = this.activity.getString(R.string.permission_lock_screen, permissionInfo.getName());
        builder.positiveText = this.activity.getString(R.string.permission_open);
        builder.negativeText = this.activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Sends the user to grant the permission, clears the permission-requested flag and
                // dismisses the loading dialog.
                lockScreenHelper.grant(activity, permissionInfo);
                SettingsManager.getInstance().setPermissionRequested(false);
                LoadingDialog.dismiss();
            }
        };
        MessageDialog.show(this.activity, builder);
    }

    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof LockScreenChangedEvent) {
            this.lockScreenItem.refresh(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, a success from request 25 turns the lock screen on and refreshes
        // playback control; a failure leaves the setting as it was.
        PermissionRequester.request(this.activity, 25, new PermissionCallback() {

            public void onResult(boolean success) {
                if (success) {
                    SettingsManager.getInstance().setLockScreenEnabled(true);
                    PlaybackController.getInstance().refresh();
                }
            }
        });
    }

    public void onClick(View view) {
        if (view.getId() == R.id.preference_lock_time_format) {
            List<String> items = new ArrayList(2);
            items.add(this.activity.getString(R.string.time_format_12));
            items.add(this.activity.getString(R.string.time_format_24));
            ListDialog.Params builder = DialogHelper.createListParams(this.activity);
            builder.items = items;
            // The list order matches the stored values, so position 0 saves 12-hour and position 1
            // saves 24-hour, and the current value is pre-checked.
            builder.checkedIndex = SettingsManager.getInstance().getTimeFormat();
            builder.itemClickListener = new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    LoadingDialog.dismiss();
                    SettingsManager.getInstance().setTimeFormat(position);
                    updateTimeFormatSummary();
                }
            };
            ListDialog.show(this.activity, builder);
        } else if (view.getId() == R.id.preference_lock_screen) {
            // The new value is the inverse of the stored one, and only turning the lock screen on
            // goes through the permission checks.
            boolean enabled = !SettingsManager.getInstance().isLockScreenEnabled();
            if (enabled) {
                PermissionInfo item = this.lockScreenHelper.check(this.activity, 4);
                // Status 0 or a null name skips every check. When status is 1 and
                // AppOpsUtil.checkOp passes for op 2, a tip is shown and the method returns with
                // the setting unchanged. In every other case the dialog may be shown, if
                // shouldShowPermissionDialog allows it, and the lock screen is still enabled
                // below.
                if (item.getStatus() != 0 && item.getName() != null) {
                    if (item.getStatus() != 1 || !AppOpsUtil.checkOp(item.getPackageName(), 2)) {
                        if (SettingsManager.getInstance().shouldShowPermissionDialog()) {
                            showLockScreenPermissionDialog(item);
                        }
                    } else {
                        PermissionRequester.showTip(this.activity, this.activity.getString(R.string.permission_lock_screen, item.getName()), 25);
                        return;
                    }
                }
            }
            SettingsManager.getInstance().setLockScreenEnabled(enabled);
            PlaybackController.getInstance().refresh();
        }
    }
}
