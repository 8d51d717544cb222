/*
 * Closes streams while swallowing IOException, and reads a whole stream into text. readString
 * closes its input through closeQuietly in a finally block, even when reading throws.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies 8 KB blocks until read returns -1 at the end of the stream. The bytes are
            // decoded only once all of them are in, so a UTF-8 character split across two blocks
            // still decodes whole.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            closeQuietly(in);
        }
    }
}
