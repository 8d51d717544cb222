// Stands in for com.lb.library.image.ImageOptions of the maker's shared Android library (not
// published): what ImageLoader loads and how.
package com.lb.library.image;

/**
 * What to load: {@link #path} is an album id for {@link #TYPE_ALBUM}, a video's media id for
 * {@link #TYPE_VIDEO}, otherwise a file path or URL.
 */
public class ImageOptions {

    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_VIDEO = 2;

    public String path;

    public int type;

    public boolean roundCorner;

    /** Shown while loading and when nothing can be loaded. */
    public int defaultResId;
}
