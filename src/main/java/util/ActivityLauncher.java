package util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import online.video.hd.videoplayer.R;

/**
 * Starts other apps' screens: the installer for a downloaded app, the share sheet for this app.
 */
public class ActivityLauncher {

    /** Opens the system installer for the downloaded APK file. */
    public static void launchApp(Activity activity, String apkPath) {
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_name), new File(apkPath));
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (RuntimeException e) {
            Logger.log("ActivityLauncher", e);
        }
    }

    /** Shares the app's name and store page as text. */
    public static void shareApp(Activity activity) {
        String text = activity.getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        } catch (RuntimeException e) {
            Logger.log("ActivityLauncher", e);
        }
    }
}
