package util;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.SearchInfo;

import java.util.List;

import database.MediaQuery;

/**
 * The search history: which entries count and keeping them in the library database.
 */
public class SearchInfoChecks {

    /** An entry with a keyword that is not only blanks. */
    public static boolean isSearchInfoValid(SearchInfo info) {
        return info != null && !TextUtils.isEmpty(info.getKeyword()) && info.getKeyword().trim().length() > 0;
    }

    /** A valid entry that was searched (it has a time). */
    public static boolean isSearchInfoPlayable(SearchInfo info) {
        return isSearchInfoValid(info) && info.getTime() > 0;
    }

    public static List<SearchInfo> getSearchInfos() {
        return MediaQuery.querySearchInfos();
    }

    public static void saveSearchInfo(SearchInfo info) {
        MediaQuery.insertSearchInfo(info);
    }

    public static void deleteSearchInfo(SearchInfo info) {
        MediaQuery.deleteSearchInfo(info);
    }
}
