/*
 * Shows a dialog for typing or editing the lyrics of one media item and saving them to a file.
 * newInstance puts the item in the arguments and the Lyric object in BundleCache under a fixed
 * key, and onCreateView reads both back. When a Lyric is present, it is turned into text on a pool
 * thread and posted back to fill the field; otherwise the field starts empty with a hint. On OK
 * the text is written on a pool thread, and the result is reported by toast on the main thread,
 * where a successful save also registers the new path with LyricLoader.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import thread.ThreadPool;
import app.lyric.Lyric;
import app.lyricfile.LyricFileUtil;
import app.lyricfile.LyricTextUtil;
import lyric.LyricLoader;
import themecore.Theme;
import util.BundleCache;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextHelper;
import util.MainThreadExecutor;
import util.ScreenUtils;
import util.ToastUtil;
import util.ViewUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import online.video.hd.videoplayer.R;

public class LyricEditDialog extends BaseDialog implements View.OnClickListener {
    private EditText lyricEditText;
    private MediaItem mediaItem;
    /**
     * Lyric fetched from BundleCache; null means lyrics are being added rather than edited, which
     * also picks the title string.
     */
    private Lyric lyricItem;

    /**
     * The Lyric goes through BundleCache instead of the Bundle, so onCreateView has to read it
     * back with the same key string.
     */
    public static LyricEditDialog newInstance(MediaItem music, Lyric lyricText) {
        LyricEditDialog dialog = new LyricEditDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        BundleCache.put("DialogLrcEdit_lyricText", lyricText);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        // Pans the window instead of resizing it, and asks for the keyboard whenever the dialog is
        // shown.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        float screenSize;
        float ratio;
        // Portrait uses 80% of the screen width and landscape 70% of the screen height, so a
        // 1080-pixel-wide portrait screen gives a width of 864.
        if (ScreenUtils.isPortrait(configuration)) {
            screenSize = ScreenUtils.getScreenWidth(activity);
            ratio = 0.8f;
        } else {
            screenSize = ScreenUtils.getScreenHeight(activity);
            ratio = 0.7f;
        }
        return (int) (screenSize * ratio);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Each handled tag returns true; any other tag is passed on to the superclass.
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(theme.getTextColor());
            editText.setHintTextColor(theme.getSecondaryTextColor());
            // Translucent black hint on light themes, translucent white otherwise
            editText.setHintTextColor(theme.isLightTheme() ? 0x4d000000 : 0x4dffffff);
            ViewUtils.setBackground(view, new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("dialogEditTextBackground".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            // Draws a 1 dp outline with 2 dp rounded corners behind the transparent edit field,
            // dark and translucent on light themes and translucent white otherwise.
            drawable.setStroke(DensityUtils.dp2px(view.getContext(), 1.0f), theme.isLightTheme() ? 0x26000000 : 0x4dffffff);
            drawable.setCornerRadius(DensityUtils.dp2px(view.getContext(), 2.0f));
            ViewUtils.setBackground(view, drawable);
            return true;
        } else if ("dialogButton".equals(tag)) {
            // A view tagged as a button that is not a TextView is left unstyled but still reported
            // as handled.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getAccentColor());
                ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, theme.getPressedColor()));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Lyric is fetched from BundleCache with the same key used in newInstance.
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("music");
            this.lyricItem = (Lyric) BundleCache.take("DialogLrcEdit_lyricText", true);
        }
        View view = inflater.inflate(R.layout.dialog_music_play_lrc_edit, null);
        view.findViewById(R.id.dialog_button_clear).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        lyricEditText = (EditText) view.findViewById(R.id.lrc_edit_input);

        // Editing loads the existing lyric text in the background; adding goes straight to
        // setLyricText(null), so the field is empty and shows the example hint.
        if (lyricItem != null) {
            loadLyric(lyricItem);
        } else {
            setLyricText(null);
        }
        ((TextView) view.findViewById(R.id.lrc_edit_title)).setText(lyricItem != null ? R.string.edit_lyric : R.string.add_lyric);
        return view;
    }

    /**
     * Converts the Lyric to text off the main thread, then posts setLyricText to the main thread,
     * where views may be touched.
     */
    private void loadLyric(final Lyric lyric) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String lyricText = LyricTextUtil.toText(lyric);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        setLyricText(lyricText);
                    }
                });
            }
        });
    }

    /**
     * Only fills the field while it is still empty, so text typed before the background load
     * finishes is not overwritten.
     */
    private void setLyricText(String lyricText) {
        if (TextUtils.isEmpty(lyricEditText.getText())) {
            lyricEditText.setText(lyricText);
            // The hint appends an example of timestamped lyric lines to the localized hint text.
            lyricEditText.setHint(activity.getString(R.string.add_lyric_hint) +
                    "\n\nExample:\n\n[04:18.14]Michael Jackson - Beat It \n[00:38.36]They told him\n[00:39.38]Don't you ever come around here\n[00:41.38]Don't wanna see your face\n[00:42.87]You better disappear\n[00:44.88]The fire's in their eyes\n[00:46.37]And their words are really clear\n[00:48.12]So beat it, just beat it");
            if (lyricText != null && lyricText.length() > 0) {
                // Posting to the view queues the selection until after the new text is set, which
                // leaves the cursor at the start of the loaded lyrics.
                lyricEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        lyricEditText.setSelection(0);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_clear:
                lyricEditText.setText("");
                break;
            case R.id.dialog_button_ok:
                // An empty result shows an error toast and keeps the dialog open.
                final String text = EditTextHelper.getText(lyricEditText, true);
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error, Toast.LENGTH_SHORT);
                    return;
                } else {
                    // The dialog is dismissed before the save runs, so the later result toast uses
                    // the activity rather than this dialog's views.
                    dismiss();
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The file path is built from the item and its title, and the save
                            // result decides on the main thread whether LyricLoader is pointed at
                            // the new file.
                            final String path = LyricFileUtil.getLyricPath(mediaItem, mediaItem.getTitle());
                            final boolean succeed = LyricFileUtil.saveLyric(text, path);
                            MainThreadExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (succeed) {
                                        ToastUtil.show(activity, R.string.audio_editor_succeed);
                                        LyricLoader.setLyricPath(mediaItem, path);
                                    } else {
                                        ToastUtil.show(activity, R.string.save_lyric_failed);
                                    }
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on each resume, so the keyboard kept visible by the soft-input mode
        // types into the lyric field.
        lyricEditText.requestFocus();
    }
}
