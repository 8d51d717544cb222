/*
 * Runs on the main looper: message 0 grabs a frame through VideoPlayService.captureFrame from the
 * service's player and current item, then hands it to HistoryManager.saveFrame.
 */
package com.prisario.videoyoutube.service;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.videoyoutube.mode.player.HistoryManager;

/**
 * Message 0 saves the float window's current frame as a picture.
 */
class CaptureHandler extends Handler {
    private final VideoPlayService service;

    CaptureHandler(VideoPlayService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Bitmap frame = null;
            // With no player or no item the frame stays null, and saveFrame then shows its failure
            // message.
            if (service.mediaPlayer != null && VideoPlayService.currentItem != null) {
                frame = VideoPlayService.captureFrame(VideoPlayService.currentItem.getPath(), service.mediaPlayer);
            }
            HistoryManager.saveFrame(service, frame);
        }
    }
}
