/*
 * Orders media sets by name using case-sensitive String.compareTo, keeping the set with id 1 at
 * the front and breaking equal names by sort index.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class NameComparator extends MediaSetComparator {

    @Override
    public String getSortKey() {
        return "name";
    }

    @Override
    public int compareSets(MediaSet mediaSet1, MediaSet mediaSet2) {
        if (mediaSet1.getId() == 1 || mediaSet2.getId() == 1) {
            return super.compareSets(mediaSet1, mediaSet2);
        }
        int result = mediaSet1.getName().compareTo(mediaSet2.getName());
        if (result == 0) {
            return super.compareSets(mediaSet1, mediaSet2);
        }
        return result;
    }
}
