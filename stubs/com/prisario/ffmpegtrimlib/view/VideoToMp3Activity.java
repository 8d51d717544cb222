// Stands in for com.prisario.ffmpegtrimlib.view.VideoToMp3Activity of the maker's video-trim
// library (not published): the screen that previews a video, lets the user pick a range and
// converts that range's sound into an audio file.
package com.prisario.ffmpegtrimlib.view;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;

import java.io.File;
import java.util.List;

import online.video.hd.videoplayer.R;

/**
 * The video-to-audio screen. Its intent carries {@code origin_path_list} (the video, first
 * entry), {@code result_path} (the audio file to write) and {@code origin_total_time} (ms).
 * Save calls {@link #videoToGif} with the range start, which converts the range and reports
 * through {@link #showMergePopWindow}, {@link #setOperationProgress}, {@link #dismissMergePopWindow}
 * and {@link #showResultActivity}; the subclass gives these and {@link #startPlay}, which starts
 * the preview once the four readiness flags are set.
 */
public abstract class VideoToMp3Activity extends AppCompatActivity implements SurfaceHolder.Callback {

    private static final int MSG_PROGRESS = 1;

    protected Toolbar toolbar;
    protected View mContent;
    protected View mSaveButton;
    protected ImageView ivPlayer;
    protected VideoTrimView mVideoTrimView;
    protected SurfaceHolder surfaceHolder;
    protected MediaPlayer mMediaPlayer;
    protected List<String> mOriginalPathList;
    protected String mResultPath;
    protected boolean isSaveSuccessful;
    protected boolean isDestroy;
    protected boolean isVideoSizeMeasured;
    protected boolean isMediaPrepared;
    protected boolean isSurfaceCreated;
    protected boolean isResume;
    /** How startPlay starts: 0 play on, 1 seek to mSeekProgress and play, 2 show the frame there paused. */
    protected int mSeekToFlag;
    protected int mSeekProgress;
    /** Message 1 moves the position line and keeps the preview inside the range. */
    protected Handler mSeekHandler;

