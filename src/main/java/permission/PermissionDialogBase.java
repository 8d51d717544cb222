/*
 * show builds the layout in code: a vertical column holding an 18sp title, four 14sp steps and a
 * 12sp tip, then a row of two equal-width buttons, all spaced by 16dp. The subclass hooks fill
 * those views in that order, and applyConfig adjusts the CommonDialog parameters last. The dialog
 * reference is kept so both buttons can close it.
 */
package permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.CommonDialog;

/**
 * Guide shown when Android no longer asks for a permission (it was denied for good): a title,
 * four steps and a tip tell the user how to allow it on the app's settings page; Open goes there,
 * Cancel closes. Subclasses give the texts and colours through the hooks.
 */
public class PermissionDialogBase {
    private Dialog dialog;

    public void show(final Activity activity) {
        // 16dp converted to pixels, for example 32px at density 2.0; all spacing derives from it.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        TextView title = add(content, 18);
        setGuideTitle(title);
        // The argument order fixes the on-screen order, because each view is added to the column
        // as its argument is evaluated, left to right.
        setGuideMessages(add(content, 14), add(content, 14), add(content, 14), add(content, 14));
        showAllPermissionTip(add(content, 12));
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setPadding(0, pad, 0, 0);
        content.addView(buttons);
        // Cancel is added before Open, so it sits on the start side of the row.
        TextView cancel = button(buttons, pad);
        TextView open = button(buttons, pad);
        styleCancelButton(cancel);
        styleOpenButton(open);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing dismiss as the done action lets a subclass that overrides onAllowed
                // decide when, or whether, the guide closes.
                onAllowed(activity, new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
        CommonDialog.Params params = new CommonDialog.Params();
        applyConfig(activity, params);
        dialog = CommonDialog.show(activity, content, params);
    }

    private static TextView add(LinearLayout parent, int sp) {
        TextView view = new TextView(parent.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Bottom padding is half the text size in pixels; for example, 14sp at scale 2.0 gives
        // 28px text and 14px below it.
        view.setPadding(0, 0, 0, (int) (view.getTextSize() / 2));
        parent.addView(view);
        return view;
    }

    private static TextView button(LinearLayout parent, int pad) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        // Zero width with weight 1 splits the row equally between the two buttons.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(pad / 4, 0, pad / 4, 0);
        parent.addView(view, lp);
        return view;
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Open was tapped: the app's settings page opens, then done runs (it closes the guide). */
    public void onAllowed(Activity activity, Runnable done) {
        // Uri.fromParts builds a package: uri, which this settings action needs to open the app's
        // own page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
        if (done != null) {
            done.run();
        }
    }

    /**
     * The hooks are empty by default, so a plain instance shows blank text views with only the
     * button labels set.
     */
    protected void setGuideTitle(TextView textView) {
    }

    protected void setGuideMessages(TextView step1, TextView step2, TextView step3, TextView step4) {
    }

    protected void showAllPermissionTip(TextView textView) {
    }

    protected void styleCancelButton(TextView textView) {
        textView.setText(android.R.string.cancel);
    }

    protected void styleOpenButton(TextView textView) {
        textView.setText(android.R.string.ok);
    }

    /**
     * Called just before the dialog appears, after every view has been filled and styled.
     */
    protected void applyConfig(Activity activity, CommonDialog.Params params) {
    }
}
