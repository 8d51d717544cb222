package widgets;

/**
 * One home-screen widget of the app: its provider class, name and preview picture.
 */
public class WidgetInfo {
    private final Class<?> providerClass;
    private final int labelRes;
    private final int previewRes;

    public WidgetInfo(Class<?> providerClass, int labelRes, int previewRes) {
        this.providerClass = providerClass;
        this.labelRes = labelRes;
        this.previewRes = previewRes;
    }

    public Class<?> getProviderClass() {
        return providerClass;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getPreviewRes() {
        return previewRes;
    }
}
