package com.prisario.videoyoutube.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress on the web screen's bar, and its videos full screen when the page
 * asks.
 */
class WebChromeClientImpl extends WebChromeClient {
    private final WebVideoActivity activity;

    WebChromeClientImpl(WebVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        activity.progressBar.setProgress(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        WebVideoActivity.showCustomView(activity, view, callback);
    }

    @Override
    public void onHideCustomView() {
        activity.hideCustomView();
    }
}
