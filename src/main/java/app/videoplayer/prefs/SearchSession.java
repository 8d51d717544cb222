/*
 * Holds the current search keyword and a SearchInfo built from it as a lazily created singleton.
 * setKeyword must run before submitSearch, which passes the info to PlayerManager, wrapped by
 * SearchInfoCache, only when the keyword is non-empty and the info passes the playable check.
 */
package app.videoplayer.prefs;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.SearchInfo;
import app.holder.SearchInfoCache;
import app.holder.SearchInfoWrapper;
import player.PlayerManager;
import util.SearchInfoChecks;

public class SearchSession {
    private static volatile SearchSession instance;

    private String keyword;
    private SearchInfo searchInfo;

    public static SearchSession getInstance() {
        if (instance == null) {
            synchronized (SearchSession.class) {
                if (instance == null) {
                    instance = new SearchSession();
                }
            }
        }
        return instance;
    }

    private SearchSession() {
    }

    public void submitSearch() {
        if (TextUtils.isEmpty(keyword)) return;
        if (SearchInfoChecks.isSearchInfoPlayable(searchInfo)) {
            PlayerManager.getInstance().setSearchInfo(SearchInfoCache.of(searchInfo));
        }
    }

    /**
     * Uses the given info directly and ignores the stored keyword and searchInfo.
     */
    public void saveSearchInfo(SearchInfo searchInfo) {
        if (SearchInfoChecks.isSearchInfoValid(searchInfo))
            PlayerManager.getInstance().setSearchInfo(SearchInfoWrapper.of(searchInfo));
    }

    public void reset() {
        keyword = null;
        searchInfo = null;
        // Clearing instance makes the next getInstance build a fresh session; references already
        // held keep this emptied object.
        instance = null;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Each call replaces the stored info with a new one stamped with the current time.
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setKeyword(this.keyword);
        searchInfo.setTime(System.currentTimeMillis());
        this.searchInfo = searchInfo;
    }
}
