/*
 * Renames a video folder to a sibling path under the same parent. The MediaSet comes from the
 * fragment arguments and its display name prefills a themed, filtered text field. On OK an empty
 * name or an existing target keeps the dialog open with a toast. Otherwise the folder's items are
 * queried and passed with old and new paths to FolderRenamer.renameFolder, and the dialog closes.
 * Cancel also closes it.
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

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseDialog;

import skin.ThemeManager;
import database.MediaQuery;
import app.videoplayer.prefs.EditTextUtil;
import util.KeyboardUtil;
import util.ToastUtil;
import folder.FolderRenamer;
import app.theme.DialogTags;

import java.io.File;
import java.util.List;

import online.video.hd.videoplayer.R;

public class RenameFolderDialog extends BaseDialog implements View.OnClickListener {

    private EditText nameEdit;
    private MediaSet mediaSet;

    public static RenameFolderDialog newInstance(MediaSet mediaSet) {
        RenameFolderDialog dialog = new RenameFolderDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", mediaSet);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        // Keeps the keyboard shown and pans the window so the rename field is not covered.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Both the cancel case and a successful rename break out to the dismiss below. Validation
        // failures and unknown ids return early, so the dialog stays open.
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                // Unlike the cut-video dialog, the name is not trimmed, so surrounding spaces
                // become part of the folder name.
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(activity, R.string.video_folder_name_null);
                    return;
                }
                String oldPath = mediaSet.getPath();
                String parent = new File(oldPath).getParent();
                // The new folder stays in the same parent: for example "/sdcard/Movies" renamed to
                // "Clips" becomes "/sdcard/Clips".
                String newPath = parent + File.separator + name;
                if (new File(newPath).exists()) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                }
                // The folder's media items are collected before the rename so FolderRenamer can
                // move them along with the folder path.
                List items = MediaQuery.queryItems(1, mediaSet, false);
                FolderRenamer.renameFolder(activity, items, oldPath, newPath);
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_layout_rename_folder, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The folder is read before the base setup runs, so it is available before the button
        // listeners are attached.
        mediaSet = getArguments().getParcelable("data");
        super.onViewCreated(view, savedInstanceState);
        nameEdit = (EditText) view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyStyle(nameEdit, DialogTags.EDIT_TEXT_STYLE, "TAG_DIALOG_EDIT_TEXT");
        EditTextUtil.applyInputFilter(nameEdit, activity);

        Drawable edit = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        // Unlike CutVideoDialog, the field is tinted with the theme color all the time, not only
        // while it has focus.
        edit.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 1));
        nameEdit.setBackgroundDrawable(edit);

        nameEdit.setText(mediaSet.getDisplayName());
        EditTextUtil.applyInputFilter(nameEdit, activity);
        // The prefilled name is selected when the field gains focus, so typing replaces it
        // entirely.
        nameEdit.setSelectAllOnFocus(true);
        KeyboardUtil.showKeyboard(nameEdit, activity);

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
