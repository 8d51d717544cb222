package deletion;

import android.content.Context;

import filedelete.DeleteEntry;

/**
 * Hears how the deletion of each entry went: onFileDeleted on the delete thread, then
 * onDeleteResult on the main thread (deleted true when the file is gone).
 */
public class DeleteListener {

    public void onFileDeleted(DeleteEntry entry, boolean deleted) {
    }

    public void onDeleteResult(Context context, DeleteEntry entry, boolean deleted) {
    }
}
