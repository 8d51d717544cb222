// Stands in for com.lb.library.dialog.DialogParams of the maker's shared Android library (not
// published): the texts of the library's permission dialogs.
package com.lb.library.dialog;

/**
 * Title and message of a permission rationale or settings dialog.
 */
public class DialogParams {

    public String title;

    public String message;
}
