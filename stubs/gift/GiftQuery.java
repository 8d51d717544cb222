// Stands in for the gift query of the maker's app-wall (promoted apps) library (not published).
package gift;

/**
 * Names a promoted app by its category and package.
 */
public class GiftQuery {

    private final String category;
    private final String packageName;

    public GiftQuery(String category, String packageName) {
        this.category = category;
        this.packageName = packageName;
    }
}
