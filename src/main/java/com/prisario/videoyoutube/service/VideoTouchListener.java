/*
 * Turns touches on the float window's video into moves and taps through VideoPlayService's shared
 * fields: a press stores the finger's offset from the window origin in touchX and touchY, and each
 * move while the window is not full size shifts windowParams by that offset and re-lays the
 * window. A release within 10 pixels of the press on both axes counts as a tap and goes to a
 * FloatRootClickListener.
 */
package com.prisario.videoyoutube.service;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the float window's video: a drag moves the small window over the screen, a tap
 * shows or hides the controls.
 */
class VideoTouchListener implements View.OnTouchListener {
    private final VideoPlayService service;
    private final FloatRootClickListener tapListener;
    private float downX, downY;

    VideoTouchListener(VideoPlayService service) {
        this.service = service;
        this.tapListener = new FloatRootClickListener(service);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // The offset keeps the same point of the window under the finger; e.g. a press at
                // raw x 300 on a window at x 100 stores 200.
                service.touchX = downX - service.windowParams.x;
                service.touchY = downY - service.windowParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!service.fullSize && service.floatRoot != null) {
                    service.windowParams.x = (int) (event.getRawX() - service.touchX);
                    service.windowParams.y = (int) (event.getRawY() - service.touchY);
                    service.windowManager.updateViewLayout(service.floatRoot, service.windowParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawX() - downX) < 10 && Math.abs(event.getRawY() - downY) < 10) {
                    tapListener.onClick(v);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this
        // listener.
        return true;
    }
}
