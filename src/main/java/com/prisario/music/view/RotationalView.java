package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * The round album cover of the music screen. It turns slowly while music plays and stops where it
 * is on pause; a new track starts it upright again. In effect mode it shrinks to leave room for
 * the spectrum drawn around it.
 */
public class RotationalView extends AppCompatImageView {
    private static final float DEGREES_PER_MS = 360f / 20000f;
    private final Path clip = new Path();
    private boolean rotating;
    private float angle;
    private long lastFrame;
    private MediaItem mediaItem;

    public RotationalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setRotateEnabled(boolean enabled) {
        rotating = enabled;
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    public void setEffectMode(boolean effectMode) {
        float scale = effectMode ? 0.72f : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setMediaItem(MediaItem item) {
        if (item != mediaItem && (item == null || !item.equals(mediaItem))) {
            angle = 0;
            invalidate();
        }
        mediaItem = item;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (rotating) {
            angle = (angle + (now - lastFrame) * DEGREES_PER_MS) % 360f;
        }
        lastFrame = now;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        clip.reset();
        clip.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.rotate(angle, cx, cy);
        super.onDraw(canvas);
        canvas.restore();
        if (rotating && isShown()) {
            postInvalidateDelayed(33);
        }
    }
}
