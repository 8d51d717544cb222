package feature;

/**
 * Optional features of this build, by number: 1 is the ten-band equalizer (the player maps ten
 * bands onto the device's equalizer, so it is always there).
 */
public abstract class FeatureChecker {

    public static boolean isSupported(int feature) {
        return feature == 1;
    }
}
