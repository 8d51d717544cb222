package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import app.storage.StorageUtils;
import util.AppContext;

/**
 * A set of media: a playlist (id above 0; 1 is the music and 3 the video favourites) or a
 * built-in set (id below 0: -1 all, -2 recently played, -3 recently added, -4 an artist, -5 an
 * album, -6 a folder, -8 a genre, -9 the play queue, -11 most played, -14 private, -15 search
 * results, -16 the playlists, -20 downloads, -100 a USB device). Artist, album, folder and genre
 * sets share their id and differ by name (folders by path); a music folder keeps its path as name,
 * a video folder its folder's name and its path in the net path field.
 */
public class MediaSet implements Parcelable {
    private int id;
    private String name;
    private String setName;
    private String description;
    private long albumId;
    private String albumNetPath;
    private String artist;
    private int count;
    private int albumCount;
    private int mediaType;
    private int sort;
    private long date;
    private boolean hidden;
    private boolean recentAdd;
    private String coverPath;

    public MediaSet() {
    }

    public MediaSet(int id) {
        this.id = id;
    }

    public MediaSet(int id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    /** The set of all media. */
    public static MediaSet allMedia() {
        return new MediaSet(-1);
    }

    public void copyFrom(MediaSet o) {
        id = o.id;
        name = o.name;
        setName = o.setName;
        description = o.description;
        albumId = o.albumId;
        albumNetPath = o.albumNetPath;
        artist = o.artist;
        count = o.count;
        albumCount = o.albumCount;
        mediaType = o.mediaType;
        sort = o.sort;
        date = o.date;
        hidden = o.hidden;
        recentAdd = o.recentAdd;
        coverPath = o.coverPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A display name given in place of the stored name. */
    public void setSetName(String setName) {
        this.setName = setName;
    }

    public void setDisplayName(String displayName) {
        this.setName = displayName;
    }

    /** The shown name: the given display name, the last segment of a folder path, or the name. */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(setName)) return setName;
        if (id == -6 && name != null) return new File(name).getName();
        return name;
    }

    public String getTitle() {
        return getDisplayName();
    }

    public String getSubtitle() {
        return description;
    }

    /** A folder's or a device's path: kept in the net path field, or a music folder's name. */
    public String getPath() {
        return albumNetPath != null ? albumNetPath : name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumNetPath() {
        return albumNetPath;
    }

    public void setAlbumNetPath(String albumNetPath) {
        this.albumNetPath = albumNetPath;
    }

    /** The picture shown for the set (the path of its first item, or a chosen cover). */
    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMusicCount() {
        return count;
    }

    public void setMusicCount(int count) {
        this.count = count;
    }

    public int getVideoCount() {
        return count;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    /** 0 audio, 1 video. */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getSortIndex() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /** The newest date of the set's media, in milliseconds. */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The set holds recently added media. */
    public boolean isRecentAdd() {
        return recentAdd;
    }

    public boolean isRecentAdded() {
        return recentAdd;
    }

    public void setRecentAdd(boolean recentAdd) {
        this.recentAdd = recentAdd;
    }

    /** A folder on a removable SD card. */
    public boolean isSdCard() {
        String path = getPath();
        return path != null && StorageUtils.isOnExtSdCard(AppContext.getInstance().getContext(), path);
    }

    /** Built-in sets, the favourites and folders that cannot be written cannot be renamed or deleted. */
    public boolean isReadOnly() {
        if (id == -6) return !new File(getPath()).canWrite();
        return id <= 0 || id == 1 || id == 3;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaSet)) return false;
        MediaSet s = (MediaSet) o;
        return id == s.id && (id > 0 || getPath() == null || s.getPath() == null || getPath().equals(s.getPath()));
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "MediaSet{" + id + ", " + name + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeString(name);
        p.writeString(setName);
        p.writeString(description);
        p.writeLong(albumId);
        p.writeString(albumNetPath);
        p.writeString(artist);
        p.writeInt(count);
        p.writeInt(albumCount);
        p.writeInt(mediaType);
        p.writeInt(sort);
        p.writeLong(date);
        p.writeInt(hidden ? 1 : 0);
        p.writeInt(recentAdd ? 1 : 0);
        p.writeString(coverPath);
    }

    protected MediaSet(Parcel p) {
        id = p.readInt();
        name = p.readString();
        setName = p.readString();
        description = p.readString();
        albumId = p.readLong();
        albumNetPath = p.readString();
        artist = p.readString();
        count = p.readInt();
        albumCount = p.readInt();
        mediaType = p.readInt();
        sort = p.readInt();
        date = p.readLong();
        hidden = p.readInt() == 1;
        recentAdd = p.readInt() == 1;
        coverPath = p.readString();
    }

    public static final Creator<MediaSet> CREATOR = new Creator<MediaSet>() {
        @Override
        public MediaSet createFromParcel(Parcel in) {
            return new MediaSet(in);
        }

        @Override
        public MediaSet[] newArray(int size) {
            return new MediaSet[size];
        }
    };
}
