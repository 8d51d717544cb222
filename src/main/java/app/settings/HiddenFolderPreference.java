/*
 * Connects the show-hidden-folders switch to the rest of the app by posting a
 * HiddenFoldersChangedEvent through PlayerManager on each change.
 */
package app.settings;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import online.video.hd.videoplayer.R;

import event.HiddenFoldersChangedEvent;

import player.PlayerManager;

public class HiddenFolderPreference extends BasePreference implements PreferenceItemView.OnPreferenceChangedListener {
    public HiddenFolderPreference(BaseActivity activity) {
        super(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_show_hidden_folders)).setOnPreferenceChangedListener(this);
        // shown unless set off, as the folder list reads it
        ((PreferenceItemView) activity.findViewById(R.id.preference_show_hidden_folders)).setDefaultValue(true);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView view, boolean selected) {
        if (view.getId() == R.id.preference_show_hidden_folders) {
            // The event carries the new switch state, so receivers get true when hidden folders
            // are to be shown and false otherwise.
            PlayerManager.getInstance().post(new HiddenFoldersChangedEvent(selected));
        }
    }
}
