/*
 * Builds the YouTube screen from its intent, then works its WebView through Robolectric's
 * ShadowWebView. It reads the last loaded URL and settings, calls the chrome and view clients by
 * hand to stand in for page events, and presets canGoBack before sending a back key.
 */
package com.prisario.videoyoutube.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import online.video.hd.videoplayer.R;

/** The YouTube screen, started by its intent, loads the trending page with scripts on, shows its progress and goes back in its history. */
@RunWith(RobolectricTestRunner.class)
public class YouTubePlayActivityTest {

    @Test
    public void loadsTrendingShowsProgressAndBackGoesBackInThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubePlayActivity.class);
        YouTubePlayActivity screen = Robolectric.buildActivity(YouTubePlayActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://www.youtube.com/feed/trending", page.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(page.getJavascriptInterface("android"));

        ProgressBar bar = screen.findViewById(R.id.progressbar);
        // The shadow WebView loads nothing, so the chrome client is called directly with 40 to act
        // as the page's progress event.
        page.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // false means the WebView is left to load the watch link itself.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.youtube.com/watch?v=x"));
        // A finished page must hide the bar again, so onPageFinished is called with the URL that
        // was loaded.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertEquals(View.GONE, bar.getVisibility());

        page.setCanGoBack(true);
        // onKeyDown returning true, with one goBack call and no finish, shows that back steps
        // through the page history while it has one.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(screen.isFinishing());
    }
}
