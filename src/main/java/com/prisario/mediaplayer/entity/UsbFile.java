/*
 * An immutable pair of a path on a USB device and its access URI, made through create and passed
 * between components as a Parcelable.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or folder on a USB device: its path and the document tree URI that grants access.
 */
public class UsbFile implements Parcelable {
    private final String path;
    private final String uri;

    private UsbFile(String path, String uri) {
        this.path = path;
        this.uri = uri;
    }

    public static UsbFile create(String path, String uri) {
        return new UsbFile(path, uri);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        // Takes the text after the last slash, so "/usb/Music/a.mp3" gives "a.mp3", a path without
        // a slash comes back whole, and a null path gives an empty name.
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(path);
        p.writeString(uri);
    }

    public static final Creator<UsbFile> CREATOR = new Creator<UsbFile>() {
        @Override
        public UsbFile createFromParcel(Parcel in) {
            // Java evaluates the two reads left to right, so they return path and then uri, the
            // order writeToParcel wrote them in.
            return new UsbFile(in.readString(), in.readString());
        }

        @Override
        public UsbFile[] newArray(int size) {
            return new UsbFile[size];
        }
    };
}
