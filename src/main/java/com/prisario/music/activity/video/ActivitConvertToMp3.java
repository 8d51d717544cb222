/*
 * Provides the screen that converts a chosen video to MP3 on top of the library's
 * VideoToMp3Activity. It adds a cancellable progress popup around the save step. The popup is
 * shown and the save button is disabled when saving starts. Progress is posted to the popup on the
 * UI thread, and the popup is dismissed when saving ends. On success it opens
 * ActivityConvertSuccess, passing the clip length: the trim view's max range minus the start
 * offset recorded in videoToGif. The static helpers build the launch intent, which holds a
 * one-item path list, the output path and the total duration.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.prisario.ffmpegtrimlib.view.VideoToMp3Activity;

import java.util.ArrayList;

import online.video.hd.videoplayer.R;

import launch.LaunchHelper;

import util.ListUtil;

public class ActivitConvertToMp3 extends VideoToMp3Activity {
    /**
     * Created in onCreate, so every later callback that touches it (back, progress, start play)
     * relies on onCreate having run; its cancel button forwards to cancelOperation.
     */
    private popup.ProgressPopup mergePopWindow;

    /**
     * Start timestamp last passed to videoToGif, subtracted from the trim view's max range to give
     * the converted length.
     */
    private long startOffset;

    static {
        // Static initializer, so vector drawable support from resources is switched on before any
        // instance inflates its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of the superclass's own setup.
        LaunchHelper.onActivityCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.lefy_menu_video_to_mp3);
        mergePopWindow = new popup.ProgressPopup(this);
        mergePopWindow.setCancelListener(new popup.ProgressPopup.CancelListener() {
            @Override
            public void onCancelOperation() {
                cancelOperation();
            }
        });
    }

    @Override
    public void dismissMergePopWindow() {
        // Undoes the save-button disabling done in showMergePopWindow.
        mSaveButton.setEnabled(true);
        mergePopWindow.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // While converting, back is handed to the popup instead of closing the screen.
        if (mergePopWindow.isShowing()) {
            mergePopWindow.handleBack();
            return;
        }
        // Only a successful save returns RESULT_OK with the output path under "VideoTrimSavePath"
        // to the activity that called openVideoToMp3.
        if (isSaveSuccessful) {
            Intent intent = new Intent();
            intent.putExtra("VideoTrimSavePath", mResultPath);
            setResult(RESULT_OK, intent);
        }
        isDestroy = true;
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setOperationProgress(final int progress) {
        // May be called off the main thread, so the popup update is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mergePopWindow.setProgress(progress);
            }
        });
    }

    @Override
    public void showMergePopWindow() {
        // Pauses the preview and blocks a second save until dismissMergePopWindow re-enables the
        // button.
        pausePlay();
        mSaveButton.setEnabled(false);
        mergePopWindow.setProgress(0);
        mergePopWindow.show(mContent);
    }

    @Override
    public void showResultActivity() {
        // Uses an empty source path when the list is empty; for example, a max range of 30000 and
        // a start offset of 5000 pass 25000 as the duration.
        ActivityConvertSuccess.start(this, ListUtil.size(mOriginalPathList) == 0 ? "" : mOriginalPathList.get(0), mResultPath, mVideoTrimView.getMaxRange() - startOffset);
        // This result carries no data, unlike the one set in onBackPressed.
        setResult(RESULT_OK);
    }

    @Override
    protected void startPlay() {
        // Playback starts only when all four readiness flags are set and no conversion popup is
        // showing; otherwise only the seek handler message below is sent.
        if (isVideoSizeMeasured && isMediaPrepared && isSurfaceCreated && isResume) {
            if (!mergePopWindow.isShowing()) {
                try {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setDisplay(surfaceHolder);
                        // Flag 2 starts, pauses and seeks so a frame shows without playing; 0 just
                        // plays; 1 plays and then seeks, so playback continues from mSeekProgress.
                        switch (mSeekToFlag) {
                            case 2:
                                mMediaPlayer.start();
                                pausePlay();
                                mMediaPlayer.seekTo(mSeekProgress);
                                mSeekToFlag = 0;
                                break;
                            case 0:
                                mMediaPlayer.start();
                                if (mVideoTrimView != null) {
                                    mVideoTrimView.setPlay(true);
                                }
                                ivPlayer.setImageResource(R.drawable.vt_vector_pause);
                                break;
                            case 1:
                                mMediaPlayer.start();
                                mMediaPlayer.seekTo(mSeekProgress);
                                if (mVideoTrimView != null) {
                                    mVideoTrimView.setPlay(true);
                                }
                                ivPlayer.setImageResource(R.drawable.vt_vector_pause);
                                break;
                        }
                        // Resets the flag after every branch, including values that match no case.
                        mSeekToFlag = 0;
                    }
                } catch (Exception ignore) {

                }
            }
        }
        // Sent whether or not playback was started.
        mSeekHandler.sendEmptyMessage(1);
    }

    @Override
    public void videoToGif(String path, long startTimestamp) {
        super.videoToGif(path, startTimestamp);
        // Stored after the superclass starts the export, for use in showResultActivity.
        this.startOffset = startTimestamp;
    }

    public static void openVideoToMp3(Activity activity, String path, String gifPath, long duration,int reqCode){
        activity.startActivityForResult(getIntent(activity,path,gifPath,duration),reqCode);
    }

    /**
     * Wraps the single path in a list under "origin_path_list"; gifPath becomes the output
     * "result_path", and duration goes in "origin_total_time".
     */
    public static Intent getIntent(Context context, String path, String gifPath, long duration){
        Intent intent = new Intent(context, ActivitConvertToMp3.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        intent.putStringArrayListExtra("origin_path_list", list);
        intent.putExtra("result_path", gifPath);
        intent.putExtra("origin_total_time", duration);
        return intent;
    }
}
