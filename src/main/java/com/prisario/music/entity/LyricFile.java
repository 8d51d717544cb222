/*
 * Holds a lyric or subtitle file's path, shown name and type, and passes them between components
 * as a Parcelable. The name starts as the path's last segment but can be changed on its own with
 * setName, and setPath leaves it as it is. Values go into the Parcel in the order path, name,
 * type, and the Parcel constructor reads them back in that same order.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A lyric (type 0, .lrc) or subtitle (type 1) file.
 */
public class LyricFile implements Parcelable {
    private String path;
    private String name;
    private int type;

    public LyricFile(String path, int type) {
        this.path = path;
        this.name = new File(path).getName();
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The name without its extension. */
    public String getDisplayName() {
        int i = name.lastIndexOf('.');
        // i > 0 keeps names that start with a dot whole: ".lrc" stays ".lrc", "song.lrc" gives
        // "song", and a name with no dot is returned unchanged.
        return i > 0 ? name.substring(0, i) : name;
    }

    /** The folder the file is in. */
    public String getDirectory() {
        // Null when the path has no parent part, for example a bare "a.lrc".
        return new File(path).getParent();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // The write order must match the reads in LyricFile(Parcel), or the fields come back
        // swapped.
        p.writeString(path);
        p.writeString(name);
        p.writeInt(type);
    }

    protected LyricFile(Parcel p) {
        path = p.readString();
        name = p.readString();
        type = p.readInt();
    }

    public static final Creator<LyricFile> CREATOR = new Creator<LyricFile>() {
        @Override
        public LyricFile createFromParcel(Parcel in) {
            return new LyricFile(in);
        }

        @Override
        public LyricFile[] newArray(int size) {
            return new LyricFile[size];
        }
    };
}
