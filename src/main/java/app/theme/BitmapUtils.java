/*
 * Bitmap helpers for theming. One picks a usable color from the bottom quarter of an image,
 * falling back through palette choices and then bottom-row pixels. The other loads an image sized
 * from the screen and a progress value, then blurs it. The blur is a transformation whose radius
 * is that same progress value. It tries RenderScript for small radii and otherwise uses a software
 * blur. Failures are logged and become the default color or a null bitmap.
 */
package app.theme;

import android.app.Application;
import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

import blur.FastBlur;
import blur.RenderScriptBlur;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import palette.ColorPalette;

import transform.BaseTransformation;

import util.AppContext;
import util.ColorUtil;
import util.Logger;
import util.ScreenUtils;

public abstract class BitmapUtils {

    /**
     * Palette filter: a color passes when ColorUtil does not mark it unusable.
     */
    private static boolean isValidColor(int color, float[] hsl) {
        return !ColorUtil.isUnusableColor(color);
    }

    /**
     * 提取图片主色
     */
    public static int getDominantColor(Bitmap bitmap, int defaultValue) {
        // A null bitmap skips all sampling and yields defaultValue.
        if (bitmap != null) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The region is the full width and the bottom quarter of the height; for example,
                // a 400x800 image samples rows 600 to 800.
                ColorPalette palette = ColorPalette.from(bitmap)
                        .addFilter(BitmapUtils::isValidColor)
                        .setRegion(0, 3 * height / 4, width, height)
                        .generate();
                int color;
                // The palette returns defaultValue when it has no primary color, and that value is
                // tested like any other. An unusable default therefore falls through to the
                // secondary color and then to pixel sampling.
                color = palette.getPrimaryColor(defaultValue);
                if (!ColorUtil.isUnusableColor(color)) {
                    return color;
                }
                color = palette.getSecondaryColor(defaultValue);
                if (!ColorUtil.isUnusableColor(color)) {
                    return color;
                }
                // 中
                color = bitmap.getPixel(width / 2, height - 1);
                if (!ColorUtil.isUnusableColor(color)) {
                    return color;
                }
                // 左
                color = bitmap.getPixel(0, height - 1);
                if (!ColorUtil.isUnusableColor(color)) {
                    return color;
                }
                // 右
                color = bitmap.getPixel(width - 1, height - 1);
                if (!ColorUtil.isUnusableColor(color)) {
                    return color;
                }
            } catch (Exception e) {
                Logger.error("BitmapUtils", e);
            }
        }
        return defaultValue;
    }


    /**
     * Loads the image at path at a size derived from progress and blurs it with radius progress;
     * returns null on any exception.
     */
    public static Bitmap loadBlurredBitmap(String path, int progress) {
        try {
            Application application = AppContext.getInstance().getApplication();
            // 处理模糊度
            int windowWidth = ScreenUtils.getScreenWidth(application);
            int windowHeight = ScreenUtils.getScreenHeight(application);
            int width;
            int height;
            // Higher progress shrinks the decode size. For progress 10 on a 1080x1920 screen: 1080
            // - 1080*10/50 = 864, rounded down to a multiple of 40 gives 840, and height is
            // 840/1080*1920 = 1493. For progress 50 or more the width bottoms out at 80.
            if (progress > 0) {
                width = (int) Math.max(80.0F, windowWidth - windowWidth * progress / 50.0F);
                width = (width / 40) * 40;
                height = (int) (width / (float) windowWidth * windowHeight);
            } else {
                width = windowWidth;
                height = windowHeight;
            }
            ImageOptions options = new ImageOptions();
            options.config = Bitmap.Config.ARGB_8888;
            options.width = width;
            options.height = height;
            // Paths starting with "skin" are loaded from assets; everything else is loaded from
            // the file system.
            options.scheme = path.startsWith("skin") ? "assets" : "file";
            options.path = path;
            options.transformation = new BlurTransformation(progress);
            return ImageLoader.loadBitmap(application, options, null, true);
        } catch (Exception e) {
            Logger.error("BitmapUtils", e);
        }
        return null;
    }


    /**
     * Blurs the bitmap produced by the base transformation, with the radius fixed at construction.
     */
    public static class BlurTransformation extends BaseTransformation {
        private final int radius;

        public BlurTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        public String getKey() {
            // The radius is appended so that each radius gets a distinct key.
            return "BlurTransformation.com.prisario.music.model.image" + radius;
        }

        @Override
        public Bitmap transform(Bitmap toTransform, ImageOptions options) {
            Bitmap bitmap = super.transform(toTransform, options);
            if (bitmap != null && !bitmap.isRecycled()) {
                // A radius of 0 or below returns the base result without blurring.
                if (radius <= 0) {
                    return bitmap;
                }
                Bitmap.Config cfg = bitmap.getConfig();
                // getConfig can return null; ARGB_8888 is then passed to FastBlur instead.
                if (cfg == null) {
                    cfg = Bitmap.Config.ARGB_8888;
                }
                Bitmap blur = null;
                // RenderScript is tried only for radii below 25. If it throws RSRuntimeException,
                // blur stays null and FastBlur runs; the stack trace is printed only when
                // debugging is on.
                if (radius < 25) {
                    try {
                        blur = RenderScriptBlur.blur(AppContext.getInstance().getApplication(), bitmap, radius);
                    } catch (RSRuntimeException e) {
                        if (Logger.debug) {
                            e.printStackTrace();
                        }
                    }
                }
                if (blur == null) {
                    blur = FastBlur.blur(bitmap, radius, false, cfg);
                }
                return blur;
            }
            // A null or recycled base result gives null.
            return null;
        }
    }

}
