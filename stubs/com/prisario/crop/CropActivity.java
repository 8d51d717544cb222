// Stands in for the crop screen of the maker's image-crop library (not published). It crops
// without user adjustment: the centred largest area of the requested aspect ratio.
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the input image to the centred largest area of the aspect ratio, scales it down to the
 * maximum size and writes it as JPEG to the output Uri; answers RESULT_OK with the output, or
 * RESULT_CANCELED when the image cannot be read or written.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = crop(intent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            setResult(RESULT_OK, new Intent().putExtra(Crop.EXTRA_OUTPUT_URI, (Uri) intent.getParcelableExtra(Crop.EXTRA_OUTPUT_URI)));
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private boolean crop(Intent intent) {
        Uri input = intent.getParcelableExtra(Crop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(Crop.EXTRA_OUTPUT_URI);
        if (input == null || output == null) {
            return false;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(input)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return false;
            }
            float aspectX = intent.getFloatExtra(Crop.EXTRA_ASPECT_X, 0);
            float aspectY = intent.getFloatExtra(Crop.EXTRA_ASPECT_Y, 0);
            int maxWidth = intent.getIntExtra(Crop.EXTRA_MAX_WIDTH, 0);
            int maxHeight = intent.getIntExtra(Crop.EXTRA_MAX_HEIGHT, 0);

            // Decode at the smallest power-of-two step that still covers the maximum size.
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            if (maxWidth > 0 && maxHeight > 0) {
                while (bounds.outWidth / (decode.inSampleSize * 2) >= maxWidth && bounds.outHeight / (decode.inSampleSize * 2) >= maxHeight) {
                    decode.inSampleSize *= 2;
                }
            }
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(input)) {
                source = BitmapFactory.decodeStream(in, null, decode);
            }
            if (source == null) {
                return false;
            }
            int width = source.getWidth();
            int height = source.getHeight();
            Rect area = new Rect(0, 0, width, height);
            if (aspectX > 0 && aspectY > 0) {
                float ratio = aspectX / aspectY;
                if (width > height * ratio) {
                    int w = Math.round(height * ratio);
                    area.set((width - w) / 2, 0, (width - w) / 2 + w, height);
                } else {
                    int h = Math.round(width / ratio);
                    area.set(0, (height - h) / 2, width, (height - h) / 2 + h);
                }
            }
            float scale = 1f;
            if (maxWidth > 0 && maxHeight > 0) {
                scale = Math.min(1f, Math.min((float) maxWidth / area.width(), (float) maxHeight / area.height()));
            }
            Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
            if (scale < 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(area.width() * scale)), Math.max(1, Math.round(area.height() * scale)), true);
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                return out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
