// Stands in for com.prisario.crop.Crop of the maker's image-crop library (not published): starts
// a crop of an image into a file and reads the result back.
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * {@code Crop.of(source, output).withAspectRatio(..).withMaxResultSize(..).withOptions(..)
 * .start(activity, requestCode)} crops the source image into the output file in
 * {@link CropActivity}; the result intent of {@code onActivityResult} carries the output, read
 * with {@link #getOutput}.
 */
public class Crop {

    static final String EXTRA_INPUT_URI = "com.prisario.crop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.prisario.crop.OutputUri";
    static final String EXTRA_ASPECT_X = "com.prisario.crop.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "com.prisario.crop.AspectRatioY";
    static final String EXTRA_MAX_WIDTH = "com.prisario.crop.MaxSizeX";
    static final String EXTRA_MAX_HEIGHT = "com.prisario.crop.MaxSizeY";
    static final String EXTRA_STATUS_BAR_HEIGHT = "com.prisario.crop.StatusBarHeight";
    static final String EXTRA_SCREEN_WIDTH = "com.prisario.crop.ScreenWidth";

    private final Intent intent = new Intent();

    private Crop(Uri source, Uri output) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, output);
    }

    public static Crop of(Uri source, Uri output) {
        return new Crop(source, output);
    }

    public Crop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public Crop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public Crop withOptions(Options options) {
        intent.putExtra(EXTRA_STATUS_BAR_HEIGHT, options.statusBarHeight);
        intent.putExtra(EXTRA_SCREEN_WIDTH, options.screenWidth);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The cropped image's Uri from a RESULT_OK intent, or null. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Screen facts for the crop screen's layout. */
    public static class Options {

        int statusBarHeight;
        int screenWidth;

        public void setStatusBarHeight(int statusBarHeight) {
            this.statusBarHeight = statusBarHeight;
        }

        public void setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
        }
    }
}
