package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MediaScanService;

import app.dialog.CommonDialog;
import app.playback.MediaSetUtil;
import bus.Subscribe;
import database.MediaQuery;
import event.RestoreEvent;
import online.video.hd.videoplayer.R;

/**
 * Scans the device for music (from the settings' scan row and the empty song lists): the scan
 * starts with the screen, the state line shows progress and then the number of songs found. Back
 * during a scan asks first (ScanInterruptAction calls exitScan).
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {
    private View progressView;
    private TextView stateView;
    private TextView button;
    private boolean scanning;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackNavigation(this, getString(R.string.scan_music));
        progressView = findViewById(R.id.scan_progress);
        stateView = findViewById(R.id.scan_state);
        button = findViewById(R.id.scan_button);
        button.setOnClickListener(this);
        if (savedInstanceState == null) {
            startScan();
        } else if (MediaScanService.isRunning()) {
            showScanning();
        } else {
            loadData();
        }
    }

    private void startScan() {
        MediaScanService.prepareScan();
        MediaScanService.start(this);
        showScanning();
    }

    private void showScanning() {
        scanning = true;
        progressView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.scanning);
        button.setText(R.string.cancel);
    }

    /** The lists reload when a scan ends; the screen then shows what it found. */
    @Subscribe
    public void onMediaRestored(RestoreEvent event) {
        if (scanning && !MediaScanService.isRunning()) {
            scanning = false;
            loadData();
        }
    }

    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        return MediaQuery.queryItems(0, MediaSetUtil.newSongsSet(this, 0), false).size();
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        progressView.setVisibility(View.GONE);
        stateView.setText(getString(R.string.scan_done, (Integer) result));
        button.setText(R.string.done);
    }

    @Override
    public void onClick(View v) {
        if (scanning) {
            onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (scanning && MediaScanService.isRunning()) {
            CommonDialog.newInstance(5).show(getSupportFragmentManager(), null);
        } else {
            super.onBackPressed();
        }
    }

    /** Stops the scan (what it found is kept) and leaves. */
    public void exitScan() {
        scanning = false;
        MediaScanService.stop(this);
        finish();
    }
}
