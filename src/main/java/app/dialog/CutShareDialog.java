/*
 * Tells the user where a cut video was saved and offers two choices. The path travels in the
 * fragment arguments and is shown after a fixed prefix. The cancel button is relabelled "share"
 * and reports the path through ShareListener.onShare, and OK reports onConfirm. Either tap
 * dismisses first. onStart makes the dialog non-cancelable, so only these buttons close it.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;

import themecore.Theme;
import skin.ThemeManager;
import online.video.hd.videoplayer.R;

public class CutShareDialog extends BaseDialogFragment implements View.OnClickListener {

    private String path;
    private ShareListener listener;

    public static CutShareDialog newInstance(String path) {
        CutShareDialog dialog = new CutShareDialog();
        Bundle args = new Bundle();
        args.putString("path", path);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The listener is kept only in this field, not in the arguments; with none set, a tap just
     * dismisses.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getPrimaryTextColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the callback, so the listener runs with the dialog already
        // closing.
        dismiss();
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            if (listener != null)
                listener.onShare(path);
        } else if (id == R.id.dialog_button_ok) {
            if (listener != null)
                listener.onConfirm();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the arguments set by newInstance; a null path would show as "null" after the
        // prefix.
        path = getArguments().getString("path");
        View view = inflater.inflate(R.layout.video_dialog_cut_share, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialog_button_cancel)).setText(R.string.share);
        ((TextView) view.findViewById(R.id.video_name)).setText(activity.getResources().getString(R.string.video_save_to) + path);
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because getDialog is available by then. Back presses and outside touches
        // then do not dismiss the dialog.
        getDialog().setCancelable(false);
    }

    /**
     * onShare receives the saved path from the arguments, and onConfirm takes no arguments.
     */
    public interface ShareListener {
        void onShare(String path);

        void onConfirm();
    }

}
