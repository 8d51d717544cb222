// Stands in for com.lb.library.web.CustomWebView of the maker's shared Android library (not
// published): the web view the artwork search loads its result page in.
package com.lb.library.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A plain {@link WebView} for layouts.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
