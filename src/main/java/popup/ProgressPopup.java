/*
 * Builds its views in code: a vertical, centered layout with a percent label, a horizontal bar
 * capped at 100 and a cancel button, inside a full-screen PopupWindow. setProgress updates bar and
 * label together. The cancel button goes through handleBack, which calls the cancel listener and
 * then dismisses. show and dismiss check isShowing first, so repeated calls do nothing extra.
 */
package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import online.video.hd.videoplayer.R;
import util.DensityUtils;

/**
 * A popup over the whole screen that shows the progress (0-100) of a long operation and a cancel
 * button; cancel, and back while it shows, tell the cancel listener.
 */
public class ProgressPopup {

    /** Told when the user cancels the operation. */
    public interface CancelListener {
        void onCancelOperation();
    }

    private final PopupWindow popupWindow;
    private final ProgressBar progressBar;
    private final TextView percentText;
    private CancelListener cancelListener;

    public ProgressPopup(Activity activity) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(0xB3000000);
        percentText = new TextView(activity);
        percentText.setTextColor(Color.WHITE);
        content.addView(percentText);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The bar size is given in dp and converted, so it is 240 by 24 dp on every screen
        // density.
        content.addView(progressBar, new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 240), DensityUtils.dp2px(activity, 24)));
        Button cancel = new Button(activity);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        content.addView(cancel);
        popupWindow = new PopupWindow(content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The window's own background is transparent, so only the content's backdrop color shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Starting at 0 makes the label read "0%" before the first update instead of staying
        // empty.
        setProgress(0);
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /** Shows the popup over the window of the anchor. */
    public void show(View anchor) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Back (or cancel) while showing: the operation is cancelled. */
    public void handleBack() {
        // With no listener set, cancel only dismisses; the listener runs before dismiss, while the
        // popup still shows.
        if (cancelListener != null) {
            cancelListener.onCancelOperation();
        }
        dismiss();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The label takes the value unclamped, so 150 shows "150%", while the bar itself is
        // limited by its max of 100.
        percentText.setText(progress + "%");
    }
}
