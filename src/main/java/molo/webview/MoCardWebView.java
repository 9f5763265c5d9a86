/*
 * A WebView for the card page that loads URLs directly when the network is available, recording
 * the URL and clearing the verified flag on each load. The static helpers let its clients request
 * a card key from the server or authorize through WebAuthHelper, and each passes this view to its
 * callback. When offline, the no-internet listener is notified instead of loading.
 */
package molo.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import gs.molo.moloapp.model.web.WebAuthHelper;

import molo.Data.Extra.NetworkUtils;
import molo.appr.OfflineService;

public class MoCardWebView extends WebView {

    MoCardNoInternetListener noInternetListener;
    MoloWebChromeClient resultListener;
    boolean verified = false;
    /**
     * Starts empty and holds the last URL passed to loadUrl while online; offline calls leave it
     * unchanged.
     */
    String currentUrl = "";

    public MoCardWebView(Context context) {
        super(context);
        if (!this.isInEditMode()) this.initSettings();
    }

    public MoCardWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) this.initSettings();
    }

    public MoCardWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Settings and clients are set up only outside the layout editor.
        if (!this.isInEditMode()) this.initSettings();
    }

    private void initSettings() {
        this.setWebViewClient(new MoCardClient(this));
        WebSettings set = this.getSettings();
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setUseWideViewPort(false);
        set.setLoadWithOverviewMode(true);
        set.setSupportZoom(false);
        set.setBuiltInZoomControls(false);
        set.setNeedInitialFocus(false);
        // Caching is off and an initial scale of 1 with overview mode fits the page to the view's
        // width.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.setInitialScale(1);
        this.setWebChromeClient(new MoCardChromeClient(this));
    }

    static void requestCardKey(MoCardWebView view) {
        // Requires OfflineService.instance and its server; the reply goes to MoCardKeyCallback
        // with this view.
        OfflineService.instance.server.cardRequest().send(new MoCardKeyCallback(view));
    }

    static void authorize(MoCardWebView view) {
        // Authorization runs without a key; MoCardAuthCallback receives this view to act on the
        // result.
        WebAuthHelper.authorize(view.getContext(), new MoCardAuthCallback(view));
    }

    public final void setNoInternetListener(MoCardNoInternetListener listener) {
        this.noInternetListener = listener;
    }

    public final void setResultListener(MoloWebChromeClient listener) {
        this.resultListener = listener;
    }

    @Override
    public void loadUrl(String url) {
        if (NetworkUtils.isNetworkAvailable(this.getContext())) {
            // Each online load resets verification and records the URL before the page is
            // requested.
            this.verified = false;
            this.currentUrl = url;
            super.loadUrl(url);
        } else {
            // The listener must have been set beforehand; it starts as null.
            this.noInternetListener.onNoInternet();
        }
    }
}
