package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * A titled message or content view with up to two buttons. The positive button runs its listener,
 * which closes the dialog itself when done (it may keep it open, e.g. for a blank name); the
 * negative button, or a button without a listener, closes it.
 */
public class MessageDialog {

    public static class Params {
        public String title;
        public String message;
        public View contentView;
        /** Input type given to an EditText content view; 0 keeps its own. */
        public int inputType;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        public boolean cancelable = true;
    }

    public static Dialog show(Activity activity, Params params) {
        if (params.contentView instanceof EditText && params.inputType != 0) {
            ((EditText) params.contentView).setInputType(params.inputType);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(params.title)
                .setMessage(params.message)
                .setView(params.contentView)
                .setCancelable(params.cancelable);
        if (params.positiveText != null) {
            builder.setPositiveButton(params.positiveText, null);
        }
        if (params.negativeText != null) {
            builder.setNegativeButton(params.negativeText, params.negativeListener);
        }
        final AlertDialog dialog = builder.create();
        LoadingDialog.show(activity, params, dialog, params.dismissListener);
        final DialogInterface.OnClickListener positive = params.positiveListener;
        if (params.positiveText != null && positive != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positive.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        return dialog;
    }
}
