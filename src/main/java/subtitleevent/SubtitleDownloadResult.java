/*
 * Bundles the request, the chosen subtitle and the saved path of one finished download into a
 * value that cannot change. Nothing is checked on construction, so any field may be null.
 */
package subtitleevent;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

/**
 * A subtitle download ended: the saved file's path, or null when it failed.
 */
public class SubtitleDownloadResult {
    private final SubtitleRequest request;
    private final SubtitleInfo subtitle;
    private final String path;

    public SubtitleDownloadResult(SubtitleRequest request, SubtitleInfo subtitle, String path) {
        this.request = request;
        this.subtitle = subtitle;
        this.path = path;
    }

    public SubtitleRequest getRequest() {
        return request;
    }

    public SubtitleInfo getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the same field as getSubtitle; both names work.
     */
    public SubtitleInfo getSubtitleInfo() {
        return subtitle;
    }

    public String getPath() {
        return path;
    }
}
