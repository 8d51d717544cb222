package prefs;

import android.app.Activity;

import com.lb.library.dialog.DialogParams;

import online.video.hd.videoplayer.R;

/**
 * The texts of the dialog that explains the storage permission before it is asked for.
 */
public class PermissionDialogs {

    public static DialogParams createDialogData(Activity activity) {
        DialogParams params = new DialogParams();
        params.title = activity.getString(R.string.permission_title);
        params.message = activity.getString(R.string.permissions_storage_msg);
        return params;
    }
}
