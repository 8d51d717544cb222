package app.video.dialog;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Sort order of the folders (of videos and of music): by name, date or number of files, and the
 * direction. A choice is saved and the folder lists load anew.
 */
public class VideoFolderSortDialog extends VideoSortDialog {

    public VideoFolderSortDialog(BaseActivity activity) {
        super(activity, true);
    }
}
