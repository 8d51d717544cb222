package app.videoplayer.prefs;

import android.os.Environment;

import java.io.File;

/**
 * Request codes of the screens the private folder and the settings start for a result, and the
 * folder cut videos are saved to.
 */
public class RequestCodes {
    /** Unlocking the private folder (the lock screen's result). */
    public static final int LOCK_REQUEST = 1846;
    public static final int LOCK_REQUEST_CODE = LOCK_REQUEST;
    public static final int REQUEST_VERIFY = LOCK_REQUEST;
    public static final int REQUEST_QUESTION = 1847;
    public static final int REQUEST_RESET_VERIFY = 1848;
    public static final int REQUEST_RESET_PASSWORD = 1849;
    public static final int REQUEST_STORAGE = 1850;
    public static final int REQUEST_STORAGE_TREE = 1851;
    public static final int SECURITY_SETTINGS = 1852;

    public static final String SAVE_DIR = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES), "VideoCut").getAbsolutePath();
}
