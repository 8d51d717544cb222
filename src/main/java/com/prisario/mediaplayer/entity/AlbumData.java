/*
 * Describes the target of an artwork change, built from either a media item or a set and passed
 * between components as a Parcelable. The constructors look up the current artwork path through
 * MediaQuery. The getters prefer the item's fields and fall back to the set's.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import database.MediaQuery;

/**
 * What an artwork change applies to: one media item (mode 0) or one set (mode 1), with the
 * artwork path it has now. applyAll extends a set's artwork to all its items.
 */
public class AlbumData implements Parcelable {
    public MediaItem mediaItem;
    public MediaSet mediaSet;
    public boolean applyAll;
    private String artworkPath;

    public AlbumData(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        // The path is looked up once here, so later artwork changes do not update it.
        this.artworkPath = MediaQuery.queryArtworkPath(mediaItem);
    }

    public AlbumData(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        this.artworkPath = MediaQuery.queryArtworkPath(mediaSet);
    }

    public int getMode() {
        // The mode follows the set: 1 whenever a set is present, even if an item is too.
        return mediaSet != null ? 1 : 0;
    }

    /**
     * 0 when the target is an item.
     */
    public int getSetId() {
        return mediaSet != null ? mediaSet.getId() : 0;
    }

    /** The album name: the item's album, or the set's name. */
    public String getAlbumName() {
        // Needs one of the two fields to be non-null; each public constructor sets one of them.
        return mediaItem != null ? mediaItem.getAlbum() : mediaSet.getName();
    }

    public String getAlbum() {
        return getAlbumName();
    }

    public String getArtist() {
        return mediaItem != null ? mediaItem.getArtist() : mediaSet.getArtist();
    }

    public String getArtworkPath() {
        return artworkPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Fields are written in this order and read back in the same order by the Parcel
        // constructor, so the two must change together.
        p.writeParcelable(mediaItem, flags);
        p.writeParcelable(mediaSet, flags);
        p.writeInt(applyAll ? 1 : 0);
        p.writeString(artworkPath);
    }

    protected AlbumData(Parcel p) {
        mediaItem = p.readParcelable(MediaItem.class.getClassLoader());
        mediaSet = p.readParcelable(MediaSet.class.getClassLoader());
        applyAll = p.readInt() == 1;
        artworkPath = p.readString();
    }

    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };
}
