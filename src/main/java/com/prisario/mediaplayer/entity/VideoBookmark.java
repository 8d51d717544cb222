/*
 * Holds one saved position in a video; the media id and time are set through setMediaKey and
 * setCreateTime, and equality depends on whether a positive id has been assigned.
 */
package com.prisario.mediaplayer.entity;

/**
 * A named position in a video (table "bookmark"; the video is its library id, column m_id).
 */
public class VideoBookmark {
    private int id;
    private int mediaId;
    private String name;
    private int position;
    private long bookTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaKey(int mediaKey) {
        this.mediaId = mediaKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Milliseconds into the video. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** When the bookmark was made. */
    public long getBookTime() {
        return bookTime;
    }

    public void setCreateTime(long time) {
        this.bookTime = time;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoBookmark)) return false;
        VideoBookmark b = (VideoBookmark) o;
        // A positive id decides alone; otherwise bookmarks match on video, position and time, so
        // two marks at 5000 ms in video 7 made at different times differ.
        return id > 0 ? id == b.id : mediaId == b.mediaId && position == b.position && bookTime == b.bookTime;
    }

    @Override
    public int hashCode() {
        // Uses the id when it is positive and the position otherwise, the same fields equals
        // compares in each case.
        return id > 0 ? id : position;
    }
}
