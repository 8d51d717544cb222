/*
 * Checks only the first item of the primary clip, turns it into text and returns it trimmed if it
 * starts with an http or https scheme.
 */
package prefs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads a web address the user copied.
 */
public class ClipboardLinkReader {
    private static final ClipboardLinkReader instance = new ClipboardLinkReader();

    public static ClipboardLinkReader getInstance() {
        return instance;
    }

    /** The copied text if it is an http(s) address, else null. */
    public String readLink(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) return null;
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return null;
        // coerceToText also yields text for clip items that hold a URI or an intent.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        String link = text == null ? null : text.toString().trim();
        // The prefix test is case-sensitive, so text starting with uppercase HTTP returns null.
        return link != null && (link.startsWith("http://") || link.startsWith("https://")) ? link : null;
    }
}
