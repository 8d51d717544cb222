/*
 * Shows the sleep-timer choices as a list and mirrors the running timer's state. Row taps go to
 * SleepTimerConfig (cancel, a preset, a custom dialog, or song end), but the screen does not mark
 * the row itself. Instead it waits for SleepManager to call updateSleepTips, which sets the state
 * text and the checked row. bindView registers the listener and calls updateSleepTips once with
 * the current mode, so the screen starts in sync; onDestroy unregisters it. The end-action line
 * toggles a setting between 0 and 1.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.SleepTimerDialog;
import app.videoplayer.prefs.SettingsManager;
import manager.SleepManager;
import online.video.hd.videoplayer.R;
import player.SleepTimerConfig;
import util.DateFormatUtils;

/**
 * The music sleep timer (from the settings' sleep row): off, a countdown of 15 to 90 minutes or a
 * custom length, or the end of the current song; and what happens when it ends (stop playback or
 * close the app). The state line follows the running timer.
 */
public class ActivitySleep extends BaseActivity implements AdapterView.OnItemClickListener, SleepManager.Listener {
    /**
     * Each preset's index plus one is its row, because row 0 is Off. The custom row follows at
     * length + 1 and song end at length + 2, so both onItemClick and updateSleepTips depend on
     * this array's length.
     */
    private static final int[] MINUTES = {15, 30, 45, 60, 90};
    private ListView listView;
    private TextView stateView;
    private TextView endActionView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackNavigation(this, getString(R.string.sleep_timer));
        stateView = findViewById(R.id.sleep_state);
        endActionView = findViewById(R.id.sleep_end_action);
        listView = findViewById(R.id.sleep_list);
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.video_sleep_off));
        for (int m : MINUTES) {
            items.add(getString(R.string.sleep_minutes, m));
        }
        items.add(getString(R.string.player_play_sleep_custom));
        items.add(getString(R.string.sleep_at_song_end));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        listView.setOnItemClickListener(this);
        endActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 - value flips 0 (stop) to 1 (exit) and back again.
                SettingsManager.getInstance().setSleepEndAction(1 - SettingsManager.getInstance().getSleepEndAction());
                updateEndAction();
            }
        });
        updateEndAction();
        SleepManager.getInstance().addListener(this);
        updateSleepTips(SleepManager.getInstance().getSleepMode(), SleepManager.getInstance().getSleepTime());
    }

    private void updateEndAction() {
        endActionView.setText(SettingsManager.getInstance().getSleepEndAction() == 0 ? R.string.sleep_end_stop : R.string.sleep_end_exit);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SleepTimerConfig timer = SleepTimerConfig.getInstance();
        if (position == 0) {
            timer.cancel();
        } else if (position <= MINUTES.length) {
            timer.start(this, MINUTES[position - 1]);
        } else if (position == MINUTES.length + 1) {
            SleepTimerDialog.newInstance().show(getSupportFragmentManager(), null);
        } else {
            timer.setSleepAtEnd();
        }
    }

    /** Mode 0 counts down, 1 waits for the song's end, 2 and 3 are off. */
    @Override
    public void updateSleepTips(int sleepMode, long sleepTime) {
        // A countdown whose length matches no preset checks the custom row: 20 minutes matches
        // none, so row 6 is checked, while 45 minutes checks row 3.
        int checked;
        if (sleepMode == 0) {
            stateView.setText(getString(R.string.sleep_remaining, DateFormatUtils.formatTime(sleepTime)));
            int minutes = SleepTimerConfig.getInstance().getMinutes();
            checked = MINUTES.length + 1;
            for (int i = 0; i < MINUTES.length; i++) {
                if (MINUTES[i] == minutes) {
                    checked = i + 1;
                }
            }
        } else if (sleepMode == 1) {
            stateView.setText(R.string.sleep_at_song_end);
            checked = MINUTES.length + 2;
        } else {
            stateView.setText(R.string.sleep_close);
            checked = 0;
        }
        listView.setItemChecked(checked, true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener in bindView, so SleepManager stops calling into this screen
        // once it is gone.
        SleepManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
