/*
 * Settings come in through chained setters, then the caller fills the live tag and image lists
 * from the getters and sets the text. pickImage and handleImageResult share one request code with
 * ImagePicker, while submit starts a chooser under a second code that handleSubmitResult checks.
 * The setters must run before submit, because the body, subject, recipient and FileProvider
 * authority are all read there.
 */
package feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import util.ImagePicker;
import util.IoUtils;

/**
 * Composes the feedback e-mail: the chosen tags and the text, the app and device, and the picked
 * images as attachments (copied to the cache and shared through the app's FileProvider). submit
 * hands it to the user's mail app; the return from there counts as sent.
 */
public class FeedbackManager {
    /**
     * Distinct request codes keep the image picker's result apart from the mail chooser's when the
     * activity routes its results here.
     */
    private static final int REQUEST_PICK = 3101;
    private static final int REQUEST_SUBMIT = 3102;

    private final Activity activity;
    /**
     * Returned live by getImageUris, so callers add and remove picks directly; submit reads them
     * in list order.
     */
    private final List<Uri> imageUris = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private String appName;
    private String versionName;
    private String fileProvider;
    private String target;
    private String content;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
    }

    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public FeedbackManager setFileProvider(String authority) {
        this.fileProvider = authority;
        return this;
    }

    public FeedbackManager setFeedbackTarget(String target) {
        this.target = target;
        return this;
    }

    public List<Uri> getImageUris() {
        return imageUris;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void pickImage() {
        ImagePicker.pick(activity, REQUEST_PICK);
    }

    public boolean handleImageResult(int requestCode, int resultCode, Intent data, ImagePicker.Callback callback) {
        return ImagePicker.handleResult(REQUEST_PICK, requestCode, resultCode, data, callback);
    }

    /** True when the mail app has returned: the feedback counts as sent. */
    public boolean handleSubmitResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is compared, so any result code from the chooser counts.
        return requestCode == REQUEST_SUBMIT;
    }

    public void submit() {
        StringBuilder body = new StringBuilder();
        // Each tag becomes a hashtag followed by a space, e.g. tags crash and ui give "#crash #ui
        // ".
        for (String tag : tags) {
            body.append('#').append(tag).append(' ');
        }
        // A null content becomes empty, while appName and versionName are appended as they are, so
        // an unset one appears as the text null.
        body.append("\n\n").append(content == null ? "" : content)
                .append("\n\n").append(appName).append(' ').append(versionName)
                .append("\nAndroid ").append(Build.VERSION.RELEASE).append(", ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
        ArrayList<Uri> attachments = new ArrayList<>();
        // Index i names the cache file (attachment_0.jpg, attachment_1.jpg ...); a copy that fails
        // returns null and is left out while the rest still go.
        for (int i = 0; i < imageUris.size(); i++) {
            Uri uri = copyToCache(imageUris.get(i), i);
            if (uri != null) {
                attachments.add(uri);
            }
        }
        Intent intent = new Intent(attachments.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE)
                .setType(attachments.isEmpty() ? "message/rfc822" : "image/*")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{target})
                .putExtra(Intent.EXTRA_SUBJECT, appName + " feedback")
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        if (!attachments.isEmpty()) {
            // The read grant lets the chosen mail app open the FileProvider URIs in EXTRA_STREAM.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The chooser has no title; its return arrives under REQUEST_SUBMIT for
        // handleSubmitResult.
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SUBMIT);
    }

    private Uri copyToCache(Uri source, int index) {
        // The name depends only on the index, so each submit overwrites the files the last one
        // wrote.
        File file = new File(new File(activity.getCacheDir(), "feedback"), "attachment_" + index + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            // Creates the feedback folder in the cache on first use; if it cannot, opening the
            // output stream fails and the catch returns null.
            file.getParentFile().mkdirs();
            in = activity.getContentResolver().openInputStream(source);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The authority from setFileProvider must match a FileProvider that covers this cache
            // folder, or this throws and the image is skipped.
            return FileProvider.getUriForFile(activity, fileProvider, file);
        } catch (Exception e) {
            // Any failure, such as an unreadable source or an unset authority, yields null so
            // submit drops this image.
            return null;
        } finally {
            // Both streams are closed here whether the copy succeeded or failed; either may still
            // be null.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
