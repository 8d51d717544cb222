/*
 * Builds dialog parameters and shows a wait dialog: showDialog lays out an optional spinner beside
 * a message inside an AlertDialog, applies the Builder's cancel and key settings, and returns what
 * dialogs.LoadingDialog.show gives back. showProgress and its two aliases use a Builder with only
 * the message set.
 */
package va;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dialogs.ListDialog;
import dialogs.MessageDialog;

/**
 * Makes the Params of list and message dialogs, and shows the wait dialog (a spinner and a
 * message) that dialogs.LoadingDialog closes again.
 */
public class DialogHelper {

    /** Settings of the wait dialog. */
    public static class Builder {
        public String message;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        /**
         * Only this field defaults to true; the cancel flags start false and the key listener
         * null.
         */
        public boolean showProgress = true;
        public DialogInterface.OnKeyListener onKeyListener;

        /**
         * The activity is not read; this just returns a Builder with default settings.
         */
        public static Builder create(Activity activity) {
            return new Builder();
        }
    }

    public static ListDialog.Params createListParams(Activity activity) {
        return new ListDialog.Params();
    }

    public static MessageDialog.Params createMessageParams(Activity activity) {
        return new MessageDialog.Params();
    }

    public static Dialog showDialog(Activity activity, Builder builder) {
        // 24 dp converted to pixels; at density 2.0 this is 48 px of padding on every side.
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        if (builder.showProgress) {
            content.addView(new ProgressBar(activity));
        }
        TextView text = new TextView(activity);
        text.setText(builder.message);
        // Left padding only, to keep the text clear of the spinner that may sit before it.
        text.setPadding(pad, 0, 0, 0);
        content.addView(text);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).setCancelable(builder.cancelable)
                .setOnKeyListener(builder.onKeyListener).create();
        // Set on the built dialog, since the builder chain here only sets cancelable and the key
        // listener.
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        return dialogs.LoadingDialog.show(activity, builder, dialog, null);
    }

    public static Dialog showProgress(Activity activity, String message) {
        // Defaults leave the dialog not cancelable by back or outside touch, with the spinner
        // shown.
        Builder builder = new Builder();
        builder.message = message;
        return showDialog(activity, builder);
    }

    public static Dialog showLoading(Activity activity, String message) {
        return showProgress(activity, message);
    }

    public static Dialog showWaiting(Activity activity, String message) {
        return showProgress(activity, message);
    }
}
