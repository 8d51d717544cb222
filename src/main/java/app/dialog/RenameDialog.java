/*
 * Lets the user rename a media file while keeping its folder and its extension. The item arrives
 * in the arguments, and onViewCreated reads it, styles the field and fills it with the current
 * name without extension. onClick builds the new path from the folder, the typed name and the old
 * suffix, checks it, and hands the rename to FolderRenamer. Keeping the old name counts as success
 * without touching the file.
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

import folder.FolderRenamer;
import skin.ThemeManager;
import app.theme.DialogTags;
import util.FileNameUtil;
import util.KeyboardUtil;
import util.ToastUtil;
import app.videoplayer.prefs.EditTextUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import java.io.File;

import online.video.hd.videoplayer.R;

public class RenameDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameEdit;
    private MediaItem mediaItem;

    /**
     * The item is stored under "data", the key that onViewCreated reads.
     */
    public static RenameDialog newInstance(MediaItem mediaItem) {
        RenameDialog dialog = new RenameDialog();
        Bundle b = new Bundle();
        b.putParcelable("data", mediaItem);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_video_rename, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // getArguments() must be non-null here, which holds when the dialog is built through
        // newInstance.
        mediaItem = getArguments().getParcelable("data");
        super.onViewCreated(v, savedInstanceState);
        nameEdit = (EditText) v.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().setViewTag(nameEdit, DialogTags.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");

        EditTextUtil.tintCursor(nameEdit, activity);
        // Tints the selector background with the theme accent: LightingColorFilter multiplies each
        // channel by the accent color and uses 1 as its add value.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        drawable.setColorFilter(new LightingColorFilter(
                ThemeManager.getInstance().getCurrentTheme().getAccentColor(), 1));
        nameEdit.setBackgroundDrawable(drawable);
        nameEdit.setText(FileNameUtil.getNameWithoutExtension(mediaItem.getPath()));
        EditTextUtil.tintCursor(nameEdit, activity);

        // Selecting all on focus lets the first keystroke replace the whole prefilled name.
        nameEdit.setSelectAllOnFocus(true);
        KeyboardUtil.showSoftInput(nameEdit, activity);
        v.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        v.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                String path = mediaItem.getPath();
                String folderPath = new File(path).getParent();
                String oldName = FileNameUtil.getNameWithoutExtension(path);
                String suffix = FileNameUtil.getExtension(path, true);
                // Input is trimmed first, so a name of only spaces counts as empty.
                String newName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.show(activity, R.string.input_error);
                    return;
                }
                // Only the base name changes, because the folder and the suffix taken from the old
                // path are reused around the typed name.
                String newPath = folderPath + File.separator + newName + suffix;
                // Any other existing file at the target path stops the rename with a message.
                if (!oldName.equals(newName) && new File(newPath).exists()) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                } else {
                    // An unchanged name skips the file system and reports success directly.
                    if (oldName.equals(newName)) {
                        KeyboardUtil.hideSoftInput(nameEdit, activity);
                        ToastUtil.show(activity, R.string.rename_success);
                        dismiss();
                        return;
                    }
                    KeyboardUtil.hideSoftInput(nameEdit, activity);
                    // After the rename call there is no break, so control continues into the
                    // cancel case, which dismisses the dialog.
                    FolderRenamer.rename(activity, mediaItem, newPath, false);
                }
            case R.id.dialog_button_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }
}
