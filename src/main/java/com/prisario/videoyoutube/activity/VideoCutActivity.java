/*
 * Lets the user pick a time range of one video on a range bar, previews the video on a
 * SurfaceView, and passes the chosen range to a cut task. The video comes from the static
 * videoInfo, which setVideoInfo must set before the screen opens. onCreate gets the video size,
 * binds the views and listeners, and registers for surface events. surfaceCreated then starts a
 * PreviewTask for the range bar and builds a MediaPlayer on the surface. The range is held as two
 * percentages of the duration, startProgress and endProgress, and the time labels show seconds
 * counted from the range start.
 */
package com.prisario.videoyoutube.activity;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.data.CutConfig;
import com.prisario.videoyoutube.entity.VideoItem;
import com.prisario.videoyoutube.mode.PreviewTask;
import com.prisario.videoyoutube.mode.video.VideoCutTask;
import com.prisario.videoyoutube.mode.video.VideoSize;
import com.prisario.videoyoutube.util.MediaCallbackHolder;
import com.prisario.videoyoutube.util.TimeUtil;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import online.video.hd.videoplayer.R;

public class VideoCutActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	/**
	 * Shared by every instance; onCreate stops early when it is null or has neither a title nor a
	 * path.
	 */
	public static VideoItem videoInfo;
	MediaPlayer mediaPlayer;
	VideoSize videoSize;
	public float ratio;
	RelativeLayout loadingLayout;

	CutConfig cutConfig;
	public Drawable drawable;

	private TextView titleView, endTimeView;
	private RelativeLayout saveLayout;
	private RelativeLayout surfaceLayout;
	private SurfaceView surfaceView;
	TextView startTimeView;

	RangeBar rangeBar;
	private SurfaceHolder surfaceHolder;
	private ImageView pointImage1, pointImage2, pointImage3;
	boolean paused = false;

	Executor executor = Executors.newFixedThreadPool(100);

	/**
	 * Range ends are whole percentages of the video duration; the defaults 0 and 100 cover the
	 * full video until the range bar reports a change.
	 */
	int startProgress = 0;
	int endProgress = 100;
	int offset = 0;

	Handler progressHandler = new Handler();
	Runnable progressRunnable = new ProgressRunnable(this);
	Handler cutHandler = new CutHandler(this);
	/**
	 * Starts at 3, the value for which selectPoint enlarges the third image.
	 */
	int pointMode = 3;
	Handler hideHandler = new Handler();
	Runnable hideRunnable = new HideRunnable(this);
	public static boolean needReload = false;

	// Starts the task that cuts the selected range out of the current video.
	static void cutVideo(VideoCutActivity activity, long start, long end, String outputName) {
		// The output format comes from videoSize, which onCreate fills, so this may only run after
		// onCreate.
		new VideoCutTask(activity, videoInfo, activity.videoSize.getFormat(), start, end,
				outputName, new CutCallback(activity)).execute(new String[0]);
	}

	public static void setVideoInfo(VideoItem videoInfo) {
		VideoCutActivity.videoInfo = videoInfo;
		// Each newly set video starts with needReload cleared.
		needReload = false;
	}

	public final void selectPoint(int point) {
		// Exactly one of the three images gets the large drawable; any other value leaves all
		// three unchanged.
		switch (point) {
		case 1:
			pointImage1.setImageDrawable(getResources().getDrawable(
					R.drawable.large_p));
			pointImage2.setImageDrawable(getResources().getDrawable(
					R.drawable.small_p));
			pointImage3.setImageDrawable(getResources().getDrawable(
					R.drawable.small_p));
			break;
		case 2:
			pointImage1.setImageDrawable(getResources().getDrawable(
					R.drawable.small_p));
			pointImage2.setImageDrawable(getResources().getDrawable(
					R.drawable.large_p));
			pointImage3.setImageDrawable(getResources().getDrawable(
					R.drawable.small_p));
			break;
		case 3:
			pointImage1.setImageDrawable(getResources().getDrawable(
					R.drawable.small_p));
			pointImage2.setImageDrawable(getResources().getDrawable(
					R.drawable.small_p));
			pointImage3.setImageDrawable(getResources().getDrawable(
					R.drawable.large_p));
			break;
		}
	}

	public final void updateStartTime() {
		int time = mediaPlayer.getCurrentPosition();
		// Range start in whole seconds: the duration in milliseconds times the percentage, then
		// divided by 100 and by 1000 with integer truncation. For a 120000 ms video with
		// startProgress 25 this gives 30; at a playback position of 45000 ms the label shows 45 -
		// 30 = 15 seconds.
		int begin = videoInfo.getDuration() * startProgress / 100 / 1000;

		time = (mediaPlayer.getCurrentPosition()) / 1000 - begin;
		startTimeView.setText(TimeUtil.formatTime(time));
	}

	public final void pausePlayback() {
		findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
		mediaPlayer.pause();
		paused = true;
	}

	public final void updateEndTime() {
		// endProgress + 1 is capped at 100, so a bar end of 99 already reaches the full duration.
		// With 120000 ms, startProgress 25 and endProgress 74: end = 120000*75/100/1000 = 90,
		// begin = 30, and the label shows 60 seconds.
		int end = videoInfo.getDuration() * Math.min(endProgress + 1, 100) / 100 / 1000;
		int begin = videoInfo.getDuration() * startProgress / 100 / 1000;
		endTimeView.setText(TimeUtil.formatTime(end - begin));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_cut);

		setupWindow();

		MyApplication app = (MyApplication) getApplication();
		// The application-wide player is paused so that only this preview plays.
		if (app.player.isPlaying()) {
			app.player.pause();
		}
		videoSize = MediaCallbackHolder.getVideoSize(videoInfo);

		// Returning here leaves the views unbound and the surface callback unregistered, so
		// surfaceCreated never runs for an empty item.
		if (videoInfo == null
				|| (videoInfo.getTitle() == null && videoInfo.getPath() == null)) {
			return;
		}
		findViewById(R.id.title_back).setOnClickListener(
				new TitleBackListener(this));
		findViewById(R.id.play_layout).setVisibility(View.GONE);
		findViewById(R.id.surfaceView_layout).setOnClickListener(
				new SurfaceClickListener(this));

		saveLayout = (RelativeLayout) findViewById(R.id.save_layout);
		saveLayout.setOnClickListener(new SaveClickListener(this));

		surfaceLayout = (RelativeLayout) findViewById(R.id.surfaceView_layout);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		rangeBar = (RangeBar) findViewById(R.id.rangebar);
		rangeBar.setBackgroundColor(getResources().getColor(R.color.black));
		rangeBar.a(new RangeChangeListener(this));

		surfaceHolder = surfaceView.getHolder();
		// Once the surface exists, surfaceCreated performs the player setup.
		surfaceHolder.addCallback(this);

		rangeBar.a();

		rangeBar.a(new RangeEndListener(this));

		startTimeView = (TextView) findViewById(R.id.start_time);
		startTimeView.setText(TimeUtil.formatTime(0));
		endTimeView = (TextView) findViewById(R.id.end_time);
		// endTimeView must be assigned before this call; with the default 0 to 100 range the label
		// shows the whole duration.
		updateEndTime();
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(videoInfo.getTitle());
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

		pointImage1 = (ImageView) findViewById(R.id.point1);
		pointImage2 = (ImageView) findViewById(R.id.point2);
		pointImage3 = (ImageView) findViewById(R.id.point3);

		// Removed again in onDestroy.
		hideHandler.post(hideRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// The null reset marks the player as gone for the null checks in onPause and
			// surfaceCreated.
			mediaPlayer = null;
		}
		hideHandler.removeCallbacks(hideRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		// The play overlay is shown so the paused preview can be resumed.
		findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any exception from starting the preview task is swallowed, so the player setup below
			// still runs.
			new PreviewTask(VideoCutActivity.this, rangeBar, videoSize,
					videoInfo, new PreviewCallback(this)).execute("");
		} catch (Exception e) {
		}

		// The surface can be created again after it is destroyed; the earlier player is released
		// before a new one replaces it.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new CompletionListener(this));

		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoInfo.getPath());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(surfaceHolder);
		} catch (IOException e) {
			// On a failed data source the player is released and set to null, which skips the
			// sizing and preparing steps below.
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (mediaPlayer != null && surfaceView != null) {
			RelativeLayout.LayoutParams params =
					(RelativeLayout.LayoutParams) surfaceView
							.getLayoutParams();
			// Fits the video into surfaceLayout while keeping its aspect ratio. A landscape video
			// (ratio above 1) fills the width: 1280x720 in a 1080-wide layout gives 1080x607.
			// Otherwise the height is filled and the width is clamped to the layout: 720x1280 in
			// 1080x1500 gives 843x1500.
			float width_height = (float) videoSize.getWidth() / videoSize.getHeight();
			float suface_width = surfaceLayout.getWidth();
			float suface_height = surfaceLayout.getHeight();
			int width;
			int height;
			if (width_height > 1) {
				height = (int) (suface_width / width_height);
				width = (int) suface_width;
			} else {
				width = (int) (width_height * suface_height);
				height = (int) suface_height;
				if (width > suface_width) {
					width = (int) suface_width;
					height = (int) (suface_width / width_height);
				}

			}
			int[] wh_ = {width, height};

			params.width = wh_[0];
			params.height = wh_[1];
			surfaceView.setLayoutParams(params);
		}

		if (mediaPlayer != null) {
			findViewById(R.id.play_layout).setVisibility(View.GONE);
			progressHandler.post(progressRunnable);
			// prepareAsync returns at once; PreparedListener handles the player once it is
			// prepared.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new PreparedListener(this));
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
