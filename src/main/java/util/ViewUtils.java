/*
 * Null-tolerant helpers for enabling, showing, selecting and tinting views, plus a one-shot layout
 * hook. Most setters do nothing on a null view; applyImageStyle and postOnLayout expect a non-null
 * view.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/**
 * Small view helpers.
 */
public class ViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) view.setBackground(drawable);
    }

    public static void setBackgroundTint(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    /** Enables or disables the view and everything inside it. */
    public static void setEnabled(View view, boolean enabled) {
        // Recursion walks the whole subtree, so every nested child gets the same state, not just
        // direct children.
        if (view == null) return;
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setViewEnabled(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    public static void setVisible(View view, boolean visible) {
        // Hidden views use GONE, so they give up their layout space rather than leaving a gap as
        // INVISIBLE would.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setHidden(View view, boolean hidden) {
        setVisible(view, !hidden);
    }

    public static void setSelected(View view, boolean selected) {
        if (view != null) view.setSelected(selected);
    }

    /** A switch drawn as a selectable image: on is selected. */
    public static void setSwitchState(View view, boolean on) {
        setSelected(view, on);
    }

    public static boolean isSelected(View view) {
        return view != null && view.isSelected();
    }

    public static void setImageColor(ImageView view, int color) {
        // The tint applies to the image drawable via a single-colour state list, so every state
        // shows the same colour.
        if (view != null) ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }

    public static void setImageTint(ImageView view, int color) {
        setImageColor(view, color);
    }

    /** Picture shortcuts: the image fills its frame, cut at the edges. */
    public static void applyImageStyle(ImageView view) {
        // Unlike the setters above, there is no null check here; the view must exist.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setClipToOutline(true);
    }

    /** Runs the job once, after the next layout pass of the view. */
    public static void postOnLayout(final View view, final Runnable r) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running the job, so later layout passes do
                // not run it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                r.run();
            }
        });
    }
}
