// Stands in for the ad configuration of the maker's ad library (not published). Plain stand-in:
// the user has not paid, so the screens show their app-wall entries; the ad and app-wall
// stand-ins behind them hold no ads and no promoted apps.
package app.ads;

/**
 * Ad switches as for a user who has not paid. {@link #showAds}, {@link #appWallEnabled} and
 * {@link #showAppWall} are the one "not paid: ads and app wall shown" switch under the names the
 * screens read. {@link #enabled} also decides the video menu's promoted video-editor row
 * (VideoItemMenuDialog), which needs a promoted app the app wall never hands out, so it stays off;
 * {@link #hotEnabled} and {@link #hotAppEnabled}, the one "promoted apps row" switch, stay off as
 * there are no promoted apps.
 */
public class AdConfig {

    public static boolean showAds = true;
    public static boolean enabled = false;
    public static boolean appWallEnabled = true;
    public static boolean showAppWall = true;

    public static boolean hotEnabled = false;
    public static boolean hotAppEnabled = false;

    /** Content under the navigation bar, set by the ad library beside its banner: off. */
    public static boolean immersiveNavigation = false;
}
