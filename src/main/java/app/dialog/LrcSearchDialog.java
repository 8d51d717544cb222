/*
 * Lets the user find lyrics for one MediaItem. On creation it starts an automatic LyricSearcher
 * lookup and pre-fills a keyword box with the track title. The search reports back through
 * onLyricFound, which reveals an edit/add button and may remember the found lyric for
 * LyricEditDialog. The other buttons open an online keyword search, open the lyric list screen, or
 * reset the track's current lyric via LyricLoader. The MediaItem comes from the "music" argument
 * and is used unchecked in onCreateView.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragmentDialog;

import themecore.Theme;
import util.DrawableUtils;
import util.EditTextHelper;
import util.ToastUtil;
import util.ViewUtils;
import lyricsearch.LyricSearchListener;
import lyricsearch.LyricSearchRequest;
import lyricsearch.LyricSearcher;
import lyric.LyricLoader;
import lyricmodel.LyricItem;

import online.video.hd.videoplayer.R;

public class LrcSearchDialog extends BaseFragmentDialog implements View.OnClickListener, LyricSearchListener {

    private MediaItem mediaItem;
    private TextView searchEditButton;
    private EditText searchEdit;
    /**
     * Set only for lyric types 0 and 5; otherwise it stays null and is still passed to
     * LyricEditDialog.
     */
    private LyricItem selectedLrc;

    public static LrcSearchDialog newInstance(MediaItem mediaItem) {
        LrcSearchDialog lrcSearchDialog = new LrcSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", mediaItem);
        lrcSearchDialog.setArguments(bundle);
        return lrcSearchDialog;
    }

    @Override
    public void onLyricFound(LyricSearchRequest request, final LyricItem lyric) {
        if (searchEditButton != null) {
            // Types 0 and 5 are offered for editing and remembered. Any other type only changes
            // the label to "add" and leaves the earlier selection untouched.
            if (lyric.getType() == 0 || lyric.getType() == 5) {
                searchEditButton.setText(R.string.equalizer_edit);
                this.selectedLrc = lyric;
            } else {
                searchEditButton.setText(R.string.add);
            }
            searchEditButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchStart(LyricSearchRequest request) {}

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getControlColor());
                ViewUtils.setBackground(view, DrawableUtils.createBackground(Color.TRANSPARENT, theme.getButtonColor()));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // Dismissed first for every click; unknown ids then return through the default case.
        dismiss();
        switch (view.getId()) {
            default:
                return;
            case R.id.dialog_button_search_edit:
                dismiss();
                LyricEditDialog.newInstance(this.mediaItem, this.selectedLrc).show(((BaseActivity)activity).getSupportFragmentManager(), null);
                return;
            case R.id.dialog_button_search_online:
                // An empty keyword shows a toast and aborts, but this dialog has already been
                // dismissed above.
                String keyword = EditTextHelper.getText(this.searchEdit, false);
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(this.activity, R.string.equalizer_edit_input_error, Toast.LENGTH_SHORT);
                    return;
                }
                ActivityLrcNetSearch.start(this.activity, this.mediaItem, keyword);
                return;
            case R.id.dialog_button_ok:
                ActivityLyricList.start(this.activity, this.mediaItem);
                return;
            // The reset case breaks out of the switch to reach the LyricLoader.reset call; every
            // other case returns before it.
            case R.id.lrc_search_reset:
                break;
        }
        LyricLoader.reset(this.mediaItem, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            this.mediaItem = (MediaItem) getArguments().getParcelable("music");
        View view = inflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        view.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View resetView = view.findViewById(R.id.lrc_search_reset);
        // Reset is offered only when the track has a lyric path that does not start with "NONE";
        // otherwise the button is hidden and gets no listener.
        if (this.mediaItem.getLyricPath() != null && !this.mediaItem.getLyricPath().startsWith("NONE")) {
            resetView.setOnClickListener(this);
        } else {
            resetView.setVisibility(View.GONE);
        }
        searchEditButton = (TextView) view.findViewById(R.id.dialog_button_search_edit);
        // Stays hidden until onLyricFound supplies a result.
        searchEditButton.setVisibility(View.GONE);
        searchEditButton.setOnClickListener(this);
        searchEdit = (EditText) view.findViewById(R.id.edittext);
        this.searchEdit.setText(this.mediaItem.getTitle());
        Selection.selectAll(this.searchEdit.getText());
        // This dialog is the listener, and shouldSearch always returns true, so the search is
        // never skipped.
        LyricSearcher.search(new LyricSearchRequest(this.mediaItem), this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on each resume so the keyword box is ready for typing.
        this.searchEdit.requestFocus();
    }

    @Override
    public boolean shouldSearch(LyricSearchRequest request) {
        return true;
    }
}
