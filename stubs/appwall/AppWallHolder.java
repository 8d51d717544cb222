// Stands in for the app-wall holder of the maker's app-wall (promoted apps) library (not
// published). Plain stand-in: the wall is empty and never opens.
package appwall;

import android.app.Activity;

import com.prisario.appwall.GiftEntity;

import data.DataSource;
import gift.GiftQuery;

/**
 * The promoted apps: none here, so the count is 0, no gift is found and open does nothing.
 */
public class AppWallHolder {

    private static final AppWallHolder INSTANCE = new AppWallHolder();

    private final GiftManager manager = new GiftManager();

    public static AppWallHolder getInstance() {
        return INSTANCE;
    }

    public void addListener(DataSource.Listener listener) {
    }

    public void removeListener(DataSource.Listener listener) {
    }

    public void open(Activity activity) {
    }

    public int getCount() {
        return 0;
    }

    public GiftManager getManager() {
        return manager;
    }

    /** Looks promoted apps up. */
    public static class GiftManager {

        /** The promoted app the query names, or null. */
        public GiftEntity getGift(GiftQuery query) {
            return null;
        }
    }
}
