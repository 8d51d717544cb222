package audio;

import android.media.audiofx.Visualizer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import engine.PlayerEngine;

/**
 * The music screen's spectrum: an android Visualizer on the player's audio session hands FFT
 * magnitudes to the listeners while capture is wanted (the album page shows an effect) and the
 * spectrum is on (the music screen is resumed). Needs the record-audio permission; without it
 * nothing is captured.
 */
public abstract class MusicPlayManager {

    public interface VisualizerListener {
        void onDataCaptured(float[] fftValues, float[] freqValues);

        /** The album page's effect toggled (the page implements it empty). */
        default void onToggle(boolean hasLeft) {
        }
    }

    private static final List<VisualizerListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static boolean capture, spectrum;
    private static Visualizer visualizer;

    public static void addVisualizerListener(VisualizerListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeVisualizerListener(VisualizerListener listener) {
        LISTENERS.remove(listener);
    }

    public static void setCaptureEnabled(boolean enabled) {
        capture = enabled;
        update();
    }

    public static void setSpectrumEnabled(boolean enabled) {
        spectrum = enabled;
        update();
    }

    private static void update() {
        try {
            if (capture && spectrum && visualizer == null) {
                visualizer = new Visualizer(PlayerEngine.getInstance().getAudioSessionId());
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
                final int rate = Visualizer.getMaxCaptureRate() / 2;
                visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    }

                    @Override
                    public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                        int n = fft.length / 2;
                        float[] magnitudes = new float[n];
                        float[] freqs = new float[n];
                        for (int i = 0; i < n; i++) {
                            magnitudes[i] = (float) Math.hypot(fft[2 * i], i == 0 ? 0 : fft[2 * i + 1]);
                            freqs[i] = (float) i * samplingRate / 1000f / fft.length;
                        }
                        for (VisualizerListener listener : LISTENERS) {
                            listener.onDataCaptured(magnitudes, freqs);
                        }
                    }
                }, rate, false, true);
                visualizer.setEnabled(true);
            } else if (!(capture && spectrum) && visualizer != null) {
                visualizer.release();
                visualizer = null;
            }
        } catch (Throwable e) {
            visualizer = null;
        }
    }
}
