package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The volume bar of the video menu. Its upper half (above the system maximum) is the volume
 * boost; the progress drawable shows that part in its own colour.
 */
public class VolumeSeekBar extends SeekBar {

    /** Listener of a {@link VolumeSeekBar}. */
    public interface OnVolumeChangeListener {
        void onVolumeChanged(VolumeSeekBar seekBar, int progress, boolean fromUser);

        void onVolumeTouchStart(VolumeSeekBar seekBar);

        void onVolumeTouchEnd(VolumeSeekBar seekBar);
    }

    private OnVolumeChangeListener volumeListener;

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnVolumeChangeListener listener) {
        this.volumeListener = listener;
    }

    /** The boost part: from the system maximum (half the bar) up to the progress. */
    @Override
    protected int[] getSecondaryRange() {
        return getProgress() > getMax() / 2 ? new int[]{getMax() / 2, getProgress()} : null;
    }

    @Override
    protected void onStartTracking() {
        if (volumeListener != null) {
            volumeListener.onVolumeTouchStart(this);
        }
    }

    @Override
    protected void onProgressChanged(boolean fromUser) {
        if (volumeListener != null) {
            volumeListener.onVolumeChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    protected void onStopTracking() {
        if (volumeListener != null) {
            volumeListener.onVolumeTouchEnd(this);
        }
    }
}
