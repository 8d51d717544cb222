/*
 * Wraps a single SearchInfo reference. of() is the only construction path, and getInfo() returns
 * the same reference it was given.
 */
package app.holder;

import com.prisario.mediaplayer.entity.SearchInfo;

public class SearchInfoWrapper {
    private SearchInfo info;

    private SearchInfoWrapper(SearchInfo info) {
        this.info = info;
    }

    public static SearchInfoWrapper of(SearchInfo info) {
        return new SearchInfoWrapper(info);
    }

    public SearchInfo getInfo() {
        return info;
    }
}
