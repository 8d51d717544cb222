/*
 * Asks for a file name for a cut video and hands back a full path in SAVE_DIR. The media item
 * arrives through the fragment arguments. In onCreateView the source name and extension are read
 * and the field is prefilled with a free "Cut_<name>_<n>" suggestion. On OK the entry is trimmed
 * and checked against existing files, and the dialog closes before OnNameChosenListener receives
 * the path. The field's background is tinted with the theme color only while it has focus.
 */
package app.dialog;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import themecore.Theme;
import skin.ThemeManager;
import app.videoplayer.prefs.EditTextUtil;
import app.videoplayer.prefs.RequestCodes;
import util.FileNameUtil;
import util.KeyboardUtil;
import util.ToastUtil;

import java.io.File;

import online.video.hd.videoplayer.R;

/**
 * 切割视频后的名称对话框
 */
public class CutVideoDialog extends BaseDialog implements
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Read from the arguments in onCreateView; it stays null if no item was passed.
     */
    private MediaItem mediaItem;
    private EditText nameEdit;
    private String defaultName;
    /**
     * Extension of the source file, including the dot, reused for every candidate path so the
     * output keeps the source format.
     */
    private String extension;
    /**
     * Optional; when it is null, choosing a name just closes the dialog.
     */
    private OnNameChosenListener callback;

    public static CutVideoDialog newInstance(MediaItem mediaItem) {
        CutVideoDialog dialog = new CutVideoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        // Keeps the keyboard visible and pans the window instead of resizing it, so the name field
        // stays in view while typing.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    public void setCallback(OnNameChosenListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean interpretTag(Theme theme, Object value, View view) {
        // Views tagged "dialogView" that are TextViews get the theme's dialog text color.
        // Returning true marks the tag as handled; any other tag falls through to the base class.
        if ("dialogView".equals(value) && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(theme.getDialogTextColor());
            return true;
        }
        return super.interpretTag(theme, value, view);
    }

    // Appends "_index" and raises the index until no file with that name exists
    private String findAvailableName(String name, int index) {
        // On the first call the name has no suffix yet, so it is used whole; a name that already
        // contains underscores keeps them. Later calls strip the previous "_n" at the last
        // underscore. Example: "Cut_a_b" with index 1 gives "Cut_a_b_1"; if that file exists, the
        // next call strips back to "Cut_a_b" and tries "Cut_a_b_2".
        String nameWithoutIndex = index == 1 ? name : name.substring(0, name.lastIndexOf("_"));
        String newName = nameWithoutIndex + "_" + index;
        String path = RequestCodes.SAVE_DIR + File.separator + newName + extension;
        File file = new File(path);
        // Recurses once per taken name, so the depth equals the number of consecutive existing
        // suffixes.
        return file.exists() ? findAvailableName(newName, ++index) : newName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                // Surrounding spaces are dropped before both the empty check and the path, so
                // input of only spaces counts as empty.
                String newName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.show(activity, R.string.input_error);
                } else {
                    String nPath = RequestCodes.SAVE_DIR + File.separator + newName + extension;
                    File file = new File(nPath);
                    // An existing file keeps the dialog open with a toast and nothing is
                    // overwritten.
                    if (file.exists()) {
                        ToastUtil.show(activity, R.string.name_exist);
                    } else {
                        // The dialog is dismissed before the callback runs, so the listener
                        // receives the path after the dialog has closed.
                        dismiss();
                        if (callback != null) {
                            callback.onNameChosen(nPath);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaItem = getArguments().getParcelable("video");
        View view = inflater.inflate(R.layout.dialog_cut_video, container, false);
        nameEdit = view.findViewById(R.id.edit);
        nameEdit.setOnFocusChangeListener(this);
        // Caps the name entry at 60 characters.
        EditTextUtil.limitLength(nameEdit, activity, 60);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        if (mediaItem != null) {
            String realPath = mediaItem.getPath();
            defaultName = FileNameUtil.getNameWithoutExtension(realPath);
            extension = FileNameUtil.getExtension(mediaItem.getPath(), true);
            // The suggestion is checked against SAVE_DIR with the source extension, so it matches
            // what the OK check will test.
            nameEdit.setText(findAvailableName("Cut_" + defaultName, 1));
            nameEdit.setSelectAllOnFocus(true);
            KeyboardUtil.showKeyboard(nameEdit, activity);
        }
        // Theming runs after all views are set up, so interpretTag sees the final view tree.
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Drawable edit = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        // LightingColorFilter multiplies the drawable's colors by the theme color while focused;
        // passing null on blur restores the untinted selector.
        edit.setColorFilter(hasFocus ? new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 1) : null);
        nameEdit.setBackgroundDrawable(edit);
    }

    public interface OnNameChosenListener {
        void onNameChosen(String path);
    }
}
