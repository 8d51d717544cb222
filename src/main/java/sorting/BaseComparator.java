package sorting;

import java.util.Comparator;

/**
 * An order of a list, saved and looked up under its key.
 */
public abstract class BaseComparator implements Comparator {

    public abstract String getSortKey();
}
