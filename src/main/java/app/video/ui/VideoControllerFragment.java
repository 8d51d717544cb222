/*
 * Mini player bar that mirrors the shared PlayerManager: the current video's title, thumbnail,
 * play/pause icon and progress. It fills itself from the manager's current state when its view is
 * created, then keeps up through the three @Subscribe handlers. The same handlers run for that
 * first fill, which is why each one checks that the views exist.
 */
package app.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseFragment;

import java.io.File;

import bus.Subscribe;
import event.MusicChangedEvent;
import event.MusicProgressEvent;
import event.MusicStateEvent;
import player.PlayTypeFactory;
import player.PlayerManager;
import themecore.Theme;

import online.video.hd.videoplayer.R;

/**
 * Mini video bar, the video counterpart of MusicControlFragment. Its host shows it while a video
 * plays outside the full-screen player (display type 3): it shows the video's frame, title and
 * progress; play/pause toggles the player, close stops the video, a tap on the bar opens the
 * full-screen player again.
 */
public class VideoControllerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Last video shown, kept so a tap on the bar knows whether there is anything to reopen.
     */
    private MediaItem item;
    private ImageView thumbView;
    private TextView titleView;
    private ImageView playPauseButton;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_control;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        thumbView = view.findViewById(R.id.video_control_thumb);
        titleView = view.findViewById(R.id.video_control_title);
        playPauseButton = view.findViewById(R.id.video_control_play_pause);
        progressBar = view.findViewById(R.id.video_control_progress);
        playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.video_control_close).setOnClickListener(this);
        view.findViewById(R.id.video_control_parent).setOnClickListener(this);
        // Events arrive only on change, so the bar builds events from the manager's current state
        // here and passes them to its own handlers to fill itself at once.
        onMediaChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onPlayStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), 1));
        onProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getProgress()));
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Only ImageViews tagged "control_icon" take the theme's tint colour, and returning true
        // claims the tag; every other tag goes to the base class.
        if ("control_icon".equals(tag) && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(theme.getTintColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_control_play_pause:
                PlayerManager.getInstance().togglePlay();
                break;
            case R.id.video_control_close:
                // Pauses first, then swaps in an empty play type, so the video stops rather than
                // keeps playing with no source.
                PlayerManager.getInstance().pause();
                PlayerManager.getInstance().setPlayType(PlayTypeFactory.createEmpty(), true);
                break;
            case R.id.video_control_parent:
                // A tap does nothing until a non-empty video has been shown.
                if (item != null && !item.isEmpty()) {
                    // What VideoPlayActivity.startFromFloat sends: the player takes the video back.
                    startActivity(new Intent().setClassName(activity, "com.prisario.music.activity.video.VideoPlayActivity")
                            .putExtra("KEY_AUTO_PLAY", true).putExtra("KEY_FROM_FLOAT", true));
                }
                break;
        }
    }

    @Subscribe
    public void onMediaChanged(MusicChangedEvent event) {
        MediaItem mediaItem = event.getItem();
        // Null items and items of media type 0 are ignored and leave the bar as it was; so is any
        // event that comes before the views exist.
        if (mediaItem == null || mediaItem.getMediaType() == 0 || titleView == null) {
            return;
        }
        item = mediaItem;
        titleView.setText(mediaItem.getTitle());
        // The max is at least 1, so a video reporting duration 0 still gets a valid range (max 1)
        // instead of 0.
        progressBar.setMax(Math.max(mediaItem.getDuration(), 1));
        // A video with no path keeps the previous thumbnail, since no new load is started.
        if (mediaItem.getPath() != null) {
            Glide.with(thumbView).load(new File(mediaItem.getPath())).placeholder(R.drawable.video_default_icon).into(thumbView);
        }
    }

    @Subscribe
    public void onPlayStateChanged(MusicStateEvent event) {
        // Events without a play state are skipped; otherwise the button shows the pause icon while
        // playing and the play icon while paused.
        if (playPauseButton != null && event.hasPlayState()) {
            playPauseButton.setImageResource(event.isPlaying() ? R.drawable.vt_vector_pause : R.drawable.vector_play);
        }
    }

    @Subscribe
    public void onProgressChanged(MusicProgressEvent event) {
        // The null check covers events that arrive before the view is created.
        if (progressBar != null) {
            progressBar.setProgress(event.getProgress());
        }
    }
}
