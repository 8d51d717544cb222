// Stands in for com.prisario.privacy.PrivacyPolicyActivity of the maker's privacy-policy screen
// library (not published): shows the policy page in a web view.
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import policy.PrivacyPolicyConfig;

/**
 * The privacy policy page under the configured title; Chinese locales get the China address
 * when one is set.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    public static void open(Activity activity, PrivacyPolicyConfig config) {
        boolean chinese = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        String url = chinese && config.getChinaUrl() != null ? config.getChinaUrl() : config.getUrl();
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class)
                .putExtra(EXTRA_TITLE, config.getTitle())
                .putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
