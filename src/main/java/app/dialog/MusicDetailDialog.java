/*
 * Dialog showing one MediaItem: path, duration, size and date as plain text, and title, album,
 * artist and genre in edit fields. For a writable item, OK checks that all four fields are
 * non-empty, writes them into the item, then on ThreadPool saves it with MediaQuery.updateItems,
 * pushes it to PlayerManager and notifies listeners. Read-only items get disabled fields and OK
 * only dismisses. The name field takes focus and the keyboard opens after a delay; dismissal hides
 * the keyboard for each field.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseCenterDialog;

import database.MediaQuery;
import player.MediaItemListHelper;
import player.PlayerManager;
import themecore.Theme;
import thread.ThreadPool;
import app.videoplayer.prefs.EditTextUtil;
import util.ColorUtil;
import util.DateFormatUtils;
import util.EditTextHelper;
import util.KeyboardUtil;
import util.StringUtils;
import util.ToastUtil;
import util.ViewUtils;

import online.video.hd.videoplayer.R;

public class MusicDetailDialog extends BaseCenterDialog implements View.OnClickListener {
    private EditText nameEdit;
    private EditText albumEdit;
    private EditText artistEdit;
    private EditText genreEdit;
    /**
     * Read from the "music" argument; onCreateView and onClick use it without a null check, so
     * newInstance has to supply it.
     */
    private MediaItem mediaItem;

    public static MusicDetailDialog newInstance(MediaItem mediaItem) {
        MusicDetailDialog musicDetailDialog = new MusicDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", mediaItem);
        musicDetailDialog.setArguments(bundle);
        return musicDetailDialog;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Fields tagged "dialogEditText" get an accent cursor, and EditTextHelper.setColors
        // receives the theme's text and accent colors; other tags go to the base class.
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            EditTextUtil.setCursorColor(editText, theme.getAccentColor());
            EditTextHelper.setColors(editText, theme.getTextColor(), theme.getAccentColor());
            Drawable drawable = DrawableCompat.wrap(view.getBackground());
            // The underline is accent only when focused and enabled, otherwise light gray.
            DrawableCompat.setTintList(drawable, new ColorStateList(new int[][]{new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, ColorUtil.STATE_DEFAULT}, new int[]{theme.getAccentColor(), Color.LTGRAY}));
            ViewUtils.setBackground(view, drawable);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener; cancel, or any click on a read-only item, falls
        // through to dismiss.
        if (!this.mediaItem.isReadOnly() && view.getId() == R.id.dialog_button_ok) {
            String album = EditTextHelper.getText(this.albumEdit, true);
            String title = EditTextHelper.getText(this.nameEdit, true);
            String artist = EditTextHelper.getText(this.artistEdit, true);
            String genre = EditTextHelper.getText(this.genreEdit, true);
            // One empty field blocks the save with a toast and returns before dismiss, so the
            // dialog stays open for correction.
            if (StringUtils.isEmpty(album) || StringUtils.isEmpty(title) || StringUtils.isEmpty(artist) || StringUtils.isEmpty(genre)) {
                ToastUtil.show(this.activity, R.string.equalizer_edit_input_error);
                return;
            }
            // The item is changed on the UI thread before the task is queued, and the task passes
            // that same object to both the database and PlayerManager.
            this.mediaItem.setAlbum(album);
            this.mediaItem.setTitle(title);
            this.mediaItem.setArtist(artist);
            this.mediaItem.setGenre(genre);
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MediaQuery.updateItems(MediaItemListHelper.asList(MusicDetailDialog.this.mediaItem));
                    PlayerManager.getInstance().updateItem(MusicDetailDialog.this.mediaItem);
                    PlayerManager.getInstance().notifyDataChanged();
                    ToastUtil.show(MusicDetailDialog.this.activity, R.string.audio_editor_succeed);
                }
            });
        }
        // The dialog closes right after the task is queued, without waiting for the write.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.mediaItem = (MediaItem) getArguments().getParcelable("music");
        }
        View view = layoutInflater.inflate(R.layout.dialog_music_detail, viewGroup, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_music_detail_path)).setText(this.mediaItem.getPath());
        ((TextView) view.findViewById(R.id.tv_music_detail_duration)).setText(DateFormatUtils.formatDuration(this.mediaItem.getDuration()));
        ((TextView) view.findViewById(R.id.tv_music_detail_size)).setText(Formatter.formatFileSize(getActivity(), this.mediaItem.getSize()));
        ((TextView) view.findViewById(R.id.tv_music_detail_date)).setText(DateFormatUtils.formatDate(this.mediaItem.getDate(), "yyyy-MM-dd HH:mm"));
        this.nameEdit = (EditText) view.findViewById(R.id.music_edit_name);
        this.albumEdit = (EditText) view.findViewById(R.id.music_edit_album);
        this.artistEdit = (EditText) view.findViewById(R.id.music_edit_artist);
        this.genreEdit = (EditText) view.findViewById(R.id.music_edit_genre);
        this.nameEdit.setText(this.mediaItem.getTitle());
        this.albumEdit.setText(this.mediaItem.getAlbum());
        // An empty artist or genre shows the text_unknown label; saving without editing stores
        // that label as the value.
        String string = getResources().getString(R.string.text_unknown);
        this.artistEdit.setText(TextUtils.isEmpty(this.mediaItem.getArtist()) ? string : this.mediaItem.getArtist());
        if (!TextUtils.isEmpty(this.mediaItem.getGenre())) {
            string = this.mediaItem.getGenre();
        }
        this.genreEdit.setText(string);
        // Disabled fields still show the values, and onClick skips the save for read-only items.
        if (this.mediaItem.isReadOnly()) {
            this.nameEdit.setEnabled(false);
            this.albumEdit.setEnabled(false);
            this.artistEdit.setEnabled(false);
            this.genreEdit.setEnabled(false);
        } else {
            // Each field accepts up to 120 characters.
            EditTextHelper.setMaxLength(this.nameEdit, 120);
            EditTextHelper.setMaxLength(this.albumEdit, 120);
            EditTextHelper.setMaxLength(this.artistEdit, 120);
            EditTextHelper.setMaxLength(this.genreEdit, 120);
            // Puts the cursor after the existing title instead of at its start.
            if (this.nameEdit.getText() != null && this.nameEdit.getText().length() > 0) {
                this.nameEdit.setSelection(this.nameEdit.getText().length());
            }
            this.nameEdit.setFocusable(true);
            this.nameEdit.setFocusableInTouchMode(true);
            this.nameEdit.requestFocus();
            // The keyboard is requested 500 ms later rather than while the view is still being
            // built.
            this.nameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(MusicDetailDialog.this.nameEdit, MusicDetailDialog.this.activity);
                }
            }, 500L);
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // hideKeyboard is called for each of the four fields since focus could be on any of them.
        KeyboardUtil.hideKeyboard(this.nameEdit, this.activity);
        KeyboardUtil.hideKeyboard(this.albumEdit, this.activity);
        KeyboardUtil.hideKeyboard(this.artistEdit, this.activity);
        KeyboardUtil.hideKeyboard(this.genreEdit, this.activity);
    }
}
