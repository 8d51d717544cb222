/*
 * Builds a single-choice AlertDialog from Params, turning each item into its String.valueOf label.
 * It shows the dialog through LoadingDialog.show keyed by this Params object, so
 * LoadingDialog.dismiss(activity, params) closes exactly this dialog.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.AdapterView;

import java.util.List;

/**
 * A list to pick one entry from, with the current one checked. A tap goes to itemClickListener,
 * which closes the dialog through LoadingDialog.dismiss.
 */
public class ListDialog {

    public static class Params {
        public String title;
        public List items;
        /** The checked row; -1 for none. */
        public int checkedIndex = -1;
        public AdapterView.OnItemClickListener itemClickListener;
        public DialogInterface.OnDismissListener dismissListener;
    }

    public static Dialog show(Activity activity, final Params params) {
        // A null items list gives an empty list rather than a failure.
        CharSequence[] labels = new CharSequence[params.items == null ? 0 : params.items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(params.items.get(i));
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(params.title)
                .setSingleChoiceItems(labels, params.checkedIndex, null)
                .create();
        // Replaces the list's own click handling. With an itemClickListener, the dialog stays open
        // until that listener closes it; without one, any tap just closes it.
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (params.itemClickListener != null) {
                    params.itemClickListener.onItemClick(parent, view, position, id);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return LoadingDialog.show(activity, params, dialog, params.dismissListener);
    }
}
