/*
 * A themed progress dialog that shows a percentage label and a progress bar. It is created empty,
 * and its owner moves both views forward with setPercent once the view exists.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;

import themecore.Theme;
import skin.ThemeManager;
import online.video.hd.videoplayer.R;

public class CutProgressDialog extends BaseDialogFragment {

    private ProgressBar progressBar;
    private TextView percentText;

    public static CutProgressDialog newInstance() {
        return new CutProgressDialog();
    }

    /**
     * Valid only after onCreateView has found the views. For example, 42 shows "42%" and sets the
     * bar to 42, whose scale is the bar's own max.
     */
    public void setPercent(int percent) {
        percentText.setText(percent + "%");
        progressBar.setProgress(percent);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Only TextViews tagged "dialogView" take the primary text colour; every other tag goes to
        // the base class.
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getPrimaryTextColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_dialog_cut_progress, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        percentText = (TextView) view.findViewById(R.id.text);
        // This dialog is passed to applyTheme with the inflated view, so its interpretTag override
        // takes part in theming.
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }
}
