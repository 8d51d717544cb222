package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs opened through ListDialog, MessageDialog and va.DialogHelper and closes them:
 * all of them, those of one activity, or the one shown for a given Params. The several names for
 * closing all are the callers'.
 */
public class LoadingDialog {
    private static final List<Object[]> SHOWN = new ArrayList<>();

    /** Shows the dialog and keeps it until it is dismissed; then listener runs. */
    public static Dialog show(Activity activity, Object params, final Dialog dialog, final DialogInterface.OnDismissListener listener) {
        SHOWN.add(new Object[]{activity, params, dialog});
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                remove(dialog);
                if (listener != null) {
                    listener.onDismiss(d);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private static void remove(Dialog dialog) {
        for (int i = SHOWN.size() - 1; i >= 0; i--) {
            if (SHOWN.get(i)[2] == dialog) {
                SHOWN.remove(i);
            }
        }
    }

    private static void close(Activity activity, Object params) {
        for (Object[] entry : new ArrayList<>(SHOWN)) {
            if ((activity == null || entry[0] == activity) && (params == null || entry[1] == params)) {
                SHOWN.remove(entry);
                Dialog dialog = (Dialog) entry[2];
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    public static void dismiss(Activity activity, Object params) {
        close(activity, params);
    }

    public static void dismiss(Activity activity) {
        close(activity, null);
    }

    public static void dismiss() {
        close(null, null);
    }

    public static void dismissAll() {
        dismiss();
    }

    public static void hide() {
        dismiss();
    }

    public static void cancelDownload() {
        dismiss();
    }
}
