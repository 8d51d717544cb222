/*
 * Confirms and deletes one whole media set. prepareDialog closes the dialog at once when the set
 * is missing or its id is negative, and otherwise names the set in the message. execute shows a
 * waiting dialog and runs the set deletion, the loading-dialog dismissal, the success toast and
 * the player's data-changed notice in one task on the database executor.
 */
package menu.action;

import android.app.Activity;
import android.content.Context;

import com.prisario.mediaplayer.entity.MediaSet;

import util.ToastUtil;

import java.util.Arrays;

import online.video.hd.videoplayer.R;

import database.MediaQuery;

import database.DatabaseExecutor;

import player.PlayerManager;

import app.dialog.CommonDialog;

public class DeleteSetAction extends MenuAction {
    public DeleteSetAction(ActionTarget target) {
        super(target);
    }

    @Override
    public void prepareDialog(CommonDialog dialog) {
        final MediaSet set = target.getSet();
        if (set == null || set.getId() < 0) {
            dialog.dismiss();
            return;
        }
        Context context = dialog.getHostActivity();
        dialog.setTitleRes(R.string.video_delete);
        dialog.setMessageText(context.getString(R.string.list_delete_msg, set.getName()));
        dialog.setOkTextRes(R.string.video_delete);
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void execute(CommonDialog dialog) {
        dialog.dismiss();
        final Activity activity = dialog.getHostActivity();
        showWaitingDialog(activity);
        DatabaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // reloadData posts its own dismissal to the main thread, since this task runs on
                // the executor thread.
                MediaQuery.deleteSets(Arrays.asList(target.getSet()));
                reloadData();
                ToastUtil.show(activity, R.string.delete_success);
                PlayerManager.getInstance().notifyDataChanged();
            }
        });
    }
}
