/*
 * Shows the current song with large controls and keeps the display on. Button taps go straight to
 * the PlayerManager singleton. The three @Subscribe handlers redraw the title and artist, the
 * play/pause icon and the mode icon from that singleton's state, not from the event objects, so
 * bindView can call each with null to paint the first frame.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.library.AndroidUtil;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import bus.Subscribe;
import event.MusicChangedEvent;
import event.MusicStateEvent;
import modeevent.ModeChangedEvent;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import playmode.PlayModeUtil;
import util.ToastUtil;

/**
 * Drive mode (from the music menus): the current song in large type with large previous,
 * play/pause and next buttons and the play mode; the screen stays on.
 */
public class ActivityDriveMode extends BaseActivity implements View.OnClickListener {
    private TextView titleView, artistView;
    private ImageView playPauseView, modeView;

    public static void open(Context context) {
        AndroidUtil.start(context, ActivityDriveMode.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        // The flag belongs to this activity's window, so the screen-on request lasts only while
        // this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        titleView = findViewById(R.id.drive_title);
        artistView = findViewById(R.id.drive_artist);
        playPauseView = findViewById(R.id.drive_play_pause);
        modeView = findViewById(R.id.drive_mode);
        // A single listener serves all five controls, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.drive_close, R.id.drive_previous, R.id.drive_play_pause, R.id.drive_next, R.id.drive_mode}) {
            findViewById(id).setOnClickListener(this);
        }
        onMusicChanged(null);
        onMusicStateChanged(null);
        onModeChanged(null);
    }

    @Override
    public void onClick(View v) {
        PlayerManager player = PlayerManager.getInstance();
        int id = v.getId();
        if (id == R.id.drive_close) {
            finish();
        } else if (id == R.id.drive_previous) {
            player.previous();
        } else if (id == R.id.drive_play_pause) {
            player.togglePlay();
        } else if (id == R.id.drive_next) {
            player.next();
        } else if (id == R.id.drive_mode) {
            // The toast text is built from the mode read back from the player after setting it,
            // not from the value passed in.
            player.setPlayMode(PlayModeUtil.getNextMode(0));
            ToastUtil.show(this, PlayModeUtil.getModeTip(player.getPlayMode(), true));
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // With no current song the title shows a placeholder and the artist is cleared.
        titleView.setText(item == null ? getString(R.string.no_music_enqueue) : item.getTitle());
        artistView.setText(item == null ? "" : item.getArtist());
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        // Reads isPlaying at the moment of the event, so the icon follows the player's real state.
        playPauseView.setImageResource(PlayerManager.getInstance().isPlaying() ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector);
    }

    @Subscribe
    public void onModeChanged(ModeChangedEvent event) {
        modeView.setImageResource(PlayModeUtil.getWidgetIcon(PlayerManager.getInstance().getPlayMode()));
    }
}
