// Stands in for com.prisario.base.activity.BaseDialog of the maker's shared base library (not
// published): the root of the app's window (non bottom-sheet) dialogs.
package com.prisario.base.activity;

/**
 * Root of the app's window dialogs; the program's own dialog bases extend it.
 */
public class BaseDialog extends BaseDialogFragment {
}
