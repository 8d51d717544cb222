package compat;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/** Tells whether the launcher can pin a shortcut that the app asks for. */
public class PinShortcutSupport {

    public static boolean isSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
