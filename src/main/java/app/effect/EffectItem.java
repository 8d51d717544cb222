package app.effect;

/**
 * A visual effect style of the music screen: its title, icon, blurred icon and colour resources.
 */
public class EffectItem {
    private final int titleRes, iconRes, blurIconRes, colorRes;

    public EffectItem(int titleRes, int iconRes, int blurIconRes, int colorRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.blurIconRes = blurIconRes;
        this.colorRes = colorRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBlurIconRes() {
        return blurIconRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
