/*
 * Holds a single SearchInfo reference built through of(). Nothing in the class can change it after
 * creation.
 */
package app.holder;

import com.prisario.mediaplayer.entity.SearchInfo;

public class SearchInfoHolder {
    private SearchInfo info;

    private SearchInfoHolder(SearchInfo info) {
        this.info = info;
    }

    public static SearchInfoHolder of(SearchInfo info) {
        return new SearchInfoHolder(info);
    }

    public SearchInfo getInfo() {
        return info;
    }
}
