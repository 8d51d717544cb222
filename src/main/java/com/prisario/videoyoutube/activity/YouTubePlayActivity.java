/*
 * Shows the trending feed page in a WebView with JavaScript, zoom controls and no caching, using
 * view and chrome clients built on this activity. The back key steps back through the web history
 * while any remains; otherwise the default back handling runs.
 */
package com.prisario.videoyoutube.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prisario.music.activity.base.BaseActivity;

import online.video.hd.videoplayer.R;

public class YouTubePlayActivity extends BaseActivity {
	private WebView webView;
	private WebViewClient webViewClient = new YouTubeViewClient(this);
	private WebChromeClient webChromeClient = new YouTubeChromeClient(this);

	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView.loadUrl("https://www.youtube.com/feed/trending");
		// Page scripts can reach this activity as the object named "android".
		webView.addJavascriptInterface(this, "android");
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		WebSettings webSettings = webView.getSettings();
		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed and the field is cleared, so nothing may use it after
		// onDestroy.
		webView.destroy();
		webView = null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("tester", "是否有上一个页面:" + webView.canGoBack());
		// Only back with history left is consumed; every other case goes to the superclass.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
