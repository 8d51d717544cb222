/*
 * Orders media sets by date, newest first, with the set with id 1 pinned at the front and equal
 * dates falling back to sort index.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class DateComparator extends MediaSetComparator {

    @Override
    public String getSortKey() {
        return "date";
    }

    @Override
    public int compareSets(MediaSet mediaSet1, MediaSet mediaSet2) {
        if (mediaSet1.getId() == 1 || mediaSet2.getId() == 1) {
            return super.compareSets(mediaSet1, mediaSet2);
        }
        long result = mediaSet2.getDate() - mediaSet1.getDate();
        // The long difference is reduced to its sign rather than cast to int.
        if (result > 0) return 1;
        if (result < 0) return -1;
        return super.compareSets(mediaSet1, mediaSet2);
    }
}
