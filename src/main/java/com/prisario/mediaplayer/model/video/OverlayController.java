/*
 * Limits what the overlay view can ask of the screen's controller to this set of calls, so the
 * view can drive locking, seek previews, speed and on-screen tips without holding the controller
 * class.
 */
package com.prisario.mediaplayer.model.video;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * What {@link VideoOverlayView} asks of the player screen's controller
 * ({@link VideoPlayerController}).
 */
public interface OverlayController {
    void capture(MediaItem item);

    void onSpeedClicked();

    void showQueue();

    void setLocked(boolean locked, boolean animate);

    boolean isPlayerFullScreen();

    void updateThumbPosition(float x);

    void setSeeking(boolean seeking);

    void showSeekPreview(MediaItem item, int position);

    void showMessage(String message);

    void refreshTitle();

    void updateSpeed(float speed);

    void showFastSeek(boolean forward, int count);
}
