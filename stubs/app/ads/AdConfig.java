// Stands in for the ad configuration of the maker's ad library (not published). Plain stand-in:
// no ads, no app wall, no promoted apps.
package app.ads;

/**
 * Ad switches, all off. {@link #showAds}, {@link #enabled}, {@link #appWallEnabled} and
 * {@link #showAppWall} are the one "ads and app wall shown" switch under the names the screens
 * read; {@link #hotEnabled} and {@link #hotAppEnabled} the one "promoted apps row" switch.
 */
public class AdConfig {

    public static boolean showAds = false;
    public static boolean enabled = false;
    public static boolean appWallEnabled = false;
    public static boolean showAppWall = false;

    public static boolean hotEnabled = false;
    public static boolean hotAppEnabled = false;

    /** Content under the navigation bar, set by the ad library beside its banner: off. */
    public static boolean immersiveNavigation = false;
}
