package common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

/** A plain dialog around a content view, with the look its Params give. */
public class CommonDialog {

    /** The look of the dialog: its window background (null = plain white). */
    public static class Params {
        public Drawable background;
    }

    public static Dialog show(Activity activity, View content, Params params) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(params.background != null ? params.background : new ColorDrawable(Color.WHITE));
        }
        dialog.show();
        return dialog;
    }
}
