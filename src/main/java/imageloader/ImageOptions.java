package imageloader;

import android.graphics.Bitmap;

import transform.BaseTransformation;

/**
 * A picture to load as a bitmap: where it is (scheme "assets" for the app's assets, "file" for a
 * file path), at what size and pixel format, and the transformation applied to it.
 */
public class ImageOptions {
    public Bitmap.Config config;
    public int width;
    public int height;
    public String scheme;
    public String path;
    public BaseTransformation transformation;
}
