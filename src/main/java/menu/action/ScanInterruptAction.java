/*
 * Asks for confirmation before leaving an ongoing scan, and on confirm calls the host's exitScan.
 * Cancelling does nothing, and only a ScanMusicActivity host responds.
 */
package menu.action;

import android.app.Activity;

import com.prisario.music.activity.ScanMusicActivity;

import online.video.hd.videoplayer.R;

import app.dialog.CommonDialog;

public class ScanInterruptAction extends MenuAction {

    public ScanInterruptAction(ActionTarget target) {
        super(target);
    }

    @Override
    public void prepareDialog(CommonDialog dialog) {
        dialog.setTitleRes(R.string.exit);
        dialog.setMessageRes(R.string.scan_interrupt);
        dialog.setOkTextRes(R.string.exit);
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void execute(CommonDialog dialog) {
        Activity activity = dialog.getHostActivity();
        // execute does not dismiss the dialog itself, and a host of any other type sees no effect.
        if (activity instanceof ScanMusicActivity) {
            ((ScanMusicActivity) activity).exitScan();
        }
    }
}
