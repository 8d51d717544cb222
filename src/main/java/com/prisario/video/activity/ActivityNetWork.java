/*
 * Takes a stream address from a text field and plays it as a single item. The field is prefilled
 * from the clipboard on first creation. Both the play button and the keyboard's action key lead to
 * play(), which builds a MediaItem whose path is the trimmed address and whose title comes from
 * its last path segment.
 */
package com.prisario.video.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import app.playback.VideoPlayHelper;
import prefs.ClipboardLinkReader;
import themecore.Theme;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

import online.video.hd.videoplayer.R;

/**
 * Network stream: the user types or pastes the address of a video stream (a copied web address
 * is filled in) and plays it in the video player.
 */
public class ActivityNetWork extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText urlView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_net_work;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setTitleRes(this, R.string.video_left_menu_net_stream);
        urlView = findViewById(R.id.net_stream_url);
        urlView.setOnEditorActionListener(this);
        findViewById(R.id.net_stream_play).setOnClickListener(this);
        // Only on a fresh start, so a recreated screen keeps its restored text rather than the
        // clipboard's.
        if (savedInstanceState == null) {
            String link = ClipboardLinkReader.getInstance().readLink(this);
            if (link != null) {
                urlView.setText(link);
            }
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Views tagged tButton get a rounded background in the theme's colour; other tags go to
        // the base handling.
        if ("tButton".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createRoundSelector(theme.getThemeColor(), 0x33ffffff, DensityUtils.dp2px(this, 22)));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        play();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action plays, whatever its actionId, and true marks it handled.
        play();
        return true;
    }

    private void play() {
        String url = urlView.getText().toString().trim();
        // A blank or spaces-only entry does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaItem item = MediaItem.createDefault(1);
        item.setPath(url);
        String name = Uri.parse(url).getLastPathSegment();
        // An address ending in /videos/clip.mp4 gets the title clip.mp4; one with no path segment
        // keeps the whole address.
        item.setTitle(name != null ? name : url);
        VideoPlayHelper.playSingle(this, item);
    }
}
