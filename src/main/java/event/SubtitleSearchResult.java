/*
 * Pairs a subtitle search request with the list it found, so a receiver can tell which request
 * these results answer; both references are stored and returned unchanged.
 */
package event;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/**
 * The subtitles a search found (none when empty or null).
 */
public class SubtitleSearchResult {
    private final SubtitleRequest request;
    private final ArrayList<SubtitleInfo> results;

    public SubtitleSearchResult(SubtitleRequest request, ArrayList<SubtitleInfo> results) {
        this.request = request;
        this.results = results;
    }

    public SubtitleRequest getRequest() {
        return request;
    }

    public ArrayList<SubtitleInfo> getResults() {
        return results;
    }
}