    private SurfaceView surfaceView;
    private boolean converting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOriginalPathList = getIntent().getStringArrayListExtra("origin_path_list");
        mResultPath = getIntent().getStringExtra("result_path");
        buildViews(getIntent().getLongExtra("origin_total_time", 0));
        mSeekHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onSeekTick();
            }
        };
        if (mOriginalPathList != null && !mOriginalPathList.isEmpty()) {
            openPlayer(mOriginalPathList.get(0));
        }
    }

    private void buildViews(long totalTime) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        toolbar = new Toolbar(this);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(toolbar);

        FrameLayout preview = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        preview.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ivPlayer = new ImageView(this);
        ivPlayer.setImageResource(android.R.drawable.ic_media_play);
        ivPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        preview.addView(ivPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        int dp = (int) getResources().getDisplayMetrics().density;
        mVideoTrimView = new VideoTrimView(this);
        mVideoTrimView.setDuration(totalTime);
        mVideoTrimView.setOnRangeChangedListener(new VideoTrimView.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(long startMs, long endMs) {
                pausePlay();
                if (mMediaPlayer != null && isMediaPrepared) {
                    mMediaPlayer.seekTo((int) startMs);
                }
            }
        });
        LinearLayout.LayoutParams trimParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48 * dp);
        trimParams.setMargins(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        root.addView(mVideoTrimView, trimParams);

        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!converting) {
                    videoToGif(mResultPath, mVideoTrimView.getMinRange());
                }
            }
        });
        mSaveButton = save;
        root.addView(save, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent = root;
        setContentView(root);
    }

    private void openPlayer(String path) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isMediaPrepared = true;
                if (mp.getDuration() > 0) {
                    mVideoTrimView.setDuration(mp.getDuration());
                }
                fitSurface(mp.getVideoWidth(), mp.getVideoHeight());
                // Shows the first frame, paused.
                mSeekToFlag = 2;
                mSeekProgress = 0;
                startPlay();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pausePlay();
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /** Sizes the surface to the video's aspect ratio inside its frame. */
    private void fitSurface(final int videoWidth, final int videoHeight) {
        final View frame = (View) surfaceView.getParent();
        frame.post(new Runnable() {
            @Override
            public void run() {
                if (videoWidth > 0 && videoHeight > 0 && frame.getWidth() > 0 && frame.getHeight() > 0) {
                    float scale = Math.min((float) frame.getWidth() / videoWidth, (float) frame.getHeight() / videoHeight);
                    ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                    params.width = (int) (videoWidth * scale);
                    params.height = (int) (videoHeight * scale);
                    surfaceView.setLayoutParams(params);
                }
                isVideoSizeMeasured = true;
                startPlay();
            }
        });
    }

    private void togglePlay() {
        if (mMediaPlayer == null || !isMediaPrepared) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            pausePlay();
        } else {
            int position = mMediaPlayer.getCurrentPosition();
            boolean inRange = position >= mVideoTrimView.getMinRange() && position < mVideoTrimView.getMaxRange();
            mSeekToFlag = 1;
            mSeekProgress = inRange ? position : (int) mVideoTrimView.getMinRange();
            startPlay();
        }
    }

    private void onSeekTick() {
        mSeekHandler.removeMessages(MSG_PROGRESS);
        if (isDestroy || mMediaPlayer == null || !isMediaPrepared) {
            return;
        }
        int position = mMediaPlayer.getCurrentPosition();
        mVideoTrimView.setPosition(position);
        if (mMediaPlayer.isPlaying()) {
            if (position >= mVideoTrimView.getMaxRange()) {
                pausePlay();
                mMediaPlayer.seekTo((int) mVideoTrimView.getMinRange());
            } else {
                mSeekHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
            }
        }
    }

    /** Pauses the preview. */
    public void pausePlay() {
        if (mMediaPlayer != null && isMediaPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mVideoTrimView.setPlay(false);
        ivPlayer.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Converts the sound of the range that starts at startTimestamp (ms) and ends at the range
     * end into the file at path.
     */
    public void videoToGif(String path, long startTimestamp) {
        if (mOriginalPathList == null || mOriginalPathList.isEmpty() || path == null) {
            return;
        }
        converting = true;
        isSaveSuccessful = false;
        showMergePopWindow();
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        VTAFfmpegServiceWrapper.get().extractAudio(mOriginalPathList.get(0), path, startTimestamp, mVideoTrimView.getMaxRange(),
                new VTAFfmpegServiceWrapper.CutCallback() {
                    @Override
                    public void progress(int progress) {
                        setOperationProgress(progress);
                    }

                    @Override
                    public void doFinish() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                converting = false;
                                if (isDestroy) {
                                    return;
                                }
                                setOperationProgress(100);
                                dismissMergePopWindow();
                                isSaveSuccessful = true;
                                showResultActivity();
                            }
                        });
                    }

                    @Override
                    public void error() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                converting = false;
                                if (!isDestroy) {
                                    dismissMergePopWindow();
                                }
                            }
                        });
                    }
                });
    }

    /** Stops a running conversion; its partial file is removed. */
    public void cancelOperation() {
        VTAFfmpegServiceWrapper.get().killTask();
        converting = false;
        dismissMergePopWindow();
    }

    public abstract void showMergePopWindow();

    public abstract void dismissMergePopWindow();

    /** Conversion progress 0-100; may be called off the main thread. */
    public abstract void setOperationProgress(int progress);

    public abstract void showResultActivity();

    /** Starts the preview as mSeekToFlag says, once the four readiness flags are set. */
    protected abstract void startPlay();

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        isSurfaceCreated = true;
        startPlay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreated = false;
        pausePlay();
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        isResume = false;
        if (mMediaPlayer != null && isMediaPrepared) {
            // Back in front, the preview shows this frame paused.
            mSeekToFlag = 2;
            mSeekProgress = mMediaPlayer.getCurrentPosition();
        }
        pausePlay();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        mSeekHandler.removeCallbacksAndMessages(null);
        if (converting) {
            VTAFfmpegServiceWrapper.get().killTask();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
}
