/*
 * Collects a playlist name and, on OK, either renames an existing set or creates a new one and
 * then acts on it according to the "target" argument. The arguments read in onCreateView choose
 * the mode, and in every branch that checks listType, 0 means music and any other value means
 * video. A list of items to add arrives through BundleCache under one key; it is read when the
 * view is created and stored again when state is saved, so it survives the fragment being
 * recreated. After a successful OK the player manager is told the playlists changed, and the
 * keyboard is hidden on dismiss.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.ActivityAddVideoToPlayList;
import com.prisario.music.activity.video.VideoPlayListActivity;

import app.video.ui.VideoPlaylistFragment;

import database.MediaQuery;
import app.videoplayer.prefs.EditTextUtil;
import util.BundleCache;
import util.KeyboardUtil;
import util.ToastUtil;
import message.MediaSetChangedEvent;
import player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class NewPlaylistDialog extends BaseDialog implements View.OnClickListener {

    private EditText nameEdit;
    private int sourceType;
    private MediaSet mediaSet;
    /**
     * Items to add when target is 2: handed to MediaQuery.addMusicToSet for music or addItemsToSet
     * for video, and it may be null.
     */
    private List existingNames;
    private int listType;

    /**
     * Passes no "set" argument, so mediaSet stays null; use it for any target except 1, because
     * the rename path reads mediaSet.
     */
    public static NewPlaylistDialog newInstance(int target, int listType) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        args.putInt("target", target);
        dialog.setArguments(args);
        return dialog;
    }

    public static NewPlaylistDialog newInstanceForSet(MediaSet mediaSet,int target, int listType) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle args = new Bundle();
        args.putInt("target", target);
        args.putInt("listType", listType);
        args.putParcelable("set", mediaSet);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        // Pans the window instead of resizing it, and keeps the keyboard shown while the dialog is
        // up.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    public void onClick(View view) {
        MediaSet newSet;
        // Cancel reaches the dismiss at the end. OK dismisses only when its branch runs to
        // completion. Any other view returns without dismissing.
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                String name = nameEdit.getText().toString().trim();
                // A blank name, or one already used by a set of this list type, shows a toast and
                // returns, which leaves the dialog open for another try.
                if (name.isEmpty()) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                    return;
                } else if (MediaQuery.isNameExists(name, listType)) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                } else if (1 == sourceType) {
                    // The copy is taken before the rename, so it keeps the old values and the
                    // event carries both the old and the renamed set.
                    MediaSet set = new MediaSet();
                    set.copyFrom(mediaSet);
                    MediaQuery.renameSet(listType, mediaSet, name);
                    mediaSet.setName(name);
                    ToastUtil.show(activity, R.string.rename_success);
                    PlayerManager.getInstance().postEvent(new MediaSetChangedEvent(set, mediaSet));
                }
                else {
                    // Every target other than 1 creates the set first; a target outside 0, 2 and 3
                    // does nothing more than create it.
                    newSet = MediaQuery.createSet(name, listType);
                    if (2 == sourceType) {
                        if(listType==0) {
                            boolean succeed = MediaQuery.addMusicToSet(existingNames, newSet);
                            ToastUtil.show(activity, succeed ? R.string.succeed : R.string.list_contains_music);
                        }else {
                            // With no cached list the count is 0 and the "already in list" toast
                            // shows; otherwise a count of 1 picks the single-item text and a count
                            // of 3 picks the plural text formatted with 3.
                            int count = existingNames != null ? MediaQuery.addItemsToSet(newSet.getId(), existingNames) : 0;
                            String message = count == 0 ? getResources().getString(R.string.list_contains_video)
                                    : getResources().getString(count > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, count);
                            ToastUtil.showText(activity, message);
                        }
                    } else if (sourceType == 0) {
                        KeyboardUtil.hideKeyboard(nameEdit, activity);
                        // A playlist picker host receives the new set directly. Any other host
                        // opens the music or video item selection screen 100 ms later, after the
                        // keyboard hide request has been made.
                        if (activity instanceof ActivityPlaylistSelect) {
                            ((ActivityPlaylistSelect) activity).selectSet(newSet);
                        } else {
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(listType==0){
                                        ActivityMusicSelect.start(activity, newSet);
                                    }else {
                                        ActivityAddVideoToPlayList.start(activity, newSet);
                                    }
                                }
                            }, 100);
                        }
                    } else if (3 == sourceType) {
                        KeyboardUtil.hideKeyboard(nameEdit, activity);
                        // The new set goes to the playlist fragment found under its class-name
                        // tag; if that host or that fragment is absent, nothing is added.
                        if (activity instanceof VideoPlayListActivity) {
                            VideoPlaylistFragment videoPlaylistFragment = (VideoPlaylistFragment) (
                                    (BaseActivity) activity).getSupportFragmentManager().findFragmentByTag(VideoPlaylistFragment.class.getName());
                            if (videoPlaylistFragment != null) {
                                videoPlaylistFragment.addVideosToPlaylist(newSet);
                            }
                        }
                    }
                }
                // Runs after every OK that passed validation, the rename path included.
                PlayerManager.getInstance().notifyPlaylistChanged();
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.sourceType = getArguments().getInt("target", 0);
            this.listType = getArguments().getInt("listType", 0);
            this.mediaSet = getArguments().getParcelable("set");
        }
        // Reads the list stored under the same key that onSaveInstanceState writes back.
        existingNames = (List) BundleCache.get("DialogNewPlayList", true);
        View view = inflater.inflate(R.layout.dialog_new_playlist, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameEdit = view.findViewById(R.id.new_playlist_edittext);
        EditTextUtil.setupEditText(nameEdit, activity);
        KeyboardUtil.showKeyboard(nameEdit, activity);
        // In rename mode the title changes and the field starts with the current name, so mediaSet
        // must have come from newInstanceForSet.
        if (1 == sourceType) {
            ((TextView) view.findViewById(R.id.new_playlist_title)).setText(R.string.list_rename);
            nameEdit.setText(mediaSet.getName());
        } else {
            List<MediaSet> allSet = MediaQuery.querySets(listType,true, false);
            List<String> nameList = new ArrayList<>(allSet.size());
            for (MediaSet set : allSet) {
                nameList.add(set.getName());
            }
            // Suggests the localized new-list label plus the smallest suffix from 1 that is not
            // already taken: if "label 1" and "label 2" exist, the loop stops at 3. The comparison
            // is exact, so a name with different spacing does not block a suffix.
            String newName = activity.getString(R.string.new_list) + " ";
            int newSuffix = 1;
            while (nameList.contains(newName + newSuffix)) {
                newSuffix++;
            }
            newName += newSuffix;
            nameEdit.setText(newName);
        }
        // Selecting the whole text lets the first keystroke replace the suggested name.
        Selection.selectAll(nameEdit.getText());
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        KeyboardUtil.hideKeyboard(nameEdit, activity);
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the list again under the same key, so onCreateView can read it after the fragment
        // is recreated.
        BundleCache.put("DialogNewPlayList", existingNames);
    }
}
