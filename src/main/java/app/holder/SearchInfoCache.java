/*
 * Wraps one SearchInfo reference, stored as given by of(). The private constructor forces that
 * factory path.
 */
package app.holder;

import com.prisario.mediaplayer.entity.SearchInfo;

public class SearchInfoCache {
    private SearchInfo info;

    private SearchInfoCache(SearchInfo info) {
        this.info = info;
    }

    public static SearchInfoCache of(SearchInfo info) {
        return new SearchInfoCache(info);
    }

    public SearchInfo getInfo() {
        return info;
    }
}
