// Stands in for the data source of the maker's app-wall (promoted apps) library (not published):
// the listener told when the promoted apps change.
package data;

/**
 * A source of app-wall data.
 */
public interface DataSource {

    /** Told when the data changed. */
    interface Listener {

        void onDataChanged();
    }
}
