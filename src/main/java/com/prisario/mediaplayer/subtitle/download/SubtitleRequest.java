/*
 * Describes one subtitle search, built with chained setters and carried between components as a
 * Parcel. Equality rests on the video path, the keyword and the language list, while the hash uses
 * only path and keyword. The user agent is carried along but takes no part in either.
 */
package com.prisario.mediaplayer.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.lb.country.Language;
import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A subtitle search for a video: the keyword and the languages asked for. Requests are equal
 * when they are for the same video, keyword and languages.
 */
public class SubtitleRequest implements Parcelable {
    private MediaItem mediaItem;
    private List<Language> languages = new ArrayList<>();
    private String keyword;
    private String userAgent;

    public SubtitleRequest() {
    }

    public SubtitleRequest setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        return this;
    }

    public SubtitleRequest setLanguages(List<Language> languages) {
        // A copy is kept, so later changes to the caller's list don't alter this request; null
        // becomes an empty list, which keeps languages non-null for equals and writeToParcel.
        this.languages = languages == null ? new ArrayList<Language>() : new ArrayList<>(languages);
        return this;
    }

    public SubtitleRequest setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SubtitleRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public String getVideoPath() {
        // Null when no video is set, which equals and hashCode turn into the text "null".
        return mediaItem == null ? null : mediaItem.getPath();
    }

    /** The key a found subtitle is kept under: the video's path. */
    public String getKey() {
        return getVideoPath();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SubtitleRequest)) return false;
        SubtitleRequest r = (SubtitleRequest) o;
        return String.valueOf(getVideoPath()).equals(String.valueOf(r.getVideoPath()))
                && String.valueOf(keyword).equals(String.valueOf(r.keyword)) && languages.equals(r.languages);
    }

    @Override
    public int hashCode() {
        // Languages are left out of the hash; this stays consistent with equals because equal
        // requests still share path and keyword.
        return String.valueOf(getVideoPath()).hashCode() * 31 + String.valueOf(keyword).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Languages travel as their codes and are rebuilt with new Language(code) when read.
        p.writeParcelable(mediaItem, flags);
        List<String> codes = new ArrayList<>();
        for (Language l : languages) codes.add(l.getCode());
        p.writeStringList(codes);
        p.writeString(keyword);
        p.writeString(userAgent);
    }

    public static final Creator<SubtitleRequest> CREATOR = new Creator<SubtitleRequest>() {
        @Override
        public SubtitleRequest createFromParcel(Parcel p) {
            SubtitleRequest r = new SubtitleRequest();
            r.mediaItem = p.readParcelable(MediaItem.class.getClassLoader());
            // Codes are added to the empty list the field starts with; reads follow the write
            // order: item, codes, keyword, user agent.
            for (String code : p.createStringArrayList()) r.languages.add(new Language(code));
            r.keyword = p.readString();
            r.userAgent = p.readString();
            return r;
        }

        @Override
        public SubtitleRequest[] newArray(int size) {
            return new SubtitleRequest[size];
        }
    };
}
