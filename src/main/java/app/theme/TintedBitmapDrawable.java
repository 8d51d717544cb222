/*
 * Draws a bitmap scaled to cover its bounds and centre-cropped, then paints a flat overlay colour
 * on top, each step clipped to the bounds. setAlpha and setColorFilter act only on the bitmap's
 * paint, so the overlay keeps its own colour.
 */
package app.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A picture-theme background: the bitmap scaled to cover the bounds, centred and cropped, under a
 * colour overlay. A null bitmap draws the overlay only.
 */
public class TintedBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final int overlayColor;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public TintedBitmapDrawable(Bitmap bitmap, int overlayColor) {
        this.bitmap = bitmap;
        this.overlayColor = overlayColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // A recycled or zero-sized bitmap is skipped, which also keeps the scale below from
        // dividing by zero; the overlay is still drawn.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The larger ratio makes the bitmap cover both sides: a 100x50 bitmap in 300x300
            // bounds scales by 6 to 600x300 and is shifted 150 px left so its centre shows.
            float scale = Math.max(b.width() / (float) bitmap.getWidth(), b.height() / (float) bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(b.left + (b.width() - bitmap.getWidth() * scale) / 2f,
                    b.top + (b.height() - bitmap.getHeight() * scale) / 2f);
            canvas.save();
            canvas.clipRect(b);
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.restore();
        }
        canvas.save();
        canvas.clipRect(b);
        // drawColor blends with source-over, so a translucent overlay tints the picture rather
        // than replacing it.
        canvas.drawColor(overlayColor);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
