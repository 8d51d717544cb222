/*
 * Boolean box delivered as the event LocalFolderFragment.onPermissionChanged uses to toggle its
 * permission tip.
 */
package app.holder;

public class FlagHolder {
    boolean flag;

    private FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public static FlagHolder of(boolean flag) {
        return new FlagHolder(flag);
    }

    public boolean getFlag() {
        return flag;
    }
}
