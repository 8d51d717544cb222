/*
 * Groups static helpers that open the equalizer's secondary dialogs: a reverb picker, two edit
 * menus for a single effect, a reset confirmation and a save-preset dialog. The list and message
 * dialogs are configured through Params objects from DialogHelper and shown with ListDialog or
 * MessageDialog. Their click handlers change state through AudioEffectManager and its equalizer
 * manager. Rename and save go through fragment dialogs on the activity's support fragment manager,
 * so those paths need a BActivity.
 */
package app.equalizer;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import app.playback.VideoTransformUtil;

import audio.AudioEffectManager;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.video.VideoPlayActivity;

import dialogs.ListDialog;
import dialogs.LoadingDialog;
import dialogs.MessageDialog;

import va.DialogHelper;

import util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import online.video.hd.videoplayer.R;

import app.dialog.EffectRenameDialog;
import app.dialog.SaveEffectDialog;

public abstract class EffectMenus {

    /**
     * Receives the picked reverb position after that reverb has already been applied.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    public static void showReverbPicker(Activity activity, OnItemSelectListener listener) {
        // Reverb names come from a string array, and a picked position goes straight to setReverb,
        // so the array order must match the reverb indices used by getReverbIndex.
        List reverbList = Arrays.asList(activity.getResources().getStringArray(R.array.equalizer_free_verb));
        ListDialog.Params dialog = DialogHelper.createListParams(activity);
        dialog.title = activity.getString(R.string.equalizer_reverb_msg);
        dialog.items = reverbList;
        // The currently active reverb is pre-checked in the list.
        dialog.checkedIndex = AudioEffectManager.getInstance().getReverbIndex();
        dialog.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal is requested before the reverb is applied and before the listener,
                // which may be null, is notified.
                LoadingDialog.dismiss(activity, dialog);
                AudioEffectManager.getInstance().setReverb(position, true);
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        };
        ListDialog.show(activity, dialog);
    }

    public static void showEffectMenu(Activity activity, Effect effect) {
        // A capacity of 2 covers rename plus the optional delete entry.
        List<String> menuList = new ArrayList<>(2);
        menuList.add(activity.getString(R.string.rename));
        // Built-in effects get no delete entry, so position 1 can only be tapped for a user
        // effect.
        if (!effect.isBuiltIn()) {
            menuList.add(activity.getString(R.string.video_delete));
        }
        ListDialog.Params dialog = DialogHelper.createListParams(activity);
        dialog.title = activity.getString(R.string.equalizer_edit);
        dialog.items = menuList;
        dialog.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoadingDialog.dismiss(activity, dialog);
                switch (position) {
                    case 0: {
                        // The cast needs an activity that is a BActivity; any other Activity
                        // throws here.
                        showRenameDialog((BActivity) activity, effect);
                        break;
                    }
                    case 1: {
                        // This menu deletes through removeEffect, while showEffectEditMenu uses
                        // deleteEffect with false.
                        AudioEffectManager.getInstance().getEqualizerManager().removeEffect(effect);
                        showToast(activity, R.string.delete_success);
                        break;
                    }
                }
            }
        };
        ListDialog.show(activity, dialog);
    }

    private static void showToast(Activity activity, int resId) {
        ToastUtil.show(activity, resId);
    }


    private static void showRenameDialog(BActivity activity, Effect effect) {
        EffectRenameDialog.newInstance(effect).show(activity.getSupportFragmentManager(), null);
    }


    public static void showResetDialog(ActivityEqualizer activity) {
        MessageDialog.Params dialog = DialogHelper.createMessageParams(activity);
        dialog.title = activity.getString(R.string.equalizer_reset);
        dialog.message = activity.getString(R.string.equalizer_reset_message);
        dialog.positiveText = activity.getString(R.string.ok);
        dialog.negativeText = activity.getString(R.string.cancel);
        dialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every open dialog is dismissed before the reset, and syncControls then refreshes
                // the equalizer screen so its controls show the reset values.
                LoadingDialog.dismissAll();
                AudioEffectManager.getInstance().reset();
                activity.syncControls();
            }
        };
        MessageDialog.show(activity, dialog);
    }

    public static void showPresetDialog(BActivity activity) {
        // The current effect's data is handed to SaveEffectDialog so it can be stored as a new
        // preset.
        Effect effect = AudioEffectManager.getInstance().getEqualizerManager().getCurrentEffect();
        SaveEffectDialog.newInstance(effect.getData()).show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Offers the same entries at the same positions as showEffectMenu, but deletion goes through
     * deleteEffect(effect, false), and closing the menu resets system UI state on the video player
     * screen.
     */
    public static void showEffectEditMenu(Activity activity, Effect effect) {
        List<String> menuList = new ArrayList<>(2);
        menuList.add(activity.getString(R.string.rename));
        if (!effect.isBuiltIn()) {
            menuList.add(activity.getString(R.string.video_delete));
        }
        ListDialog.Params dialog = DialogHelper.createListParams(activity);
        dialog.title = activity.getString(R.string.equalizer_edit);
        dialog.items = menuList;
        dialog.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoadingDialog.dismiss(activity, dialog);
                switch (position) {
                    case 0: {
                        showRenameDialog((BActivity) activity, effect);
                        break;
                    }
                    case 1: {
                        AudioEffectManager.getInstance().getEqualizerManager().deleteEffect(effect, false);
                        showToast(activity, R.string.delete_success);
                        break;
                    }
                }

            }
        };
        dialog.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a VideoPlayActivity gets its system UI state reset, and this runs however
                // the list was closed.
                if (activity instanceof VideoPlayActivity) {
                    VideoTransformUtil.setSystemUiState(activity, true);
                }
            }
        };
        ListDialog.show(activity, dialog);
    }


}
