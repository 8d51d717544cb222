/*
 * Handles OK in the rename dialog: it checks the typed name, builds the target path in the file's
 * own directory, and starts LyricFileManager.rename with a RenameResultCallback that carries the
 * old name and the new file.
 */
package app.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.music.entity.LyricFile;

import java.io.File;

import lyricfile.LyricFileManager;
import util.FileNameUtil;
import util.EditTextHelper;
import util.ToastUtil;

import online.video.hd.videoplayer.R;

class RenameConfirmListener implements DialogInterface.OnClickListener {
    final LrcFileOperationDialog dialog;
    final EditText editText;
    final LyricFile lyricFile;

    RenameConfirmListener(LrcFileOperationDialog dialog, EditText editText, LyricFile lyricFile) {
        this.dialog = dialog;
        this.editText = editText;
        this.lyricFile = lyricFile;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // An empty name shows a toast and returns before dismissing, so the input stays open.
        String name = EditTextHelper.getText(this.editText, false);
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this.dialog.activity, R.string.equalizer_edit_input_error);
            return;
        }
        dialogInterface.dismiss();
        File file;
        // Type 1 keeps its current extension. Every other type is renamed to ".lrc", so "song"
        // becomes "song.lrc" in the same directory.
        if (this.lyricFile.getType() == 1) {
            String extension = FileNameUtil.getExtension(lyricFile.getName(), true);
            file = new File(lyricFile.getDirectory(), name + extension);
        } else {
            file = new File(lyricFile.getDirectory(), name + ".lrc");
        }
        // An existing target aborts with a toast, after the input dialog has already been closed.
        if (file.exists()) {
            ToastUtil.show(dialog.activity, R.string.name_exist);
            return;
        }
        final String oldName = lyricFile.getName();
        LyricFileManager.rename(lyricFile, file.getAbsolutePath(), new RenameResultCallback(this, oldName, file));
    }
}
