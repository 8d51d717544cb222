/*
 * The Builder collects filters and an optional region, then generate samples a grid of pixels,
 * buckets the allowed colours by a masked key and keeps running channel sums per bucket. The two
 * buckets with the highest counts become primary and secondary, each reduced to its average
 * colour. Zero means "no colour", and the getters replace it with the caller's default.
 */
package palette;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two most frequent colours of a bitmap region. Pixels are sampled on a grid, grouped by their
 * top 4 bits per channel, and a group's colour is the mean of its pixels. Filters drop colours.
 */
public class ColorPalette {

    public interface Filter {
        boolean isAllowed(int rgb, float[] hsl);
    }

    private final int primary;
    private final int secondary;

    private ColorPalette(int primary, int secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    /** The most frequent colour, or defaultColor when none passed the filters. */
    public int getPrimaryColor(int defaultColor) {
        // A mean colour from Color.rgb is opaque and so never 0; 0 only marks an empty slot.
        return primary != 0 ? primary : defaultColor;
    }

    public int getSecondaryColor(int defaultColor) {
        return secondary != 0 ? secondary : defaultColor;
    }

    public static class Builder {
        private static final int SAMPLES = 64;
        private final Bitmap bitmap;
        private final List<Filter> filters = new ArrayList<>();
        /**
         * The region is half-open: right and bottom are exclusive, and they default to the full
         * bitmap.
         */
        private int left, top, right, bottom;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
            right = bitmap.getWidth();
            bottom = bitmap.getHeight();
        }

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        /**
         * Bounds are clamped but not ordered; if right <= left or bottom <= top, no pixel is
         * sampled and both colours fall back to defaults.
         */
        public Builder setRegion(int left, int top, int right, int bottom) {
            this.left = Math.max(0, left);
            this.top = Math.max(0, top);
            this.right = Math.min(bitmap.getWidth(), right);
            this.bottom = Math.min(bitmap.getHeight(), bottom);
            return this;
        }

        public ColorPalette generate() {
            Map<Integer, long[]> groups = new HashMap<>();
            // Integer division: a 200-pixel-wide region gives step 3, so x takes 67 values, while
            // a region under 128 pixels wide is sampled at every pixel.
            int stepX = Math.max(1, (right - left) / SAMPLES);
            int stepY = Math.max(1, (bottom - top) / SAMPLES);
            float[] hsl = new float[3];
            for (int y = top; y < bottom; y += stepY) {
                for (int x = left; x < right; x += stepX) {
                    // Alpha is forced to full, so translucent pixels are grouped and filtered by
                    // their RGB alone.
                    int c = bitmap.getPixel(x, y) | 0xFF000000;
                    ColorUtils.colorToHSL(c, hsl);
                    if (!allowed(c, hsl)) {
                        continue;
                    }
                    // For example, 0xFF3A7BC2 keys to 0x3070C0; the sums keep full precision, so
                    // the mean is not the bucketed value.
                    long[] g = groups.get(c & 0xF0F0F0);
                    if (g == null) {
                        g = new long[4];
                        groups.put(c & 0xF0F0F0, g);
                    }
                    g[0]++;
                    g[1] += Color.red(c);
                    g[2] += Color.green(c);
                    g[3] += Color.blue(c);
                }
            }
            long[] first = null, second = null;
            for (long[] g : groups.values()) {
                // Strict greater-than keeps the group seen first on ties, and HashMap iteration
                // order decides which that is.
                if (first == null || g[0] > first[0]) {
                    second = first;
                    first = g;
                } else if (second == null || g[0] > second[0]) {
                    second = g;
                }
            }
            return new ColorPalette(mean(first), mean(second));
        }

        private boolean allowed(int color, float[] hsl) {
            for (Filter filter : filters) {
                if (!filter.isAllowed(color, hsl)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * g[0] is at least 1 for every stored group, so the division never hits zero.
         */
        private static int mean(long[] g) {
            return g == null ? 0 : Color.rgb((int) (g[1] / g[0]), (int) (g[2] / g[0]), (int) (g[3] / g[0]));
        }
    }
}
