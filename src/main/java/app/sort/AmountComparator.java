/*
 * Orders media sets by item count, largest first, keeping the set with id 1 at the front and
 * breaking equal counts by date and then by sort index.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class AmountComparator extends DateComparator {

    @Override
    public String getSortKey() {
        return "amount";
    }

    @Override
    public int compareSets(MediaSet mediaSet1, MediaSet mediaSet2) {
        if (mediaSet1.getId() == 1 || mediaSet2.getId() == 1) {
            return super.compareSets(mediaSet1, mediaSet2);
        }
        // Example: counts 3 and 7 give 4, so the set with 7 sorts first.
        int result = mediaSet2.getCount() - mediaSet1.getCount();
        if (result == 0) {
            return super.compareSets(mediaSet1, mediaSet2);
        }
        return result;
    }
}
