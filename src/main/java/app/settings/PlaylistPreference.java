/*
 * Handles the playlist rows for where added tracks go and for the playlist track limit. The
 * add-position choice is made in a list dialog and saved in SettingsManager, then read back to
 * refresh the tips. The track limit is edited in PlaylistLimitDialog, and its tips are refreshed
 * whenever a PlaylistLimit.ChangedEvent reaches onEvent.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.dialog.PlaylistLimitDialog;
import va.DialogHelper;
import app.videoplayer.prefs.SettingsManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import playlist.PlaylistLimit;

import java.util.ArrayList;
import java.util.List;

import dialogs.ListDialog;
import dialogs.LoadingDialog;

import online.video.hd.videoplayer.R;

public class PlaylistPreference extends BasePreference implements View.OnClickListener {
    private PreferenceItemView addPositionItem;
    private PreferenceItemView trackLimitItem;

    public PlaylistPreference(BaseActivity activity) {
        super(activity);
        addPositionItem = (PreferenceItemView) activity.findViewById(R.id.preference_playlist_add_position);
        addPositionItem.setOnClickListener(this);
        updateAddPositionTips();
        trackLimitItem = (PreferenceItemView) activity.findViewById(R.id.preference_playlist_track_limit);
        trackLimitItem.setOnClickListener(this);
        // Passes a fresh ChangedEvent to its own onEvent, so the limit tips are filled at creation
        // through the same path that later changes use.
        onEvent(new PlaylistLimit.ChangedEvent());
    }

    private void updateAddPositionTips() {
        int addPosition = SettingsManager.getInstance().getAddPosition();
        // A stored 0 shows top and 1 shows end; any other stored value leaves the tips unchanged.
        if (addPosition == 0) {
            addPositionItem.setTips(R.string.add_music_position_top);
        } else if (addPosition == 1) {
            addPositionItem.setTips(R.string.add_music_position_end);
        }
    }

    private void showAddPositionDialog() {
        List<String> items = new ArrayList(2);
        items.add(this.activity.getString(R.string.add_music_position_top));
        items.add(this.activity.getString(R.string.add_music_position_end));
        ListDialog.Params builder = DialogHelper.createListParams(this.activity);
        builder.items = items;
        // The item order matches the stored values, so tapping the first item saves 0 (top) and
        // the second saves 1 (end); the current value is pre-checked.
        builder.checkedIndex = SettingsManager.getInstance().getAddPosition();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // LoadingDialog.dismiss runs before the new position is saved and the tips are
                // read back.
                LoadingDialog.dismiss();
                SettingsManager.getInstance().setAddPosition(position);
                updateAddPositionTips();
            }
        };
        ListDialog.show(this.activity, builder);
    }

    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof PlaylistLimit.ChangedEvent) {
            this.trackLimitItem.setTips(PlaylistLimit.getLimitText(this.activity));
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.preference_playlist_track_limit) {
            PlaylistLimitDialog.create().show(this.activity.getSupportFragmentManager(), null);
        } else if (view.getId() == R.id.preference_playlist_add_position) {
            showAddPositionDialog();
        }
    }
}
