package app.popup;

import android.content.Context;

/**
 * One row of a popup menu. Its id is usually the title's string resource; items built with a
 * title string keep that instead. A row may carry an icon, a check box, a sub-menu arrow or be a
 * section title. The factory and getter names callers use for the same thing are given side by
 * side.
 */
public class MenuItem2 {
    private final int id;
    private String title;
    private String subtitle;
    private int icon;
    private boolean checkable;
    private boolean checked;
    private boolean subMenu;
    private boolean titleRow;
    private boolean disabled;

    private MenuItem2(int id) {
        this.id = id;
    }

    public static MenuItem2 create(int id) {
        return new MenuItem2(id);
    }

    public static MenuItem2 of(int id) {
        return create(id);
    }

    public static MenuItem2 create(int id, String title, int icon) {
        return new MenuItem2(id).setTitle(title).setIcon(icon);
    }

    public static MenuItem2 createSubMenu(int id) {
        MenuItem2 item = new MenuItem2(id);
        item.subMenu = true;
        return item;
    }

    public static MenuItem2 createWithArrow(int id) {
        return createSubMenu(id);
    }

    public static MenuItem2 ofSubmenu(int id) {
        return createSubMenu(id);
    }

    public static MenuItem2 createTitle(int id) {
        MenuItem2 item = new MenuItem2(id);
        item.titleRow = true;
        item.disabled = true;
        return item;
    }

    public static MenuItem2 ofTitle(int id) {
        return createTitle(id);
    }

    public static MenuItem2 createCheckable(int id, boolean checked) {
        MenuItem2 item = new MenuItem2(id);
        item.checkable = true;
        item.checked = checked;
        return item;
    }

    public static MenuItem2 ofChecked(int id, boolean checked) {
        return createCheckable(id, checked);
    }

    public MenuItem2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public MenuItem2 setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public MenuItem2 setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public int getId() {
        return id;
    }

    public int getTitleId() {
        return id;
    }

    public int getTextId() {
        return id;
    }

    public int getTitleRes() {
        return id;
    }

    public int getIconRes() {
        return icon;
    }

    /** The title string, or the string resource of the id. */
    public String getTitle(Context context) {
        return title != null ? title : context.getString(id);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean hasIcon() {
        return icon != 0;
    }

    public boolean hasCheckBox() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSubMenu() {
        return subMenu;
    }

    public boolean isTitle() {
        return titleRow;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
