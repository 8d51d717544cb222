// Stands in for the ad manager of the maker's ad library (not published). Plain stand-in: it
// loads and shows no ads.
package app.ads;

/**
 * Ad loading and showing; with no ad library every call does nothing.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void loadAd(boolean force) {
    }

    public void reload() {
    }

    public void refreshAd() {
    }

    public void pullRefreshAd() {
    }

    public void showAd() {
    }

    public void showInterstitial() {
    }

    public void setPermissionDenied(boolean denied) {
    }
}
