/*
 * Holds the metadata and playback state of one library file or stream. Several alias getters and
 * setters read or write the same fields, such as the duration and the play position. Small integer
 * fields act as flags that the is-methods turn into booleans. The derived checks tell which
 * actions apply to the item: favourite, add to a list, edit tags, lyrics or subtitles. Identity
 * rests on the path, and the whole state travels through a Parcel field by field in a fixed order.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One audio or video file of the library (or an online stream). Items are equal when they have
 * the same path.
 */
public class MediaItem implements Parcelable {
    private int id;
    private String path;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private String genre;
    private int duration;
    private long size;
    private long date;
    private long dateAdded;
    private int width;
    private int height;
    private int mediaType;
    private int folderId;
    private String folderName;
    /**
     * An int flag; only the value 1 counts as favourite.
     */
    private int favorite;
    private int playCount;
    private int playPosition;
    private long lastPlayTime;
    /**
     * Defaults to 1, so a new item counts as shown.
     */
    private int hideState = 1;
    private int deleteState;
    private int privateState;
    private String subtitlePath;
    private String lyricPath;
    /**
     * Defaults to -1, which follows the setting.
     */
    private int decoderType = -1;
    private int unsupported;
    /**
     * The default -100 differs from 0, which is a real choice of no track.
     */
    private int audioTrackIndex = -100;

    public MediaItem() {
    }

    /** An empty placeholder item of the media type (0 audio, 1 video). */
    public static MediaItem createDefault(int mediaType) {
        MediaItem item = new MediaItem();
        // An id of -1 makes isInDatabase false and the empty path makes isEmpty true. The
        // placeholder is therefore never playable and is kept out of favourites, playlists and tag
        // edits.
        item.id = -1;
        item.mediaType = mediaType;
        item.path = "";
        item.title = "";
        return item;
    }

    public static MediaItem createEmpty(int mediaType) {
        // The same placeholder as createDefault.
        return createDefault(mediaType);
    }

    /** The library row id; 0 or less when the item is not in the library. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /** Length in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Bytes. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Last modified, in milliseconds. */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /** When the scan first found it, in milliseconds. */
    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** 0 audio, 1 video. */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /** 1 when in the favourites. */
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /** Last played position in milliseconds. */
    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    /** 1 shown, 0 inside a hidden folder. */
    public int getHideState() {
        return hideState;
    }

    public void setHideState(int hideState) {
        this.hideState = hideState;
    }

    /** 1 remove from the list, 2 delete the file. */
    public void setDeleteState(int deleteState) {
        this.deleteState = deleteState;
    }

    /** 1 when locked in the private folder. */
    public int getPrivateState() {
        return privateState;
    }

