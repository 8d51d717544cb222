/*
 * Drives a CustomWebView for picking an image off a search page. init turns on JavaScript and DOM
 * storage, registers this object to the page under the name ImageSelector and forwards page events
 * to the state listener. After each page finishes, a script is run that catches taps on images and
 * calls select, which posts the address to the main thread. init must run before loadUrl, and the
 * owner passes pause, resume and destroy on.
 */
package d8;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lb.library.web.CustomWebView;

/**
 * Drives a web view on an image search page: reports the page state (0 started, 1 loading with
 * progress, 2 loaded, 3 failed with its description) and the address of the image the user taps.
 */
public class WebImageSearcher {

    /** The page state changed. */
    public interface WebStateListener {
        void onStateChanged(int state, int progress, String description);
    }

    /** The user tapped an image of the page. */
    public interface ImageSelectListener {
        void onImageSelected(String url);
    }

    /**
     * Listens for clicks in the capture phase, climbs from the clicked element to the nearest IMG
     * ancestor, and when that has a src cancels the click so the page does not follow it, then
     * hands the src to ImageSelector.select.
     */
    private static final String TAP_SCRIPT = "javascript:(function(){document.addEventListener('click',function(e){"
            + "var t=e.target;while(t&&t.tagName!='IMG'){t=t.parentNode;}"
            + "if(t&&t.src){e.preventDefault();e.stopPropagation();ImageSelector.select(t.src);}},true);})()";

    private final CustomWebView webView;
    private final WebStateListener stateListener;
    private final ImageSelectListener selectListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WebImageSearcher(CustomWebView webView, WebStateListener stateListener, ImageSelectListener selectListener) {
        this.webView = webView;
        this.stateListener = stateListener;
        this.selectListener = selectListener;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "ImageSelector");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                stateListener.onStateChanged(1, newProgress, null);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                stateListener.onStateChanged(0, 0, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Run on every finished page, as each newly loaded document starts without the
                // click listener.
                view.loadUrl(TAP_SCRIPT);
                stateListener.onStateChanged(2, 100, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of subresources such as single images are ignored; only a failing main
                // page reports state 3.
                if (request.isForMainFrame()) {
                    stateListener.onStateChanged(3, 0, String.valueOf(error.getDescription()));
                }
            }
        });
    }

    /** Called by the page script with the tapped image's address. */
    @JavascriptInterface
    public void select(final String url) {
        // JavaScript interface calls arrive on a WebView background thread, so the listener is
        // called on the main looper instead.
        handler.post(new Runnable() {
            @Override
            public void run() {
                selectListener.onImageSelected(url);
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void destroy() {
        // Drops select callbacks still pending, so the listener is not called after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        webView.destroy();
    }
}
