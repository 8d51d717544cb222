/*
 * Installs window-insets listeners that turn system bar sizes into view padding, with each helper
 * covering a different set of edges. On every insets pass, a listener overwrites its chosen
 * padding sides with inset values, keeps the other sides as they were, and returns the insets
 * unchanged. Setting a listener replaces any listener already on the view.
 */
package app.playback;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import util.DensityUtils;

public abstract class WindowInsetsPadding {
    public static void applyInsets(View view, boolean applyTop) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View target, WindowInsetsCompat windowInsetsCompat) {
                int top = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                int left = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).left;
                int right = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).right;
                // Bottom padding is always replaced by the navigation bar's bottom inset.
                int bottom = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                // Left and right navigation-bar insets become left and right padding. The top comes
                // from the status bar only when applyTop is set.
                target.setPadding(left, applyTop ? top : target.getPaddingTop(), right, bottom);
                // Returned unchanged, so this view does not consume the insets.
                return windowInsetsCompat;
            }
        });
    }

    public static void applyHorizontalAndTopInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View target, WindowInsetsCompat windowInsetsCompat) {
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                int top = insets.top;
                // The larger side inset is applied to both sides, so the padding is symmetric. For
                // example, left 0 and right 48 give 48 on each side.
                int maxInset = Math.max(insets.left, insets.right);
                target.setPadding(maxInset, top, maxInset, target.getPaddingBottom());
                return windowInsetsCompat;
            }
        });
    }

    public static void applyRelativeHorizontalInsets(final View view, final boolean startSide) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View target, WindowInsetsCompat windowInsetsCompat) {
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                // Reads the physical left and right insets but writes relative padding, so in a
                // right-to-left layout the start side is the right edge.
                int maxInset = Math.max(insets.left, insets.right);
                // startSide picks whether the start or the end padding is replaced. The other
                // three sides keep their current values.
                if (startSide) {
                    target.setPaddingRelative(maxInset, target.getPaddingTop(), target.getPaddingEnd(), target.getPaddingBottom());
                } else {
                    target.setPaddingRelative(target.getPaddingStart(), target.getPaddingTop(), maxInset, target.getPaddingBottom());
                }
                return windowInsetsCompat;
            }
        });
    }

    public static void applyHorizontalAndBottomInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View target, WindowInsetsCompat windowInsetsCompat) {
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                int bottom = insets.bottom;
                int maxInset = Math.max(insets.left, insets.right);
                // fall back to a 16dp side margin when there is no horizontal inset
                if (maxInset == 0) {
                    // A zero inset therefore never clears the side padding. Any nonzero inset
                    // replaces the 16dp value.
                    maxInset = DensityUtils.dpToPx(target.getContext(), 16.0f);
                }
                // Top padding is kept, and bottom padding follows the system bar's bottom inset.
                target.setPadding(maxInset, target.getPaddingTop(), maxInset, bottom);
                return windowInsetsCompat;
            }
        });
    }
}
