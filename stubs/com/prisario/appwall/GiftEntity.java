// Stands in for com.prisario.appwall.GiftEntity of the maker's app-wall (promoted apps) library
// (not published): one promoted app. Plain stand-in: the app wall never hands one out.
package com.prisario.appwall;

/**
 * A promoted app: its package, whether it is installed, and its downloaded installer file.
 */
public class GiftEntity {

    private String packageName;
    private String filePath;
    private boolean installed;

    public String getPackageName() {
        return packageName;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isDownloaded() {
        return filePath != null;
    }

    public String getFilePath() {
        return filePath;
    }
}
