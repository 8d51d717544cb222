/*
 * Confirms hiding a group of video folders. The list is passed through BundleCache under "data"
 * rather than fragment arguments, then read back in onViewCreated. On OK each MediaSet's path is
 * marked invisible in MediaQuery and the player is told the data changed. An editing activity's
 * selection is cleared, and VideoDialogs.onFoldersHidden is called after the dialog closes.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoFolderEditActivity;

import database.MediaQuery;
import util.BundleCache;
import player.PlayerManager;
import app.video.dialog.VideoDialogs;

import java.util.List;

import online.video.hd.videoplayer.R;

public class HideFolderDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Raw list whose elements are cast to MediaSet when hidden; null if nothing was cached under
     * "data".
     */
    private List mediaSets;

    public static HideFolderDialog newInstance(List mediaSet) {
        HideFolderDialog fragment = new HideFolderDialog();
        BundleCache.put("data", mediaSet);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                // With no list there is nothing to hide, so OK just closes the dialog.
                if (mediaSets == null) {
                    dismiss();
                    break;
                }
                for (int i = 0; i < mediaSets.size(); i++) {
                    MediaSet set = (MediaSet) mediaSets.get(i);
                    // Folders are hidden one by one by path; the change is only announced once,
                    // after the loop.
                    MediaQuery.setFolderVisible(false, set.getPath());
                }
                PlayerManager.getInstance().notifyDataChanged();
                // The selection is cleared only when the host is the folder edit screen, so
                // selected items hidden here do not stay selected.
                if (activity instanceof VideoFolderEditActivity)
                    ((VideoFolderEditActivity) activity).clearSelection();
                dismiss();
                // Runs after dismiss, using the same activity reference.
                VideoDialogs.onFoldersHidden(activity);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mediaSets = (List) BundleCache.get("data", true);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        title.setText(activity.getString(R.string.hide_video_list_title));
        message.setText(activity.getString(R.string.hide_video_list_msg));

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
