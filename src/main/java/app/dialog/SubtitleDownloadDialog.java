/*
 * Starts a subtitle search for one MediaItem. onCreateView fills the keyword field with the video
 * title and builds two link lines: one for the source site, one for the selected languages. It
 * then registers with the EventBus so that each later SubtitleLanguageEvent rebuilds the language
 * line, and onDestroyView unregisters it. OK builds a SubtitleRequest, opens
 * SubtitleProgressDialog, records the search and shows a progress message. It also clears
 * resumeOnDismiss, so closing the dialog this way does not resume the player. Any other dismissal
 * resumes playback when the host is a VideoPlayActivity whose isStoppedByUser() is true.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.AutoClearEditText;
import com.lb.country.Language;

import java.util.List;

import subtitle.SubtitleLanguageManager;
import a7.StatisticsManager;
import themecore.Theme;
import skin.ThemeManager;
import event.SubtitleLanguageEvent;
import bus.Subscribe;
import app.videoplayer.prefs.EditTextUtil;
import util.EditTextHelper;
import util.Logger;
import util.ToastUtil;
import l9.LinkSpan;
import online.video.hd.videoplayer.R;
import bus.EventBus;
import player.PlayerManager2;
import va.DialogHelper;

public class SubtitleDownloadDialog extends BaseDialog implements OnClickListener {
    private TextView languageView;
    private TextView searchFromView;
    private AutoClearEditText searchEdit;
    private MediaItem mediaItem;
    /**
     * A raw list of Language items. It is replaced by each onSubtitleLanguageChanged call, and OK
     * passes it into the request.
     */
    private List languages;
    /**
     * Starts as true and is cleared only when OK starts a search. onDismiss reads it to decide
     * whether to resume playback.
     */
    private boolean resumeOnDismiss = true;

    public static SubtitleDownloadDialog newInstance(MediaItem mediaItem) {
        SubtitleDownloadDialog subtitleDownloadDialog = new SubtitleDownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        subtitleDownloadDialog.setArguments(bundle);
        return subtitleDownloadDialog;
    }

    public void showMessage(Activity activity, String message) {
        DialogHelper.showProgress(activity, message);
    }

    private CharSequence createSourceLink() {
        Resources resources = getContext().getResources();
        // The host name fills the placeholder of the string resource and is then looked up again
        // in the result, so the link lands on it.
        String text = resources.getString(R.string.subtitle_search_from, new Object[]{"www.opensubtitles.org"});
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        LinkSpan linkSpan = new LinkSpan(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        linkSpan.setOnClickListener(this);
        // If a translated string does not contain the host, the span falls back to starting at
        // offset 0.
        int linkStart = text.indexOf("www.opensubtitles.org");
        if (linkStart < 0) {
            linkStart = 0;
        }
        spannableStringBuilder.setSpan(linkSpan, linkStart, linkStart + 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Layout views carry theme tags. Returning true marks a tag as handled here, and unhandled
        // tags go to the base class.
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setLinkTextColor(theme.getThemeColor());
            EditTextHelper.setTextColors(editText, Color.WHITE, theme.getThemeColor());
            EditTextUtil.tintCursor(editText, theme.getThemeColor());
            return true;
        } else if (!"dialogView".equals(tag) || !(view instanceof TextView)) {
            return super.interpretTag(theme, tag, view);
        } else {
            ((TextView) view).setTextColor(Color.WHITE);
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        String keyword;
        SubtitleRequest request;
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismissAllowingStateLoss();
                return;
            case R.id.dialog_button_ok:
                // An empty keyword brings up a toast and a return, so the dialog stays open.
                keyword = EditTextHelper.getText(this.searchEdit, true);
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(this.activity, R.string.equize_edit_input_error);
                    return;
                }
                // The request carries the video, the current language selection, the keyword and a
                // user agent string.
                request = new SubtitleRequest().setMediaItem(this.mediaItem).setLanguages(this.languages).setKeyword(keyword)
                        .setUserAgent("YOUR_OPENSUBTITLES_USER_AGENT");
                // The progress dialog gets null as its second argument here, while the results
                // dialog passes the SubtitleInfo the user picked.
                SubtitleProgressDialog.newInstance(request, null).show(getHostFragmentManager(), null);
                StatisticsManager.search(request);
                showMessage(this.activity, getString(R.string.subtitle_searching));
                // Cleared before dismissing so onDismiss skips resuming the player while the
                // search runs.
                this.resumeOnDismiss = false;
                dismissAllowingStateLoss();
                return;
            // The new selection comes back through onSubtitleLanguageChanged once that dialog
            // posts a SubtitleLanguageEvent.
            case R.id.subtitle_language:
                SubtitleLanguageDialog.newInstance().show(getHostFragmentManager(), null);
                this.languageView.setText(this.languageView.getText());
                return;
            // Both ids handled here belong to the TextViews that hold LinkSpans whose click
            // listener is this dialog.
            case R.id.subtitle_search_from:
                this.searchFromView.setText(this.searchFromView.getText());
                Uri uri = Uri.parse("https://www.opensubtitles.org");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Lets a browser reuse one tab for this app.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, this.activity.getPackageName());
                // If no activity can open the link, the exception is caught and logged only in
                // debug builds, and the dialog stays as it is.
                try {
                    this.activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    if (Logger.debug) {
                        Logger.log("Exception", e.toString());
                        return;
                    }
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The media item has to be read first, because its title fills the keyword field below.
        this.mediaItem = (MediaItem) getArguments().getParcelable("video");
        View view = layoutInflater.inflate(R.layout.dialog_subtitle_download, null);
        this.searchFromView = (TextView) view.findViewById(R.id.subtitle_search_from);
        // LinkMovementMethod lets spans inside the text react to taps on this TextView.
        this.searchFromView.setMovementMethod(LinkMovementMethod.getInstance());
        this.searchFromView.setText(createSourceLink());
        this.languageView = (TextView) view.findViewById(R.id.subtitle_language);
        this.languageView.setMovementMethod(LinkMovementMethod.getInstance());
        this.searchEdit = (AutoClearEditText) view.findViewById(R.id.subtitle_edit);
        // Keywords are capped at 80 characters.
        EditTextHelper.setMaxLength(this.searchEdit, 80);
        this.searchEdit.setText(this.mediaItem.getTitle());
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // This dialog is passed along so its interpretTag handles the tagged views.
        ThemeManager.getInstance().dispatchTheme(view, this);
        // The language line is built once from the current selection, so it is filled in before
        // any event arrives.
        onSubtitleLanguageChanged(new SubtitleLanguageEvent(SubtitleLanguageManager.getSelectedLanguages()));
        // Registration happens after the views exist, because the event handler writes to
        // languageView.
        EventBus.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views are destroyed keeps later language events from writing
        // into a discarded view.
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.resumeOnDismiss) {
            // Playback resumes only when the host is the video player and it reports
            // isStoppedByUser().
            if ((this.activity instanceof VideoPlayActivity) && ((VideoPlayActivity) this.activity).isStoppedByUser()) {
                PlayerManager2.getInstance().resume();
            }
        }
    }

    @Subscribe
    public void onSubtitleLanguageChanged(SubtitleLanguageEvent subtitleLanguageEvent) {
        // The span covers only the names after the label. For example, with a label "L: " and the
        // languages English and French, the text is "L: English,French" and the span runs from 3
        // to 17. An empty list gives an empty span.
        String text = getContext().getResources().getString(R.string.subtitle_language) + ": ";
        int linkStart = text.length();
        this.languages = subtitleLanguageEvent.getLanguages();
        int i = 0;
        while (i < this.languages.size()) {
            String withName = text + ((Language) this.languages.get(i)).getName();
            // A comma goes after every name except the last.
            text = i != this.languages.size() - 1 ? withName + "," : withName;
            i++;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        LinkSpan linkSpan = new LinkSpan(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        linkSpan.setOnClickListener(this);
        spannableStringBuilder.setSpan(linkSpan, linkStart, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.languageView.setText(spannableStringBuilder);
    }
}
