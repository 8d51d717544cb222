/*
 * Handles the desktop-lyrics row; the row's view re-reads its own state on pause and after a
 * permission request succeeds on resume.
 */
package app.settings;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceDeskLrcItemView;

import lrc.DeskLrcManager;

import permission.PermissionCallback;
import permission.PermissionRequester;

import online.video.hd.videoplayer.R;

public class DeskLrcPreference extends BasePreference {
    private PreferenceDeskLrcItemView deskLrcItem;

    public DeskLrcPreference(BaseActivity activity) {
        super(activity);
        deskLrcItem = (PreferenceDeskLrcItemView) activity.findViewById(R.id.preference_show_desk_lrc);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Request 20 is issued on every resume. Only a success result enables desktop lyrics and
        // refreshes the row; a failure changes nothing.
        PermissionRequester.request(activity, 20, new PermissionCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    DeskLrcManager.getInstance().setEnabled(true);
                    deskLrcItem.refreshState();
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The item state is also refreshed on pause.
        deskLrcItem.refreshState();
    }
}
