package com.prisario.videoyoutube.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the web screen's links inside its WebView and hides the progress bar when a page is done.
 */
class WebViewClientImpl extends WebViewClient {
    private final WebVideoActivity activity;

    WebViewClientImpl(WebVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(android.view.View.GONE);
    }
}