    public void setPrivateState(int privateState) {
        this.privateState = privateState;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    /** -1 follows the setting. */
    public int getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    /** 1 when the player could not open it. */
    public int getUnsupported() {
        return unsupported;
    }

    public void setUnsupported(int unsupported) {
        this.unsupported = unsupported;
    }

    /** The folder of the file, without the closing "/". */
    public String getFolderPath() {
        // Cuts at the last '/': "/music/a.mp3" gives "/music". A file at the root, such as
        // "/a.mp3", or a bare name without a slash gives "".
        if (path == null) return "";
        int i = path.lastIndexOf('/');
        return i > 0 ? path.substring(0, i) : "";
    }

    /** The file name with its extension. */
    public String getName() {
        if (path == null) return "";
        // With no '/', lastIndexOf returns -1, so the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The title, or the file name without extension when there is none. */
    public String getDisplayName() {
        // Only the last extension is cut: "a.tar.gz" gives "a.tar". A name whose only dot is its
        // first character, such as ".mp3", stays whole because i must be above 0.
        if (!TextUtils.isEmpty(title)) return title;
        String name = getName();
        int i = name.lastIndexOf('.');
        return i > 0 ? name.substring(0, i) : name;
    }

    public int getLength() {
        // An alias of getDuration. getLastPosition, getProgress and their setters below all read
        // or write playPosition.
        return duration;
    }

    public int getLastPosition() {
        return playPosition;
    }

    public void setLastPosition(int position) {
        playPosition = position;
    }

    public int getProgress() {
        return playPosition;
    }

    public void setProgress(int position) {
        playPosition = position;
    }

    /**
     * Writes the same field as setDate.
     */
    public void setDateModified(long date) {
        this.date = date;
    }

    /** Key of the item's bookmarks: its library id. */
    public int getMediaKey() {
        return id;
    }

    public boolean isInDatabase() {
        // Library ids are positive, so both the placeholder's -1 and the default 0 count as
        // outside the library.
        return id > 0;
    }

    public boolean isVideo() {
        return mediaType == 1;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(path);
    }

    public boolean isOnline() {
        // The test is case-sensitive and covers only the http and https prefixes; any other path
        // counts as local.
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public boolean isUnsupported() {
        return unsupported == 1;
    }

    public boolean isPlayable() {
        // Needs only a non-empty path and an unsupported flag other than 1; it does not check that
        // the file exists.
        return !isEmpty() && !isUnsupported();
    }

    public boolean isFavorite() {
        return favorite == 1;
    }

    public boolean isFavourite() {
        // An alias of isFavorite.
        return isFavorite();
    }

    /** Only library files can be favourites. */
    public boolean isFavouriteDisabled() {
        // The same test as isPlaylistExcluded and isReadOnly: a stream is excluded even when it
        // has a library id.
        return !isInDatabase() || isOnline();
    }

    public boolean isPrivate() {
        return privateState == 1;
    }

    public boolean isLocked() {
        return isPrivate();
    }

    public boolean canAddToList() {
        // Unlike the tests around it, this lets an online item with a library id through but keeps
        // private items out.
        return isInDatabase() && !isPrivate();
    }

    /** Items that cannot go into a playlist: streams and files outside the library. */
    public boolean isPlaylistExcluded() {
        return !isInDatabase() || isOnline();
    }

    /** Tags can only be edited for library files. */
    public boolean isReadOnly() {
        return !isInDatabase() || isOnline();
    }

    public boolean isLyricSupported() {
        // Lyrics need a local audio item with a path, while subtitles below need only a non-empty
        // video, streams included.
        return !isVideo() && !isEmpty() && !isOnline();
    }

    public boolean isSubtitleSupported() {
        return isVideo() && !isEmpty();
    }

    /** The chosen audio track (0 none, n the n-th); -100 when none was chosen. */
    public int getAudioTrackIndex() {
        return audioTrackIndex;
    }

    public void setAudioTrackIndex(int audioTrackIndex) {
        this.audioTrackIndex = audioTrackIndex;
    }

    /** The item was put in a list; the favourites (1 and 3) mark it as favourite. */
    public void setPlaylistId(int setId) {
        // Only ever sets the flag. Any other set id leaves favorite as it was, and nothing here
        // clears it.
        if (setId == 1 || setId == 3) favorite = 1;
    }

    /** Takes the other item's subtitle. */
    public void copySubtitle(MediaItem other) {
        // Takes the other item's reference as is, null included.
        subtitlePath = other.subtitlePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        MediaItem m = (MediaItem) o;
        // Two items with the same path are equal whatever their ids, so ids 3 and 7 on "/a.mp3"
        // match. Ids decide only when both paths are null. Two placeholders from createDefault are
        // equal even across media types, since both paths are "".
        return path == null ? m.path == null && id == m.id : path.equals(m.path);
    }

    @Override
    public int hashCode() {
        // Matches equals by using the path's hash, or the id when the path is null, so equal items
        // share a hash.
        return path == null ? id : path.hashCode();
    }

    @Override
    public String toString() {
        // Shows only the id and the path.
        return "MediaItem{" + id + ", " + path + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Written in the order the Parcel constructor reads. A new field must be added to both at
        // the same position, or every later field is read shifted.
        p.writeInt(id);
        p.writeString(path);
        p.writeString(title);
        p.writeString(artist);
        p.writeString(album);
        p.writeLong(albumId);
        p.writeString(genre);
        p.writeInt(duration);
        p.writeLong(size);
        p.writeLong(date);
        p.writeLong(dateAdded);
        p.writeInt(width);
        p.writeInt(height);
        p.writeInt(mediaType);
        p.writeInt(folderId);
        p.writeString(folderName);
        p.writeInt(favorite);
        p.writeInt(playCount);
        p.writeInt(playPosition);
        p.writeLong(lastPlayTime);
        p.writeInt(hideState);
        p.writeInt(deleteState);
        p.writeInt(privateState);
        p.writeString(subtitlePath);
        p.writeString(lyricPath);
        p.writeInt(decoderType);
        p.writeInt(unsupported);
        p.writeInt(audioTrackIndex);
    }

    protected MediaItem(Parcel p) {
        // Mirrors writeToParcel field for field, so the parcel's values replace the defaults given
        // in the field declarations.
        id = p.readInt();
        path = p.readString();
        title = p.readString();
        artist = p.readString();
        album = p.readString();
        albumId = p.readLong();
        genre = p.readString();
        duration = p.readInt();
        size = p.readLong();
        date = p.readLong();
        dateAdded = p.readLong();
        width = p.readInt();
        height = p.readInt();
        mediaType = p.readInt();
        folderId = p.readInt();
        folderName = p.readString();
        favorite = p.readInt();
        playCount = p.readInt();
        playPosition = p.readInt();
        lastPlayTime = p.readLong();
        hideState = p.readInt();
        deleteState = p.readInt();
        privateState = p.readInt();
        subtitlePath = p.readString();
        lyricPath = p.readString();
        decoderType = p.readInt();
        unsupported = p.readInt();
        audioTrackIndex = p.readInt();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
