/*
 * A WebView that puts a web-key check in front of page loads. While online and webKeyRequired is
 * set, loadUrl stores the URL in pendingUrl and requests a key from the server instead of loading
 * it. The callbacks receive this view: submitWebKey authorizes with the key, and markVerified and
 * disableWebKey change its flags. reloadPendingUrl then feeds the stored URL back through loadUrl,
 * which fetches it directly only if webKeyRequired has been cleared; otherwise another key request
 * starts. When offline, the no-internet listener is notified.
 */
package molo.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import gs.molo.moloapp.model.web.WebAuthHelper;

import molo.Data.Extra.NetworkUtils;
import molo.appr.OfflineService;

public class GuestBookWebView extends WebView {

    GuestBookNoInternetListener noInternetListener = null;
    MoloWebChromeClient resultListener = null;
    boolean webKeyVerified = false;
    String pendingUrl = null;
    boolean webKeyRequired = true;

    public GuestBookWebView(Context context) {
        super(context);
        // Settings and clients are skipped in the layout editor's preview.
        if (!this.isInEditMode()) this.initSettings();
    }

    public GuestBookWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) this.initSettings();
    }

    public GuestBookWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode()) this.initSettings();
    }

    private void initSettings() {
        this.setWebViewClient(new PageClient(this));
        WebSettings set = this.getSettings();
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setUseWideViewPort(false);
        set.setLoadWithOverviewMode(true);
        set.setSupportZoom(false);
        set.setBuiltInZoomControls(false);
        set.setNeedInitialFocus(false);
        // With caching off and an initial scale of 1 plus overview mode, every load comes from the
        // network and the page is fitted to the view's width.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.setInitialScale(1);
        this.setWebChromeClient(new ChromeClient(this));
    }

    // Passes the received web key on for verification.
    static void submitWebKey(GuestBookWebView view, String key) {
        WebAuthHelper.authorizeWithKey(view.getContext(), key, new GuestBookAuthCallback(view));
    }

    final void requestWebKey() {
        // Depends on OfflineService.instance and its server already existing; the answer arrives
        // in WebKeyCallback.
        OfflineService.instance.server.webKeyRequest().send(new WebKeyCallback(this));
    }

    /**
     * Always returns true, so a callback can set the flag and return the result in one expression.
     */
    static boolean markVerified(GuestBookWebView view) {
        view.webKeyVerified = true;
        return true;
    }

    /**
     * Always returns false. After this call, loadUrl no longer asks for a key and loads pages
     * directly.
     */
    static boolean disableWebKey(GuestBookWebView view) {
        view.webKeyRequired = false;
        return false;
    }

    public final void reloadPendingUrl() {
        this.loadUrl(this.pendingUrl);
    }

    public final void setNoInternetListener(GuestBookNoInternetListener listener) {
        this.noInternetListener = listener;
    }

    public final void setResultListener(MoloWebChromeClient listener) {
        this.resultListener = listener;
    }

    @Override
    public void loadUrl(String url) {
        if (NetworkUtils.isNetworkAvailable(this.getContext())) {
            // Every online load clears the verification flag, so each page is verified again.
            webKeyVerified = false;
            if (webKeyRequired) {
                pendingUrl = url;
                Log.i("Quinn", "\u8981webkey \u4e26\u958bweb\u505a\u9a57\u8b49");
                requestWebKey();
            } else {
                super.loadUrl(url);
            }
        } else {
            // setNoInternetListener must have been called before loading while offline, because
            // the listener field starts as null.
            noInternetListener.onNoInternet();
        }
    }
}
