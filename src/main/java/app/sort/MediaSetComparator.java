/*
 * Base ordering for media sets: the set with id 1 sorts before all others, and the rest follow
 * ascending sort index. Subclasses defer to it both for that pin and for ties.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

import sorting.BaseComparator;

public class MediaSetComparator extends BaseComparator {

    @Override
    public String getSortKey() {
        return "default";
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareSets((MediaSet) obj1, (MediaSet) obj2);
    }

    public int compareSets(MediaSet mediaSet1, MediaSet mediaSet2) {
        if (mediaSet1.getId() == 1) {
            return -1;
        }
        if (mediaSet2.getId() == 1) {
            return 1;
        }
        return mediaSet1.getSortIndex() - mediaSet2.getSortIndex();
    }
}
