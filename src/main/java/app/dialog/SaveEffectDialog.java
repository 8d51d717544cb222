/*
 * Names an equalizer Effect and saves it as a user effect. newInstance parcels the effect under
 * "data", and onViewCreated reads it back. onViewCreated then fills the name field with the
 * store's default name, styles the field with the theme colour and opens the keyboard. onClick
 * either rejects the typed name with a toast and keeps the dialog open, or saves the effect and
 * dismisses. Cancel hides the keyboard and, on the video player screen, restores the system UI
 * state before dismissing.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import skin.ThemeManager;
import audio.AudioEffectManager;
import c6.EffectRepository;
import app.playback.VideoTransformUtil;
import d5.EffectNameUtil;
import app.videoplayer.prefs.EditTextUtil;
import util.EditTextHelper;
import util.KeyboardUtil;
import util.StringUtils;
import util.ToastUtil;
import app.theme.DialogTags;

import online.video.hd.videoplayer.R;

public class SaveEffectDialog extends BaseDialog implements OnClickListener {

    private Effect effect;
    private EditText nameEdit;

    public static SaveEffectDialog newInstance(Effect effect) {
        SaveEffectDialog dialog = new SaveEffectDialog();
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
        // ADJUST_PAN pans the window so the focused field stays above the keyboard, and
        // STATE_ALWAYS_VISIBLE asks for the keyboard whenever the window takes focus.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel does its cleanup and then falls through to the shared dismiss() at the end of the
        // method.
        if (id == R.id.dialog_button_cancel) {
            KeyboardUtil.hideKeyboard(this.nameEdit, this.activity);
            if (this.activity instanceof VideoPlayActivity) {
                VideoTransformUtil.setSystemUiState(this.activity, true);
            }
        } else if (id == R.id.dialog_button_ok) {
            // A blank name, or one already used by an effect in EffectRepository, returns early
            // with a toast, so the dialog stays open for another try.
            String name = EditTextHelper.getText(this.nameEdit, false);
            if (StringUtils.isBlank(name)) {
                ToastUtil.show(this.activity, R.string.equalizer_edit_input_error);
                return;
            } else if (EffectNameUtil.containsName(name, EffectRepository.getEffects())) {
                ToastUtil.show(this.activity, R.string.name_exist);
                return;
            } else {
                // The effect from the arguments is changed in place: it gets the typed name and is
                // marked as not a preset before it reaches the store.
                this.effect.setName(name);
                this.effect.setPreset(false);
                AudioEffectManager.getInstance().getEffectStore().saveEffect(this.effect);
                ToastUtil.show(this.activity, R.string.save_success);
            }
        } else {
            // Clicks from any other view return here and skip dismiss().
            return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_dialog_video_rename, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // onClick saves this instance, so it is read before any button listener is attached
        // further down.
        this.effect = (Effect) getArguments().getParcelable("data");
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.save);
        this.nameEdit = (EditText) view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().setSkinTag(this.nameEdit, DialogTags.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        EditTextHelper.setTextColors(this.nameEdit, Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        EditTextUtil.applyCursor(this.nameEdit, this.activity);
        // The default name is prefilled, and setSelectAllOnFocus below selects all of it, so
        // typing replaces it in one step.
        this.nameEdit.setText(AudioEffectManager.getInstance().getEffectStore().getDefaultName(this.activity));
        KeyboardUtil.showKeyboard(this.nameEdit, this.activity);
        // Names are capped at 50 characters.
        EditTextHelper.setMaxLength(this.nameEdit, 50);
        Drawable drawable = this.activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        // The LightingColorFilter multiplies each colour channel of the selector by the theme
        // colour's matching channel, which tints the underline to the theme.
        drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 1));
        this.nameEdit.setBackgroundDrawable(drawable);
        this.nameEdit.setSelectAllOnFocus(true);
        KeyboardUtil.showKeyboard(this.nameEdit, this.activity);
        // The OK and cancel buttons share the single onClick above, which tells them apart by view
        // id.
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
