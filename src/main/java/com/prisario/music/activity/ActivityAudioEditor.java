/*
 * Reads the song from the intent, sizes both seek bars to its duration and keeps the start bar at
 * or before the end bar while the user drags. Save hands the chosen span to the ffmpeg wrapper,
 * which cuts it into a new file. The wrapper reports back through a callback whose UI work is
 * posted to the main thread: progress moves the bar, finish starts a media scan and closes the
 * screen, and error restores Save. A disabled Save button marks a cut as running, and onDestroy
 * reads that to kill the task.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MediaScanService;

import java.util.Locale;

import app.videoplayer.prefs.OutputPathUtil;
import online.video.hd.videoplayer.R;
import util.DateFormatUtils;
import util.ToastUtil;

/**
 * Trims a song (from the song menu's "Trim audio"): the start and the end are chosen with two
 * bars; Save copies that part into a new file in the app's music folder, which the library then
 * picks up.
 */
public class ActivityAudioEditor extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private MediaItem mediaItem;
    private SeekBar startBar, endBar;
    private TextView startText, endText;
    private ProgressBar progressBar;
    private View saveButton;

    /**
     * The song travels as a parcelable extra under "music", the same key
     * interceptBeforeSetContentView reads back.
     */
    public static void start(Activity activity, MediaItem item) {
        activity.startActivity(new Intent(activity, ActivityAudioEditor.class).putExtra("music", item));
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        mediaItem = getIntent().getParcelableExtra("music");
        // Returns true when the intent carries no song; bindView and save use mediaItem without a
        // null check, so they depend on this returning false.
        return mediaItem == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_editor;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackNavigation(this, getString(R.string.audio_editor_title));
        ((TextView) findViewById(R.id.audio_editor_name)).setText(mediaItem.getTitle());
        startText = findViewById(R.id.audio_editor_start_text);
        endText = findViewById(R.id.audio_editor_end_text);
        startBar = findViewById(R.id.audio_editor_start);
        endBar = findViewById(R.id.audio_editor_end);
        progressBar = findViewById(R.id.audio_editor_progress);
        saveButton = findViewById(R.id.audio_editor_save);
        // A negative duration is clamped to 0, giving both bars a 0..0 range, and save then
        // returns early because end is not greater than start.
        int duration = Math.max(0, mediaItem.getDuration());
        startBar.setMax(duration);
        endBar.setMax(duration);
        // End starts at the full length, so the first span is the whole song: a duration of 200000
        // gives start 0 and end 200000.
        endBar.setProgress(duration);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        saveButton.setOnClickListener(v -> save());
        // The listeners were attached after the initial setProgress, so the labels are filled once
        // here by hand.
        updateTimes();
    }

    /** The start stays before the end. */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are corrected, and the corrective setProgress calls arrive here again
        // with fromUser false, so they do not loop. Example: with end at 5000, dragging start to
        // 7000 snaps start back to 5000.
        if (fromUser && seekBar == startBar && progress > endBar.getProgress()) {
            startBar.setProgress(endBar.getProgress());
        } else if (fromUser && seekBar == endBar && progress < startBar.getProgress()) {
            endBar.setProgress(startBar.getProgress());
        }
        // Runs for every change, including the re-entry caused by the correction above.
        updateTimes();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void updateTimes() {
        startText.setText(getString(R.string.audio_editor_start, DateFormatUtils.formatDuration(startBar.getProgress())));
        endText.setText(getString(R.string.audio_editor_end, DateFormatUtils.formatDuration(endBar.getProgress())));
    }

    private void save() {
        // An empty or inverted span writes nothing and shows no message.
        if (endBar.getProgress() <= startBar.getProgress()) {
            return;
        }
        // Sources ending in .mp3 stay .mp3 and any other extension becomes .m4a. String.valueOf
        // turns a null path into "null", which falls to .m4a instead of throwing.
        String suffix = String.valueOf(mediaItem.getPath()).toLowerCase(Locale.ROOT).endsWith(".mp3") ? ".mp3" : ".m4a";
        // The base name is the title plus "_trim" in the output directory, and the suffix is
        // passed separately to buildFilePath.
        String output = OutputPathUtil.buildFilePath(OutputPathUtil.getDirectory() + mediaItem.getTitle() + "_trim", suffix);
        // Creates the target folder before the cut starts; the result of mkdirs is not checked.
        new java.io.File(output).getParentFile().mkdirs();
        // Disabling Save blocks a second concurrent cut and tells onDestroy a task is running.
        saveButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        VTAFfmpegServiceWrapper.get().extractAudio(mediaItem.getPath(), output, startBar.getProgress(), endBar.getProgress(),
                new VTAFfmpegServiceWrapper.CutCallback() {
                    @Override
                    public void progress(int progress) {
                        // Every UI change from the callback is posted with runOnUiThread rather
                        // than touching views directly.
                        runOnUiThread(() -> progressBar.setProgress(progress));
                    }

                    @Override
                    public void doFinish() {
                        runOnUiThread(() -> {
                            // Starts a media scan so the new file can show up in the library
                            // lists.
                            MediaScanService.start(ActivityAudioEditor.this);
                            ToastUtil.show(ActivityAudioEditor.this, R.string.audio_editor_succeed);
                            finish();
                        });
                    }

                    @Override
                    public void error() {
                        runOnUiThread(() -> {
                            // Returns the screen to its idle state so the user can try again.
                            progressBar.setVisibility(View.GONE);
                            saveButton.setEnabled(true);
                            ToastUtil.show(ActivityAudioEditor.this, R.string.failed);
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen destroyed before bindView assigned the button.
        if (saveButton != null && !saveButton.isEnabled()) {
            VTAFfmpegServiceWrapper.get().killTask();
        }
        super.onDestroy();
    }
}
