/*
 * Lets the user pick a time range of one video and export that range to a new file. A VideoPlayer
 * draws into the SurfaceView, and VideoCutRangeView reports the start and end as fractions from 0
 * to 1. These fractions are multiplied by mediaItem.getDuration() to get player positions. The
 * controls stay disabled until onMediaReady fires. Save opens a name dialog, and startCut runs a
 * VideoCutTask with this activity as its CutCallback. progress, doFinish and error then drive the
 * progress dialog and the shared cutting flag, and a successful cut is media-scanned and followed
 * by a share dialog.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.playback.VideoPlayHelper;

import themecore.Theme;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.OutputPathUtil;
import prefs.VideoPermissions;

import util.DateFormatUtils;
import util.Logger;
import util.StatusBarUtil;
import util.ToastUtil;

import thumbnail.VideoController;

import com.prisario.videoyoutube.mode.video.VideoCutTask;

import task.DelayedTaskUtils;

import online.video.hd.videoplayer.R;

import app.ads.AdManager;

import app.dialog.CutProgressDialog;
import app.dialog.CutShareDialog;
import app.dialog.CutVideoDialog;

import player.VideoPlayer;

import app.video.dialog.VideoDialogs;

public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.OnRangeChangedListener,
		VideoPlayer.PlayerListener, View.OnClickListener, VideoController.ControllerListener, VTAFfmpegServiceWrapper.CutCallback {
	private VideoPlayer player;
	private VideoController controller;
	private SurfaceView surfaceView;
	private VideoCutRangeView rangeView;
	private MediaItem mediaItem;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView selectTimeView;
	private ImageView playButton;
	private ImageView saveButton;
	private View container;
	/**
	 * Set only when playback failed and the file needs open permission; onResume then closes the
	 * screen if the permission is still missing.
	 */
	private boolean playerError;
	private VideoCutTask cutTask;
	/**
	 * Output path saved by startCut; doFinish scans this file.
	 */
	private String cutFilePath;
	/**
	 * Becomes true with the first progress callback and false again on doFinish or error; while it
	 * is true, startCut ignores new requests.
	 */
	private boolean cutting;
	/**
	 * Created only after a name is chosen, so it stays null until the first save; every use checks
	 * it for null and visibility.
	 */
	private CutProgressDialog progressFragment;

	public static void start(Activity activity, MediaItem item) {
		Intent intent = new Intent(activity, VideoCutActivity.class);
		intent.putExtra("video", item);
		activity.startActivity(intent);
	}

	/**
	 * Switches all four controls together: off in bindView and on in onMediaReady, so nothing can
	 * act on the player before the media is ready.
	 */
	private void setControlsEnabled(boolean enabled) {
		playButton.setEnabled(enabled);
		saveButton.setEnabled(enabled);
		rangeView.setEnabled(enabled);
		container.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.video_cut_container:
			player.toggleControls();
			break;
		case R.id.video_cut_play:
			player.togglePlayback();
			break;
		case R.id.title_save:
			showSaveDialog();
			break;
		}
	}

	/**
	 * The string returned by the name dialog is passed straight to startCut as the output file
	 * path, and the progress dialog is added right after the cut starts.
	 */
	private void showSaveDialog() {
		CutVideoDialog dialog = CutVideoDialog.newInstance(mediaItem);
		dialog.setCallback(new CutVideoDialog.OnNameChosenListener() {
			@Override
			public void onNameChosen(String name) {
				startCut(name);
				progressFragment = CutProgressDialog.newInstance();
				// commitAllowingStateLoss avoids the IllegalStateException that a plain commit
				// throws once the activity state has been saved.
				getSupportFragmentManager().beginTransaction().add(progressFragment, null).commitAllowingStateLoss();
			}
		});
		getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
	}

	private void startCut(String filePath) {
		if (cutting) {
			return;
		}
		cutFilePath = filePath;
		// A fraction becomes a time: for example, a left range of 0.25 on a 200000 duration gives
		// leftTime 50000.
		long leftTime = (long) (rangeView.getLeftRange() * mediaItem.getDuration());
		long rightTime = (long) (rangeView.getRightRange() * mediaItem.getDuration());
		if (Logger.debug) {
			Log.e("VideoCutter", "leftTime:" + DateFormatUtils.format(leftTime));
			Log.e("VideoCutter", "rightTime:" + DateFormatUtils.format(rightTime));
		}
		cutTask = new VideoCutTask();
		cutTask.start(mediaItem, filePath, leftTime, rightTime, this);
		// Playback is paused while the cut runs.
		player.pause();
	}

	@Override
	public void onScrub(VideoCutRangeView cutView, boolean fromSeekBar, float value) {
		if (fromSeekBar) {
			// Only user drags seek the player. Updates with fromSeekBar false, such as those
			// caused by setPlayProgress(value, false), are ignored, so playback is not pulled
			// back.
			int position = (int) (value * mediaItem.getDuration());
			player.seekTo(position, false);
		}
	}

	@Override
	public void onPlayingChanged(boolean playing) {
		playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onPositionChanged(int position) {
		// Turns the playback position into the range view's 0–1 scale; for example, 30000 out of
		// 120000 gives 0.25.
		float value = (float) position / mediaItem.getDuration();
		rangeView.setPlayProgress(value, false);
	}

	@Override
	public void onRangeChanged(VideoCutRangeView cutView, boolean fromSeekBar, float leftValue, float rightValue) {
		if (Logger.debug) {
			Log.e("VideoCutActivity", "onViewRangeChanged left:" + leftValue + " right:" + rightValue);
		}
		// Example: values 0.1 and 0.6 on a 60000 duration give positions 6000 and 36000, and a
		// selected length of 30000. The player's bounds change only for user drags, but the three
		// labels update on every call.
		int leftPosition = (int) (leftValue * mediaItem.getDuration());
		int rightPosition = (int) (rightValue * mediaItem.getDuration());
		if (fromSeekBar) {
			if (player.getStartPosition() != leftPosition) {
				player.setStartPosition(leftPosition);
			}
			if (player.getEndPosition() != rightPosition) {
				player.setEndPosition(rightPosition);
			}
		}
		startTimeView.setText(DurationFormatter.format(leftPosition));
		endTimeView.setText(DurationFormatter.format(rightPosition));
		selectTimeView.setText(
				getString(R.string.cut_video_select_time, DurationFormatter.format(rightPosition - leftPosition)));
	}

	@Override
	public boolean isNavigationBarWhite(Theme theme) {
		return false;
	}

	@Override
	public void onMediaReady(final MediaItem currentMedia) {
		// The labels are reset to the full range with fromSeekBar false, so the player's bounds
		// are left alone. The minimum range is 1000 duration units; for a 200000 duration that is
		// 0.005.
		player.togglePlayback();
		onRangeChanged(rangeView, false, 0, 1.0f);
		setControlsEnabled(true);
		rangeView.setMinRange(1000.0f / currentMedia.getDuration());

		surfaceView.post(new Runnable() {

			@Override
			public void run() {
				// Posted to the view queue so the parent has been laid out and its width and
				// height are known.
				View parent = (View) surfaceView.getParent();
				int parentWidth = parent.getWidth();
				int parentHeight = parent.getHeight();
				int width = currentMedia.getWidth();
				int height = currentMedia.getHeight();
				int viewPortWidth, viewPortHeight;
				// fit the video inside the parent, keeping its aspect ratio
				if (parentWidth * height > parentHeight * width) {
					viewPortWidth = (int) ((parentHeight * width) / (float) height);
					viewPortHeight = parentHeight;
				} else {
					viewPortWidth = parentWidth;
					viewPortHeight = (int) ((parentWidth * height) / (float) width);
				}
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
				params.width = viewPortWidth;
				params.height = viewPortHeight;
				surfaceView.setLayoutParams(params);

			}
		});
		player.pause();
	}

	@Override
	public void onThemeChanged(Theme theme) {
		super.onThemeChanged(theme);
		StatusBarUtil.setLightMode(this, false);
	}

	@Override
	public void onThumbnailReady(int status, MediaItem currentMedia, Bitmap thumbnail) {
		rangeView.setScrollPaintBitmap(thumbnail);
	}

	@Override
	public void onPlayerError() {
		// The check runs 500 ms later. It only reacts when the path needs open permission, and
		// other player errors are left without a dialog.
		DelayedTaskUtils.postDelayed("onPlayerError", new Runnable() {
			@Override
			public void run() {
				if (OutputPathUtil.needsOpenPermission(mediaItem.getPath())) {
					VideoDialogs.showOpenVideoPermissionDialog(VideoCutActivity.this);
					playerError = true;
				}
			}
		}, 500L);
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		StatusBarUtil.applyStatusSpace(findViewById(R.id.status_bar_space));
		findViewById(R.id.title_back).setOnClickListener(this);
		saveButton = (ImageView) findViewById(R.id.title_save);
		saveButton.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText(mediaItem.getTitle());
		playButton = (ImageView) findViewById(R.id.video_cut_play);
		playButton.setOnClickListener(this);
		container = findViewById(R.id.video_cut_container);
		container.setOnClickListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this);
		rangeView = (VideoCutRangeView) findViewById(R.id.video_cut_range_view);
		rangeView.setOnViewRangeChangedListener(this);
		startTimeView = (TextView) findViewById(R.id.start_time);
		endTimeView = (TextView) findViewById(R.id.end_time);
		selectTimeView = (TextView) findViewById(R.id.select_time);
		// bindView reads mediaItem, which interceptBeforeSetContentView has already set from the
		// intent.
		player = new VideoPlayer();
		player.setPlayerListener(this);
		player.setMediaItem(mediaItem);
		setControlsEnabled(false);
		controller = new VideoController();
		controller.setListener(this);
		controller.bind(rangeView, mediaItem);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_cut;
	}

	@Override
	protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		mediaItem = getIntent().getParcelableExtra("video");
		if (mediaItem == null) {
			// Without a "video" extra, a default item is used so later calls on mediaItem have an
			// object to work with.
			mediaItem = MediaItem.createDefault(1);
		}
		return super.interceptBeforeSetContentView(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
		controller.release();
		// Stops any running ffmpeg cut when the screen goes away.
		VTAFfmpegServiceWrapper.get().killTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.pause();
	}

	@Override
	public void onRequestVideoAndAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestVideoAndAudioPermissionResult(requestCode, permissions, grantResults);
		// A result for request code 10001 closes the screen, whatever was granted.
		if (requestCode == 10001) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playerError && !VideoPermissions.hasPermission(this)) {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface is handed to the player only when it is created; surfaceChanged and
		// surfaceDestroyed do nothing.
		player.setSurface(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void progress(int progress) {
		cutting = true;
		// A progress value of 0 is not shown, and the dialog is updated only while it is visible.
		if (progressFragment != null && progressFragment.isVisible() && progress > 0) {
			progressFragment.setPercent(progress);
		}
	}

	@Override
	public void doFinish() {
		cutting = false;
		if (progressFragment != null && progressFragment.isVisible()) {
			progressFragment.setPercent(100);
		}
		// The scan adds the new file to the media store; its result can arrive off the UI thread,
		// so the dialog work is posted with runOnUiThread.
		MediaScannerConnection.scanFile(this, new String[] { cutFilePath }, null, new MediaScannerConnection.MediaScannerConnectionClient() {
			@Override
			public void onMediaScannerConnected() {
			}

			@Override
			public void onScanCompleted(final String path, Uri uri) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null path means the scan did not produce the file, which is treated as
						// a failed cut: an error toast is shown and the screen closes.
						if (path != null) {
							if (progressFragment != null && progressFragment.isVisible()) {
								progressFragment.dismissAllowingStateLoss();
							}
							AdManager.getInstance().showInterstitial();
							final CutShareDialog dialog = CutShareDialog.newInstance(path);
							getSupportFragmentManager().beginTransaction().add(dialog, null)
									.commitAllowingStateLoss();
							dialog.setListener(new CutShareDialog.ShareListener() {
								@Override
								public void onShare(String path) {
									// Share plays the new file as a single type-1 item and then
									// closes this screen.
									MediaItem item = new MediaItem();
									item.setMediaType(1);
									item.setPath(path);
									VideoPlayHelper.playSingle(VideoCutActivity.this, item);
									AndroidUtil.end(VideoCutActivity.this);
								}

								@Override
								public void onConfirm() {
									AndroidUtil.end(VideoCutActivity.this);
								}
							});

						} else {
							ToastUtil.show(VideoCutActivity.this, R.string.video_cut_error);
							AndroidUtil.end(VideoCutActivity.this);
						}
					}
				});
			}
		});
	}

	@Override
	public void error() {
		cutting = false;
		// The UI work is posted to the UI thread. The cutting flag is cleared first, so a new save
		// can start after the error.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressFragment != null && progressFragment.isVisible()) {
					progressFragment.dismissAllowingStateLoss();
				}
				ToastUtil.show(VideoCutActivity.this, R.string.video_cut_error);
			}
		});
	}
}
