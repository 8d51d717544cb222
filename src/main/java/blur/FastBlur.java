/*
 * Blurs a bitmap's pixels held in an int array. Each of three passes runs a box blur along rows
 * into a scratch buffer, then along columns back into the pixel array. After the last pass the
 * result sits in pixels and is written back to the bitmap.
 */
package blur;

import android.graphics.Bitmap;

/**
 * Blur in plain Java: three box-blur passes across and down, which come close to a Gaussian of
 * the given radius.
 */
public class FastBlur {

    public static Bitmap blur(Bitmap source, int radius, boolean reuseSource, Bitmap.Config config) {
        // When the source is not to be reused, or is immutable, the blur works on a mutable copy
        // in the requested config and the caller's bitmap is left untouched.
        Bitmap bitmap = reuseSource && source.isMutable() ? source : source.copy(config, true);
        // A radius under 1 skips the blur but still returns the copy when one was made; a null
        // copy is returned as is.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass uses a third of the radius, at least 1: radius 9 gives 3, and radius 2 gives
        // 1.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, r, true);
            boxBlur(temp, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            // Sums the first window, centred on index 0, where clamp repeats the edge pixel: for r
            // = 1 that is src[0] twice plus src[1].
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                // Alpha is read with >>> so its top bit is not sign-extended into the sum.
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            int div = 2 * r + 1;
            // Writes the truncated average for i, then slides the window one step by dropping the
            // pixel at i - r and adding the one at i + r + 1, so the cost per line does not grow
            // with r.
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
