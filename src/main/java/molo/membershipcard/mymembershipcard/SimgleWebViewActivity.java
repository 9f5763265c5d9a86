/*
 * Shows a single web page whose address and optional title come from the launching Intent's "URL"
 * and "Title" extras. onCreate inflates the shared card web-view layout, and initial then
 * registers the activity itself as the MoloAppInterface JavaScript object, attaches a listener
 * that switches between the web view and a connect-fail hint, and starts the load. The retry
 * button reloads the last stored url. The page can open an image through openImg and can call back
 * into either onBackPressed overload.
 */
package molo.membershipcard.mymembershipcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import molo.Data.Extra.NetworkUtils;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.webview.MoCardNoInternetListener;
import molo.webview.MoCardWebView;
import molo.webview.MoloWebChromeClient;

public class SimgleWebViewActivity extends moloProcActivity {

    public static final String TAG = "SimgleWebViewActivity";
    /*********************** Layout ***************************/
    //Layout
    View layout;
    public View ll_ConnetFailHint;
    public TextView tv_ErrorMsg;
    View btn_Retry;
    private View lay_title_bar;
    private TextView tv_title;
    //WebView
    public MoCardWebView wv_Explorer;
    Dialog m_openDialog;
    /*********************** Service ***************************/
    String url;
    protected MoCardNoInternetListener webClient;
    /*********************** Flag & Static value ***************************/
    //定議
    Activity m_Activity = null;
    boolean isLoadError = false;
    //button 點選動作選定
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_Retry:
                    reload();
                    break;
            }
        }
    };

    /**
     * Must run after wv_Explorer is assigned in onCreate. Load errors and missing network both
     * switch to the fail hint, while page-finish and verify-failed are ignored.
     */
    private void initialWebClient() {
        webClient = new MoCardNoInternetListener() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onWebviewLoadError();
                isLoadError = true;
            }

            @Override
            public void onPageLoadDone(WebView view, String url) {
                onWebviewLoadDone();
            }

            @Override
            public void onNoInternet() {
                onWebviewLoadError();
            }

            @Override
            public void onPageIsFinish(String url) {
            }

            @Override
            public void onVerifyFailed(String msg) {
            }
        };
        // Exposes this activity itself, so every public @JavascriptInterface method here,
        // including both onBackPressed overloads, can be called by the page.
        wv_Explorer.addJavascriptInterface(this, "MoloAppInterface");
        wv_Explorer.setNoInternetListener(webClient);
        wv_Explorer.setResultListener(new MoloWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }
        });
    }

    private void loadUrl(String uri) {
        // The url is stored before the network check, so a retry after an offline failure tries
        // the same address again.
        url = uri;
        if (NetworkUtils.isNetworkAvailable(this)) {
            wv_Explorer.loadUrl(uri);
            isLoadError = false;
            // The loading indicator starts only when a load is actually issued; onWebviewLoadDone
            // or onWebviewLoadError stops it.
            startLoading();
        } else {
            onWebviewLoadError();
        }
    }


    /**
     * 顯示載入完成
     */
    final void onWebviewLoadDone() {
        stopLoading();
        wv_Explorer.setVisibility(View.VISIBLE);
        ll_ConnetFailHint.setVisibility(View.GONE);
    }

    /**
     * 顯示刷新名片失敗
     */
    final void onWebviewLoadError() {
        stopLoading();
        wv_Explorer.setVisibility(View.GONE);
        ll_ConnetFailHint.setVisibility(View.VISIBLE);
        // Always shows the same generic connect-fail text, whatever the error.
        tv_ErrorMsg.setText(R.string.hint_connentFail);
    }

    /**
     * 重載
     */
    final void reload() {
        loadUrl(url);
    }

    private void setTitle(String title) {
        // A missing "Title" extra gives null here and hides the title bar.
        if (title != null) {
            lay_title_bar.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else
            lay_title_bar.setVisibility(View.GONE);
    }

    /**
     * 初始值
     */
    protected void initial() {
        initialWebClient();
        ll_ConnetFailHint.setVisibility(View.GONE);

        Bundle program = getIntent().getExtras();
        // The launching Intent must carry extras containing a "URL" string.
        loadUrl(program.getString("URL"));
        setTitle(program.getString("Title"));
    }

    @Override
    @JavascriptInterface
    public void onBackPressed() {
        // Finishes directly when there is no title bar or the fail hint is showing; otherwise it
        // passes a zero flag to onBackPressed(int), which calls finish only for a positive flag.
        if (lay_title_bar.getVisibility() == View.VISIBLE && ll_ConnetFailHint.getVisibility() != View.VISIBLE)
            onBackPressed(0);
        else
            finish();
    }

    @JavascriptInterface
    public void onBackPressed(final int modifyModel) {

        if (modifyModel > 0)
            finish();
        else
            m_Activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Activity = this;

        layout = getLayoutInflater().inflate(R.layout.membershipcard_fillwebview_activity, null);
        wv_Explorer = ((MoCardWebView) layout.findViewById(R.id.wv_Explorer));

        // Kept hidden until onWebviewLoadDone shows it.
        wv_Explorer.setVisibility(View.GONE);
        ll_ConnetFailHint = layout.findViewById(R.id.ll_ConnetFailHint);
        tv_ErrorMsg = (TextView) layout.findViewById(R.id.tv_ErrorMsg);
        btn_Retry = layout.findViewById(R.id.btn_Retry);
        btn_Retry.setOnClickListener(clickListener);

        lay_title_bar = layout.findViewById(R.id.lay_title_bar);
        tv_title = (TextView) layout.findViewById(R.id.tv_title);

        m_openDialog = new Dialog(this, R.style.dialog);

        initial();
        setView(layout);
    }

    /**
     * Called from the page's JavaScript; it passes the image address to EventImageActivity under
     * the "URL" key.
     */
    @JavascriptInterface
    public void openImg(String url) {
        Intent intent = new Intent(this, EventImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
