/*
 * Base for the confirm-dialog actions of a context menu. A caller gets a subclass from create by
 * action type with an ActionTarget, and the CommonDialog then calls prepareDialog to fill its
 * texts. The dialog calls execute or onCancel depending on the button pressed. Subclasses share
 * showWaitingDialog before background work and reloadData afterwards to dismiss it.
 */
package menu.action;

import android.app.Activity;

import util.MainThreadExecutor;

import dialogs.LoadingDialog;

import online.video.hd.videoplayer.R;

import thread.ThreadPool;

import va.DialogHelper;

import app.dialog.CommonDialog;

public abstract class MenuAction {
    /**
     * Shared by all subclasses; each reads the fields relevant to its case.
     */
    protected ActionTarget target;

    public MenuAction(ActionTarget target) {
        this.target = target;
    }

    public abstract void prepareDialog(CommonDialog dialog);

    public abstract void onCancel(CommonDialog dialog);

    public abstract void execute(CommonDialog dialog);

    /**
     * Maps 1 to delete, 2 to remove from list, 3 to delete set or items, 4 to clear, and 5 to scan
     * interrupt; any other type returns null.
     */
    public static MenuAction create(int actionType, ActionTarget target) {
        if (actionType == 1) {
            return new DeleteAction(target);
        }
        if (actionType == 5) {
            return new ScanInterruptAction(target);
        }
        if (actionType == 2) {
            return new RemoveFromListAction(target);
        }
        if (actionType == 4) {
            return new ClearPlaylistAction(target);
        }
        if (actionType == 3) {
            // Type 3 with a set whose id is above zero (for example 12) deletes the set itself. A
            // missing set or an id of 0 or below falls back to DeleteAction.
            if (target.getSet() != null && target.getSet().getId() > 0) {
                return new DeleteSetAction(target);
            }
            return new DeleteAction(target);
        }
        return null;
    }

    // Always runs the dismissal on the main thread.
    protected void reloadData() {
        // Dismisses every loading dialog, including the one opened by showWaitingDialog.
        if (ThreadPool.isMainThread()) {
            LoadingDialog.dismissAll();
        } else {
            MainThreadExecutor.getInstance().post( LoadingDialog::dismissAll);
        }
    }

    protected void showWaitingDialog(Activity activity) {
        // Callers run this on the main thread before handing their work to the database executor.
        DialogHelper.showWaiting(activity, activity.getString(R.string.common_waiting));
    }
}
