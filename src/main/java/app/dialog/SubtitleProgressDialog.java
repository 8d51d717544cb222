/*
 * Shows a progress indicator while a subtitle search or download runs, then turns the matching
 * result event into follow-up UI. The arguments decide which job it waits for. With no
 * SubtitleInfo it waits for a SubtitleSearchResult; with one it waits for a
 * SubtitleDownloadResult, and only this download mode can be cancelled by the user. It registers
 * on the EventBus in onCreateView, unregisters in onDestroyView, and ignores events whose request
 * does not equal its own. Every dismissal also calls LoadingDialog.cancelDownload.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;

import bus.EventBus;
import dialogs.LoadingDialog;
import subtitleevent.SubtitleDownloadResult;
import event.SubtitleSearchResult;
import bus.Subscribe;
import lyric.LyricLoader;
import player.PlayerManager2;
import themecore.Theme;
import skin.ThemeManager;
import util.ListUtil;
import util.Logger;
import util.NetworkUtil;
import util.StringUtils;
import util.ToastUtil;

import online.video.hd.videoplayer.R;

public class SubtitleProgressDialog extends BaseDialog {


    /**
     * Null in search mode and set in download mode; this field alone decides which result handler
     * acts and whether the dialog can be cancelled.
     */
    private SubtitleInfo subtitleInfo;
    private SubtitleRequest subtitleRequest;
    private boolean cancelable;

    public static SubtitleProgressDialog newInstance(SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo) {
        SubtitleProgressDialog dialog = new SubtitleProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SubtitleRequest", subtitleRequest);
        bundle.putParcelable("SubtitleInfo", subtitleInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void cancelDownloadTask() {
        LoadingDialog.cancelDownload();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // A transparent window background leaves only the inflated layout visible.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // The progress drawable is wrapped before tinting so DrawableCompat can apply the theme
        // color to it; the tag is consumed even when there is no drawable.
        if ("subtitleProgressBar".equals(tag)) {
            ProgressBar progressBar = (ProgressBar) view;
            Drawable drawable = progressBar.getProgressDrawable();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, theme.getThemeColor());
                progressBar.setProgressDrawable(drawable);
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        subtitleRequest = bundle.getParcelable("SubtitleRequest");

        subtitleInfo = bundle.getParcelable("SubtitleInfo");
        // Search mode cannot be dismissed by the user; a download can.
        cancelable = subtitleInfo != null;

        View view = inflater.inflate(R.layout.dialog_subtitle_progress, null);
        ThemeManager.getInstance().applyTheme(view, this);
        // This registration is paired with unregister in onDestroyView, so results are only
        // received while the view exists.
        EventBus.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the ones the result handlers trigger after a finished
        // search or download.
        cancelDownloadTask();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            // In search mode a key listener swallows Back by returning true and lets every other
            // key pass; in download mode no listener is set.
            dialog.setOnKeyListener(cancelable ? null : new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Subscribe
    public void onSubtitleSearchResult(SubtitleSearchResult searchResult) {
        // Only search mode acts, and only for an event whose request equals the one this dialog
        // was opened with.
        if (subtitleInfo != null || !StringUtils.isEqual(subtitleRequest, searchResult.getRequest())) {
            return;
        }
        // The state-loss variants avoid an exception when the event arrives after the activity has
        // saved its state.
        dismissAllowingStateLoss();

        ArrayList subtitleInfos = searchResult.getResults();
        boolean hasResult = ListUtil.getSize(subtitleInfos) > 0;

        if (hasResult) {
            SubtitleSearchResultDialog subtitleSearchResultDialog = SubtitleSearchResultDialog.newInstance(searchResult.getRequest(), subtitleInfos);
            activity.getSupportFragmentManager().beginTransaction().add(subtitleSearchResultDialog, null).commitAllowingStateLoss();
        } else {
            // With no results, the toast picks one message when the network is connected and
            // another when it is not. Playback resumes only if the host is a VideoPlayActivity
            // whose isStoppedByUser returns true.
            ToastUtil.show(activity, NetworkUtil.isConnected(activity) ? R.string.subtitle_search_failed2 : R.string.subtitle_search_failed1);
            if (activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).isStoppedByUser()) {
                PlayerManager2.getInstance().resumePlay();
            }
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadResult downloadResult) {
        // Mirror of the search check: only download mode acts, and only for its own request.
        if (subtitleInfo == null || !StringUtils.isEqual(subtitleRequest, downloadResult.getRequest())) {
            return;
        }
        dismissAllowingStateLoss();
        String path = downloadResult.getPath();
        if (path != null) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.TITLE, subtitleInfo.getName());
                // MediaStore expects DATE_ADDED in seconds, hence the division of the millisecond
                // clock.
                values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                // A subtitle is neither audio, video nor image.
                values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
                values.put(MediaStore.MediaColumns.DATA, path);
                activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            } catch (Exception e) {
                if (Logger.debug) {
                    e.printStackTrace();
                }
            }
            // Links the video's path to the downloaded subtitle file, and does so only when a path
            // came back.
            LyricLoader.saveSubtitlePath(downloadResult.getRequest().getVideoPath(), path);
        }
        // A null path means the download failed; both messages name the subtitle taken from the
        // result event.
        ToastUtil.showText(activity, path != null ? activity.getString(R.string.subtitle_download_succeed, downloadResult.getSubtitleInfo().getName()) : activity.getString(R.string.subtitle_download_failed, downloadResult.getSubtitleInfo().getName()));

    }

}
