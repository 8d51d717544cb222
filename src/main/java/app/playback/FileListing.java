/*
 * Lists one directory for a file browser. Entries are sorted with hidden ones first, then by name
 * ignoring case. Directories are always kept, while plain files are kept only when their path ends
 * with a supported media suffix. isRootStorage tells callers when a path is the external storage
 * root.
 */
package app.playback;

import android.os.Environment;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.FileData;

import app.media.MediaExtensions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FileListing {
    public static List listDirectoryEntries(String path) {
        ArrayList arrayList = new ArrayList();
        // A null path yields an empty list rather than an exception.
        if (path == null) {
            return arrayList;
        }
        File[] files = new File(path).listFiles();
        // listFiles() returns null for missing or unreadable directories
        if (files == null) {
            files = new File[0];
        }
        // Sorting runs before filtering, so the returned list keeps the compareFiles order.
        Arrays.sort(files, (file1, file2) -> compareFiles(file1, file2));
        List<String> supportedSuffixes = MediaExtensions.getSupportedSuffixes(true);
        for (int i = 0; i < files.length; i++) {
            FileData fileData = new FileData();
            fileData.setPath(files[i].getAbsolutePath());
            fileData.setDirectory(files[i].isDirectory());
            fileData.setName(files[i].getName());
            if (!fileData.isDirectory()) {
                for (String suffix : supportedSuffixes) {
                    if (fileData.getPath().endsWith(suffix)) {
                        arrayList.add(fileData);
                    }
                }
            } else {
                arrayList.add(fileData);
            }
        }
        return arrayList;
    }

    public static boolean isRootStorage(String path) {
        // TextUtils.equals needs an exact match, so a path that differs only by a trailing slash
        // returns false, and so does a null path.
        return TextUtils.equals(path, Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** Hidden entries first, then case-insensitive by name. */
    private static int compareFiles(File first, File second) {
        boolean firstHidden = first.isHidden();
        if (firstHidden || first.getName().startsWith(".")) {
            firstHidden = true;
        }
        boolean secondHidden = second.isHidden();
        if (secondHidden || second.getName().startsWith(".")) {
            secondHidden = true;
        }
        // Example: "Movies" and "alarms" are both visible, so compareToIgnoreCase puts "alarms"
        // first. ".thumbs" and "alarms" differ in hidden state, so ".thumbs" gets -1 and sorts
        // ahead.
        return firstHidden != secondHidden ? firstHidden ? -1 : 1 : first.getName().compareToIgnoreCase(second.getName());
    }
}
