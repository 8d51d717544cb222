package app.tab;

/** One tab of the bottom tab bar: its icon and title. */
public class TabItem {
    private final int icon;
    private final String title;

    public TabItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
