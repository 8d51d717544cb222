/*
 * WebView reports progress from 0 to 100 while the page loads; the bar shows below 100, takes each
 * value, and goes GONE at 100.
 */
package com.prisario.videoyoutube.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the trending page's load progress on the YouTube screen's bar.
 */
class YouTubeChromeClient extends WebChromeClient {
    private final YouTubePlayActivity activity;

    YouTubeChromeClient(YouTubePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // YouTubeViewClient also hides this bar when the page finishes, so whichever comes first
        // hides it.
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        activity.progressBar.setProgress(newProgress);
    }
}
