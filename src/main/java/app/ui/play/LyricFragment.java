/*
 * Shows lyrics for the playing item, kept in time with playback. When the view is created, it
 * reads the current item and position from PlayerManager and feeds them through the same
 * subscriber methods that later handle music-change and progress events. currentItem is shared
 * between those handlers and the search button. A settings button opens a style dialog, and a
 * LyricUpdatedEvent re-applies text size and color from SettingsManager.
 */
package app.ui.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.lrc.view.LyricView;

import app.dialog.LrcSearchDialog;
import app.dialog.LyricSettingDialog;
import event.MusicChangedEvent;
import lyric.LyricLoader;
import event.LyricUpdatedEvent;
import player.PlayerManager;
import event.MusicProgressEvent;
import util.ToastUtil;
import app.videoplayer.prefs.SettingsManager;

import bus.Subscribe;

import online.video.hd.videoplayer.R;

public class LyricFragment extends BaseFragment implements View.OnClickListener {
    private LyricView lyricView;
    private ImageView searchButton;
    private MediaItem currentItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_lyric;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        lyricView = (LyricView) view.findViewById(R.id.music_play_lrc);
        searchButton = (ImageView) view.findViewById(R.id.music_play_search);
        view.findViewById(R.id.music_lyric_setting).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Seeds the view with the current track and time, since the subscribers only react to
        // later changes.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getCurrentPosition()));
        updateLyricStyle();
    }

    public void updateLyricStyle() {
        // lyricView is null until onViewCreated runs, so calls made before then do nothing.
        if (lyricView != null) {
            lyricView.setTextSize(SettingsManager.getInstance().getLyricTextSize());
            lyricView.setCurrentTextColor(SettingsManager.getInstance().getLyricTextColor());
        }
    }

    @Override
    public void onClick(View v) {
        BaseDialogFragment dialog = null;
        FragmentManager fragmentManager = null;
        // The settings dialog uses the activity's fragment manager, while the search dialog uses
        // this fragment's child manager. The default case returns, so dialog is never null at the
        // show call.
        switch (v.getId()) {
            case R.id.music_lyric_setting:
                dialog = LyricSettingDialog.newInstance();
                fragmentManager = getActivityFragmentManager();
                break;
            case R.id.music_play_search:
                // Search is refused with a toast when nothing is playing or the item does not
                // support lyrics.
                if (currentItem == null || !currentItem.isLyricSupported()) {
                    ToastUtil.show(activity, R.string.unsupport_media_file);
                    return;
                }
                dialog = LrcSearchDialog.newInstance(currentItem);
                fragmentManager = getChildFragmentManager();
                break;
            default:
                return;
        }
        dialog.show(fragmentManager, null);
    }

    @Override
    public void onCustomEvent(Object o) {
        super.onCustomEvent(o);
        if (o instanceof LyricUpdatedEvent) {
            updateLyricStyle();
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        currentItem = event.getItem();
        // After loading, the position is set right away, so the right line is highlighted without
        // waiting for the next progress event.
        LyricLoader.loadLyric(lyricView, currentItem);
        lyricView.setCurrentTime(PlayerManager.getInstance().getCurrentPosition());
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        lyricView.setCurrentTime(event.getPosition());
    }
}
