package manager;

import player.SleepTimerConfig;

/**
 * The settings screen's name for the sleep timer: getInstance() hands out {@link SleepTimerConfig};
 * its Listener hears the same updates as updateSleepTips(mode, remaining ms).
 */
public final class SleepManager {

    public interface Listener extends SleepTimerConfig.Listener {
        void updateSleepTips(int sleepMode, long sleepTime);

        @Override
        default void onProgressUpdated(int state, long time) {
            updateSleepTips(state, time);
        }
    }

    private SleepManager() {
    }

    public static SleepTimerConfig getInstance() {
        return SleepTimerConfig.getInstance();
    }
}
