/*
 * Offers rename and delete actions for one LyricFile taken from the fragment arguments, then hands
 * off to a follow-up MessageDialog for the chosen action. onCreateContentView restores the file
 * and wires both buttons. onClick dismisses this dialog before opening the rename input or the
 * delete confirmation. Rename continues through RenameConfirmListener, RenameResultCallback and
 * RenameSuccessRunnable, while delete runs in confirmDelete's nested callbacks. After a successful
 * operation, both paths update LyricLoader and then refresh every open ActivityLyricList and
 * ActivityLrcBrowser registered with PlayerManager.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.theme.DialogTags;
import va.DialogHelper;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.base.ActivityListener;
import com.prisario.music.entity.LyricFile;

import themecore.Theme;
import skin.ThemeManager;
import util.DrawableUtils;
import util.FileNameUtil;
import util.KeyboardUtil;
import util.Logger;
import util.ToastUtil;
import util.ViewUtils;
import util.EditTextHelper;
import dialogs.MessageDialog;
import lyricfile.LyricFileManager;
import lyric.LyricLoader;
import player.PlayerManager;
import operation.ListOperation;

import java.util.List;

import online.video.hd.videoplayer.R;

public class LrcFileOperationDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Restored from the "LyricFile" argument in onCreateContentView, which dereferences it to pick
     * the title; both actions read it afterwards.
     */
    private LyricFile lyricFile;

    /**
     * Asks for confirmation, then deletes through LyricFileManager. The loader update, toast and
     * screen refresh run only when the result count is above zero, so a failed delete shows
     * nothing.
     */
    private void confirmDelete(final LyricFile lyricFile) {
        MessageDialog.Params params = DialogHelper.createMessageParams(activity);
        params.title = ((BaseActivity)activity).getString(R.string.video_delete);
        params.message = ((BaseActivity)activity).getString(R.string.delete_file_tip, new Object[] {lyricFile.getDisplayName()});
        params.positiveText = ((BaseActivity)activity).getString(R.string.ok);
        params.negativeText = ((BaseActivity)activity).getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closed before the delete starts, so the confirmation is already gone while the
                // operation runs.
                dialog.dismiss();
                LyricFileManager.delete(lyricFile, new ListOperation.ResultListener() {
                    @Override
                    public void onResult(List succeeded, int count) {
                        if (Logger.debug)
                            Log.e("devlog", "onResult :" + count + " succeed:" + succeeded.size());
                        // Passing null as the new path tells LyricLoader the lyric has no
                        // replacement file, which matches the null new name given to refreshLyric
                        // below.
                        if (count > 0)
                            LyricLoader.update(lyricFile.getType(), lyricFile.getName(), null, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(LrcFileOperationDialog.this.activity, R.string.delete_success);
                                    // Only registered activities are refreshed and null entries
                                    // are skipped; an activity that is a lyric list is not also
                                    // tested as a browser.
                                    for (ActivityListener item : PlayerManager.getInstance().getActivities()) {
                                        if (item != null) {
                                            if (item instanceof ActivityLyricList) {
                                                ((ActivityLyricList) item).refreshLyric(LrcFileOperationDialog.this.lyricFile.getName(), null);
                                                continue;
                                            }
                                            if (item instanceof ActivityLrcBrowser)
                                                ((ActivityLrcBrowser) item).refresh();
                                        }
                                    }
                                }
                            });
                    }
                });
            }

        };
        MessageDialog.show(activity, params);
    }

    /**
     * The file is stored under the key "LyricFile", the same key onCreateContentView reads, so the
     * two must stay in step.
     */
    public static LrcFileOperationDialog newInstance(LyricFile lyricFile) {
        LrcFileOperationDialog dialog = new LrcFileOperationDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LyricFile", lyricFile);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Builds an input pre-filled with the current name minus its extension, all selected so typing
     * replaces it; RenameConfirmListener validates the name and performs the rename.
     */
    private void showRenameDialog(LyricFile lyricFile) {
        final EditText editText = (EditText)getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().setTag(editText, DialogTags.EDIT_TEXT,
                "TAG_DIALOG_EDIT_TEXT");
        // Caps the typed base name at 120 characters; the extension is added later by
        // RenameConfirmListener.
        EditTextHelper.setMaxLength(editText, 120);
        editText.setText(FileNameUtil.removeExtension(lyricFile.getName()));
        Selection.selectAll(editText.getText());
        // The keyboard shown here is hidden again by the dismiss listener below, whichever button
        // closes the dialog.
        KeyboardUtil.showKeyboard(editText, this.activity);
        MessageDialog.Params params = DialogHelper.createMessageParams(activity);
        params.title = ((BaseActivity)activity).getString(R.string.rename);
        params.contentView = editText;
        params.inputType = 37;
        DialogInterface.OnClickListener confirmListener = new RenameConfirmListener(this, editText, lyricFile);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        params.positiveText = ((BaseActivity)activity).getString(R.string.ok).toUpperCase();
        params.positiveListener = confirmListener;
        params.negativeText = ((BaseActivity)activity).getString(R.string.cancel).toUpperCase();
        params.negativeListener = cancelListener;
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(editText, LrcFileOperationDialog.this.activity);
            }
        };
        MessageDialog.show(activity, params);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            this.lyricFile = (LyricFile) getArguments().getParcelable("LyricFile");
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        ((TextView)view.findViewById(R.id.dialog_title)).setText(this.lyricFile.getType() == 0 ? R.string.edit_lyric : R.string.edit_subtitle);
        ThemeManager.getInstance().applyTheme(view, this);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Buttons tagged "dialogTextButton" get the theme text color on a background built from
        // transparent and the accent color; other tags fall through to the base class.
        if ("dialogTextButton".equals(tag)) {
            ((TextView)view).setTextColor(theme.getTextColor());
            ViewUtils.setBackground(view, DrawableUtils.createBackground(Color.TRANSPARENT, theme.getAccentColor()));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // This menu is dismissed on any click, including ids that match neither action.
        dismiss();
        if (view.getId() == R.id.lyric_rename) {
            showRenameDialog(this.lyricFile);
            return;
        }
        if (view.getId() == R.id.lyric_delete)
            confirmDelete(this.lyricFile);
    }
}
