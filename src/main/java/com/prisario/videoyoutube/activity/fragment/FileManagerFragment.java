package com.prisario.videoyoutube.activity.fragment;

import app.ui.play.LocalFolderFragment;

/**
 * File-manager tab of the drawer screen: the program's folder list. A folder opens in its own
 * screen, so the list is always at its root.
 */
public class FileManagerFragment extends LocalFolderFragment {

    public boolean isAtRoot() {
        return true;
    }
}
