/*
 * Shows a text field prefilled with an equalizer effect's current name and, on OK, renames that
 * effect through the audio effect manager's store. newInstance packs the Effect into the arguments
 * under "data", and onViewCreated reads it back before the field is filled, so the dialog must be
 * created through newInstance. Empty input is rejected with a toast and the dialog stays open.
 * Input that matches a preset name is rejected the same way.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseDialog;

import app.videoplayer.prefs.EditTextUtil;
import audio.AudioEffectManager;
import audio.EffectPresets;
import d5.EffectNameUtil;
import skin.ThemeManager;
import app.theme.DialogTags;
import util.EditTextHelper;
import util.KeyboardUtil;
import util.StringUtils;
import util.ToastUtil;

import online.video.hd.videoplayer.R;

public class EffectRenameDialog extends BaseDialog implements View.OnClickListener {

    private EditText nameEdit;
    private Effect effect;

    /**
     * Stores the effect as a parcelable under the "data" key, which onViewCreated reads back; a
     * dialog built with the plain constructor has no arguments to read.
     */
    public static EffectRenameDialog newInstance(Effect effect) {
        EffectRenameDialog dialog = new EffectRenameDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", effect);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected boolean useSoftInputMode() {
        return true;
    }

    @Override
    protected int getSoftInputMode() {
        // Panning keeps the layout at its size instead of resizing it, and the keyboard is kept
        // shown while the dialog is up.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                String name = EditTextHelper.getText(nameEdit, false);
                // Each validation failure returns before the dismiss at the end of the method,
                // leaving the dialog open for another try; only cancel or a successful rename
                // reaches dismiss.
                if (StringUtils.isEmpty(name)) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                    return;
                } else {
                    // A name already used by a preset is refused with a toast.
                    if (EffectNameUtil.containsName(name, EffectPresets.getNames())
                    ) {
                        ToastUtil.show(activity, R.string.name_exist);
                        return;
                    }
                }
                AudioEffectManager.getInstance().getEffectStore().rename(effect, name);
                ToastUtil.show(activity, R.string.rename_success);
                break;
            // Clicks from any other view return without dismissing.
            default:
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_video_rename, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The effect is read before super.onViewCreated and before setText below, which needs it
        // for the initial text.
        effect = getArguments().getParcelable("data");
        super.onViewCreated(view, savedInstanceState);
        nameEdit = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTag(nameEdit, DialogTags.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");

        EditTextHelper.setColors(nameEdit, Color.WHITE,
                ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        EditTextUtil.setupEditText(nameEdit, activity);
        nameEdit.setText(effect.getName());
        KeyboardUtil.showSoftInput(nameEdit, activity);
        EditTextHelper.setMaxLength(nameEdit, 50);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 1));
        nameEdit.setBackgroundDrawable(drawable);
        // Together with the prefilled name, selecting all on focus lets typing replace the old
        // name in one go.
        nameEdit.setSelectAllOnFocus(true);
        KeyboardUtil.showSoftInput(nameEdit, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
