/*
 * Wires the playback rows. The volume fade, gapless playback and shake-to-change switches write
 * straight to PlayerManager or ShakeManager, while the shake level, widget, scan and sleep rows
 * open a dialog or an activity. The constructor registers with SleepManager and shows the current
 * sleep state; onDestroy unregisters. The shake dialog reports changes through a ShakeChangedEvent
 * that rewrites the level summary.
 */
package app.settings;

import android.view.View;

import app.dialog.ShakeLevelDialog;
import app.videoplayer.prefs.SettingsManager;

import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MediaScanService;
import com.prisario.music.view.PreferenceItemView;
import com.lb.library.AndroidUtil;

import util.DateFormatUtils;

import online.video.hd.videoplayer.R;

import player.PlayerManager;
import shake.ShakeManager;
import manager.SleepManager;

public class PlaybackPreference extends BasePreference implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener, SleepManager.Listener {
    private PreferenceItemView shakeLevelItem;
    private PreferenceItemView sleepItem;

    public PlaybackPreference(BaseActivity activity) {
        super(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_volume_fade)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_gapless_playback)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_shake_change_music)).setOnPreferenceChangedListener(this);
        shakeLevelItem = (PreferenceItemView) activity.findViewById(R.id.preference_shake_level);
        shakeLevelItem.setOnClickListener(this);
        updateShakeSummary();
        activity.findViewById(R.id.preference_widget).setOnClickListener(this);
        activity.findViewById(R.id.preference_scan).setOnClickListener(this);
        sleepItem = (PreferenceItemView) activity.findViewById(R.id.preference_sleep);
        sleepItem.setOnClickListener(this);
        SleepManager.getInstance().addListener(this);
        updateSleepTips(SleepManager.getInstance().getSleepMode(), SleepManager.getInstance().getSleepTime());
    }

    @Override
    public void updateSleepTips(int sleepMode, long sleepTime) {
        if (sleepMode == 0) {
            this.sleepItem.setTips(DateFormatUtils.formatTime(sleepTime));
        } else if (sleepMode == 1) {
            this.sleepItem.setTips(SettingsManager.getInstance().getSleepEndAction() == 0 ? R.string.sleep_end_stop : R.string.sleep_end_exit);
        } else if (sleepMode == 2 || sleepMode == 3) {
            this.sleepItem.setTips("");
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView view, boolean selected) {
        if (view.getId() == R.id.preference_volume_fade) {
            // Each switch passes its new state straight through; the three ids are the ones given
            // this listener in the constructor.
            PlayerManager.getInstance().setVolumeFade(selected);
        } else if (view.getId() == R.id.preference_gapless_playback) {
            PlayerManager.getInstance().setGaplessPlayback(selected);
        } else if (view.getId() == R.id.preference_shake_change_music) {
            ShakeManager.getInstance().setShakeChangeMusic(selected);
        }
    }

    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof ShakeLevelDialog.ShakeChangedEvent) {
            updateShakeSummary();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops the SleepManager registration made in the constructor, so updateSleepTips is no
        // longer routed to this instance.
        SleepManager.getInstance().removeListener(this);
    }

    public void updateShakeSummary() {
        // The stored level is scaled by 15, offset by 1 and truncated for display: a level of 0.5
        // gives 8.5 and shows "8", 0 shows "1" and 1 shows "16".
        this.shakeLevelItem.setSummeryOn(String.valueOf((int) ((SettingsManager.getInstance().getShakeLevel() * 15.0f) + 1.0f)));
    }

    public void onClick(View v) {
        if (v.getId() == R.id.preference_sleep) {
            AndroidUtil.start(this.activity, ActivitySleep.class);
        } else if (v.getId() == R.id.preference_scan) {
            MediaScanService.prepareScan();
            AndroidUtil.start(this.activity, ScanMusicActivity.class);
        } else if (v.getId() == R.id.preference_widget) {
            AndroidUtil.start(this.activity, ActivityWidget.class);
        } else if (v.getId() == R.id.preference_shake_level) {
            ShakeLevelDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
        }
    }
}
