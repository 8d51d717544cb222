// Stands in for com.prisario.base.activity.BaseDialogFragment of the maker's shared base library
// (not published): the root of all the app's dialogs.
package com.prisario.base.activity;

import androidx.fragment.app.DialogFragment;

/**
 * Root of the app's dialogs, so that any of them can be held and shown through one type.
 */
public class BaseDialogFragment extends DialogFragment {
}
