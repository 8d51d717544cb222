/*
 * Shows a web page in a WebView, with the URL and a title string resource passed in by start(),
 * and supports the page's full-screen video. showCustomView puts the page's view into a container
 * on the window's decor view and sets the full-screen window flag. hideCustomView undoes both
 * steps and tells the page through the stored callback. The back key first leaves full screen,
 * then walks back through the web history, then closes the activity.
 */
package com.prisario.videoyoutube.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;

import online.video.hd.videoplayer.R;

public class WebVideoActivity extends BaseActivity {
	protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * onCreate replaces this with the KEY_URL extra.
	 */
	private String url = "https://www.youtube.com/feed/trending";
	private String title;

	WebView webView;
	ProgressBar progressBar;
	private TextView titleView;
	private ImageView backView;

	View customView;
	FrameLayout customViewContainer;

	WebChromeClient.CustomViewCallback customViewCallback;

	/**
	 * These extra keys must match the ones onCreate reads; titleId is a string resource id.
	 */
	public static void start(Context context, String url, int titleId) {
		Intent intent = new Intent(context, WebVideoActivity.class);
		intent.putExtra("KEY_URL", url);
		intent.putExtra("KEY_NAME", titleId);
		context.startActivity(intent);
	}

	// Shows the page's full-screen view above the window content.
	static void showCustomView(WebVideoActivity activity, View view,
			WebChromeClient.CustomViewCallback callback) {
		// Only one full-screen view is shown at a time; a second request is refused at once by
		// reporting it as hidden.
		if (activity.customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
		activity.customViewContainer = new FullscreenHolder(activity);
		activity.customViewContainer.addView(view, fullScreenParams);
		decorView.addView(activity.customViewContainer, fullScreenParams);
		// The view and callback are kept so hideCustomView can remove the container and notify the
		// page.
		activity.customView = view;
		activity.setFullScreen(false);
		activity.customViewCallback = callback;
	}

	// true leaves full screen, false enters it
	private void setFullScreen(boolean restore) {
		int flags = restore ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// The mask limits the change to FLAG_FULLSCREEN; a value of 0 clears only that flag.
		getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	final void hideCustomView() {
		if (customView == null)
			return;
		setFullScreen(true);

		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		decorView.removeView(this.customViewContainer);
		// The fields are cleared before the callback runs, so showCustomView accepts a new view
		// afterwards.
		this.customViewContainer = null;
		this.customView = null;
		this.customViewCallback.onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setupWindow();

		titleView = (TextView)findViewById(R.id.tv_web_view_title);
		backView = (ImageView) findViewById(R.id.img_web_view_back);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		url = getIntent().getStringExtra("KEY_URL");
		// KEY_NAME must hold an existing string resource id; getString throws for an id that does
		// not exist, such as the default 0.
		title = getString(getIntent().getIntExtra("KEY_NAME", 0));

		titleView.setText(title);

		WebChromeClient webChromeClient = new WebChromeClient();

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		// Pages are always fetched from the network rather than the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(webChromeClient);
		WebViewClient client = new WebViewClientImpl(this); 

		webView.setWebViewClient(client);

		// This client replaces the plain WebChromeClient set above.
		webView.setWebChromeClient(new WebChromeClientImpl(this));
		webView.loadUrl(url);
		
		backView.setOnClickListener(new BackClickListener(this));
	}

	public boolean onKeyUp(final int keyCode, KeyEvent keyEvent) {
		boolean result = false;
		switch (keyCode) {
		// Back is consumed in all three cases; every other key goes to the superclass.
		case KeyEvent.KEYCODE_BACK:
			if (customView != null)
				hideCustomView();
			else if (webView.canGoBack()) {
				webView.goBack();
			} else
				finish();
			result = true;
			break;
		default:
			result = super.onKeyUp(keyCode, keyEvent);
			break;
		}
		return result;
	}

	@Override
	protected void onStop() {
		super.onStop();
		webView.reload();
	}
}
