// Stands in for com.prisario.base.activity.ContentFragment of the maker's shared base library (not
// published): a fragment an activity shows as its content and asks first about Back.
package com.prisario.base.activity;

import androidx.fragment.app.Fragment;

/**
 * A content fragment. The host activity offers Back to it first.
 */
public class ContentFragment extends Fragment {

    /** True when the fragment handled Back itself; the activity then does nothing more. */
    public boolean handleBackPressed() {
        return false;
    }
}
