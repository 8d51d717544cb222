/*
 * Extends the gradient theme with an optional background picture. When imagePath is set, the
 * background is a blurred bitmap, loaded lazily into the inherited bitmap field and then reused.
 * When imagePath is null it falls back to the parent's gradient. The constructor's defaults set a
 * dark grey base, so the isWhite()-based colours take their non-white branches unless baseColor is
 * changed.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import themecore.Theme;

import util.AppContext;
import util.DensityUtils;

public class ImageThemeItem extends GradientThemeItem {

    public ImageThemeItem(){
        // Defaults: yellow title and accent on a flat 0xFF474747 base, because both gradient stops
        // are the same colour.
        titleColor = 0xFFFFCF4D;
        accentColor = 0xFFFFCF4D;
        baseColor = 0xFF474747;
        gradientEndColor = 0xFF474747;
    }

    @Override
    public int getType() {
        return 100;
    }

    @Override
    public boolean prepareImage(Context context) {
        // The bitmap is loaded once and cached. The method returns false when loading yields null,
        // and a later call retries the load.
        if (bitmap == null) {
            bitmap = BitmapUtils.loadBlurredBitmap(imagePath, 0);
        }
        return bitmap != null;
    }

    @Override
    public Drawable createBackgroundDrawable() {
        // Without an image path this draws the same diagonal gradient as the parent class.
        if (imagePath == null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
            gradientDrawable.setColors(new int[]{
                    baseColor, gradientEndColor
            });
            return gradientDrawable;
        }
        // The bitmap is loaded here as well, so the background still works when prepareImage() was
        // never called.
        if (bitmap == null) {
            bitmap = BitmapUtils.loadBlurredBitmap(imagePath, 0);
        }
        // The bitmap is wrapped together with a translucent black at alpha 0x1A.
        return new TintedBitmapDrawable(bitmap, 0x1A000000);
    }

    @Override
    public Theme copy(int type, boolean forSave) {
        // Unlike the parent, this copies through setters and includes imagePath. The cached bitmap
        // is shared only when forSave is true; otherwise the copy reloads it lazily from the path.
        AbstractColorTheme newTheme = type == 99 ? new CustomThemeItem(getType())
                : new ImageThemeItem();
        newTheme.setBaseColor(baseColor);
        newTheme.setGradientEndColor(gradientEndColor);
        newTheme.setImagePath(imagePath);
        newTheme.setTitleColor(titleColor);
        newTheme.setAccentColor(accentColor);
        if (forSave) newTheme.setBitmap(bitmap);
        return newTheme;
    }

    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public Object createCornerDrawable(int type) {
        if (imagePath == null) {
            // This fallback runs top-left to bottom-right, unlike the parent's bottom-left to
            // top-right; the corner radius rules by type are the same.
            GradientDrawable cornerDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{baseColor, gradientEndColor});
            float radius;
            if (type == 0) {
                radius = 0;
            } else if (type == 2) {
                radius = DensityUtils.dpToPx(AppContext.getInstance().getApplication(), 12.0f);
            } else {
                radius = DensityUtils.dpToPx(AppContext.getInstance().getApplication(), 4.0f);
            }
            cornerDrawable.setCornerRadius(radius);
            return cornerDrawable;
        } else {
            // getSourceType() returns 1 in this class, so the raw path is returned unless a
            // subclass reports 0, in which case the path is prefixed as an asset location.
            if (getSourceType() == 0) {
                return "/android_asset/" + imagePath;
            }
            return imagePath;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageThemeItem that = (ImageThemeItem) o;
        // Equality uses only the type and the image path; TextUtils.equals treats two nulls as
        // equal, so two items with no path match whatever their colours.
        return getType() == that.getType()
                && TextUtils.equals(imagePath, that.imagePath);
    }
}
