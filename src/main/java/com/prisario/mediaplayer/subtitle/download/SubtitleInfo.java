/*
 * Value holder for one subtitle search result that can pass through a Parcel; its identity is the
 * download URL together with the name.
 */
package com.prisario.mediaplayer.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subtitle file found by a search: its name, language, size and where to download it.
 */
public class SubtitleInfo implements Parcelable {
    private final String name;
    private final String language;
    private final long size;
    private final String url;

    public SubtitleInfo(String name, String language, long size, String url) {
        this.name = name;
        this.language = language;
        this.size = size;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf lets null fields compare as the text "null", so two results with null URL
        // and name are equal; language and size take no part.
        return o instanceof SubtitleInfo && String.valueOf(url).equals(String.valueOf(((SubtitleInfo) o).url))
                && String.valueOf(name).equals(String.valueOf(((SubtitleInfo) o).name));
    }

    @Override
    public int hashCode() {
        // Hashing the URL alone stays consistent with equals, since equal results always share the
        // URL.
        return String.valueOf(url).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Fields are written in the order createFromParcel reads them back; changing one side
        // alone would shift every later field.
        p.writeString(name);
        p.writeString(language);
        p.writeLong(size);
        p.writeString(url);
    }

    public static final Creator<SubtitleInfo> CREATOR = new Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel p) {
            return new SubtitleInfo(p.readString(), p.readString(), p.readLong(), p.readString());
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };
}
