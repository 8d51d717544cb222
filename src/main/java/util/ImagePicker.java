package util;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks one image through the system picker; the result arrives in the activity's
 * onActivityResult and is handed to a {@link Callback} as a content Uri.
 */
public final class ImagePicker {

    /** Gets the picked image's Uri. */
    public interface Callback {
        void onResult(Object uri);
    }

    private ImagePicker() {
    }

    public static void pick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /** True when this was the pick of that request code; a picked image goes to the callback. */
    public static boolean handleResult(int expectedCode, int requestCode, int resultCode, Intent data, Callback callback) {
        if (requestCode != expectedCode) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            callback.onResult(data.getData());
        }
        return true;
    }
}
