package com.prisario.music.model.image.artwork;

/**
 * An artwork change waiting for its picture (kept in BundleCache under "KEY_ARTWORK_REQUEST"
 * while the crop runs); what it applies to travels as the AlbumData beside it.
 */
public class ArtworkRequest {
}
