package app.tab;

import java.util.List;

/** Told which tab of the bottom tab bar the user picked. */
public interface TabListener {
    void onTabSelected(List tabItems, int index);

    /** Whether the tab at index may be picked now. */
    boolean isAllowedTab(int index);
}
