// Stands in for the insets listener of the maker's shared Android library (not published),
// set on TranslucentBarLinearLayout.
package com.lb.library.translucent;

import android.view.WindowInsets;

/**
 * Told the window insets each time the layout receives them.
 */
public interface InsetsListener {

    void onApplyInsets(WindowInsets windowInsets);
}
