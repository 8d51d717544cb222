package com.prisario.videoyoutube.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the YouTube screen's links inside its WebView and hides the progress bar when a page is
 * done.
 */
class YouTubeViewClient extends WebViewClient {
    private final YouTubePlayActivity activity;

    YouTubeViewClient(YouTubePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }
}
