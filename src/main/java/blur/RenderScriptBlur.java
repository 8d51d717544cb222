/*
 * Blurs through RenderScript's intrinsic. The source is wrapped in an input allocation, and the
 * blur writes to an output allocation of the same type. That output is copied into a fresh
 * ARGB_8888 bitmap, so the source is left unchanged.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/** Blur with RenderScript's intrinsic (radius 1 to 25) into a new bitmap. */
public class RenderScriptBlur {

    /** Throws RSRuntimeException when RenderScript cannot run here, so a caller can fall back. */
    public static Bitmap blur(Context context, Bitmap source, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        try {
            Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, source);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // The radius is clamped to the intrinsic's range: 40 becomes 25, and 0 becomes 1.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.setInput(input);
            script.forEach(output);
            output.copyTo(out);
            return out;
        } catch (RSRuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new RSRuntimeException(String.valueOf(t));
        } finally {
            // The context is created on each call and destroyed here on success and failure alike.
            if (rs != null) {
                rs.destroy();
            }
        }
    }
}
