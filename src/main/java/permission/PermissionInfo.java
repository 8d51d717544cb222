package permission;

import android.content.Context;

import online.video.hd.videoplayer.R;
import util.AppContext;

/**
 * One of the special permissions the settings ask for, by the app's code (4 show on the lock
 * screen, 32 notifications), with its state: 0 granted, 1 denied.
 */
public class PermissionInfo {
    public static final int STATUS_GRANTED = 0;
    public static final int STATUS_DENIED = 1;

    private final int code;
    private int status = STATUS_DENIED;

    private PermissionInfo(int code) {
        this.code = code;
    }

    public static PermissionInfo create(int code) {
        return new PermissionInfo(code);
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /** The name the system settings show for it. */
    public String getName() {
        Context context = AppContext.getInstance().getContext();
        return code == 32 ? context.getString(R.string.permission_name_notification)
                : context.getString(R.string.permission_name_lock_screen);
    }

    /** The package whose settings page grants it: this app. */
    public String getPackageName() {
        return AppContext.getInstance().getContext().getPackageName();
    }
}
