/*
 * Shows a single web page, passed in the intent extras under "URL", in a zoomable web view with a
 * connection-failure panel and a retry button. loadUrl stores the address and checks the network,
 * then either starts loading with the progress indicator or goes straight to the failure view.
 * onWebviewLoadDone and onWebviewLoadError switch between the web view and the hint, and reload
 * repeats the last stored address.
 */
package molo.membershipcard.mymembershipcard;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.Data.Extra.NetworkUtils;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.resources.StringResources;
import molo.webview.MoCardNoInternetListener;
import molo.webview.MoCardWebView;

public class EventImageActivity extends moloProcActivity
{
  public static final String TAG = "SimgleWebViewActivity";
  public MoCardWebView wv_Explorer;
  public LinearLayout ll_ConnetFailHint;
  public TextView tv_ErrorMsg;
  Activity m_Activity = null;
  FrameLayout layout;
  LinearLayout.LayoutParams lp_content;
  Button btn_Retry;
  MoCardNoInternetListener webClient;
  String url;
  /**
   * Reset to false each time loadUrl starts a load.
   */
  boolean isLoadError = false;
  boolean isMove = false;
  float posX = 0.0F;
  float posY = 0.0F;
  View.OnTouchListener wvTouchListener = new EventImageTouchListener(this);
  View.OnClickListener clickListener = new EventImageClickListener(this);

  private void initial()
  {
    initialWebClient();

    this.ll_ConnetFailHint.setVisibility(View.GONE);
    Bundle bundle = getIntent().getExtras();
    // Devices whose brand or manufacturer contains the checked string take the delayed path below,
    // and all others load at once.
    if ((!Build.BRAND.contains("Xiaomi")) && (!Build.MANUFACTURER.contains("Xiaomi")))
    {
      loadUrl(bundle.getString("URL"));
    }
    else
    {
      // Xiaomi devices get the page loaded after a short delay
      startLoading();

      final Bundle p = bundle;
      // The progress indicator shows during the 500 ms wait, and EventImageDelayedLoadRunnable
      // receives the same extras bundle.
      new Handler().postDelayed(new EventImageDelayedLoadRunnable(this, p), 500L);
    }
  }

  private void initialWebClient()
  {
    this.webClient = new EventImageNoInternetListener(this);
    this.wv_Explorer.setNoInternetListener(this.webClient);
    this.wv_Explorer.setResultListener(new EventImageResultListener(this));

    // Zoom, overview mode and wide viewport let the page be scaled to fit the screen and zoomed.
    this.wv_Explorer.getSettings().setSupportZoom(true);
    this.wv_Explorer.getSettings().setLoadWithOverviewMode(true);
    this.wv_Explorer.getSettings().setBuiltInZoomControls(true);
    this.wv_Explorer.getSettings().setUseWideViewPort(true);
  }

  @Override
  @JavascriptInterface
  public void onBackPressed()
  {
    finish();
  }

  final void loadUrl(String url) {
    this.url = url;
    // When offline, no load is attempted and the error view appears at once, so reload is how the
    // page comes back once a network is available.
    if (NetworkUtils.isNetworkAvailable(this))
    {
      this.wv_Explorer.loadUrl(url);
      this.isLoadError = false;
      startLoading();
    }
    else
    {
      onWebviewLoadError();
    }
  }

  final void onWebviewLoadDone()
  {
    stopLoading();
    this.wv_Explorer.setVisibility(View.VISIBLE);
    this.ll_ConnetFailHint.setVisibility(View.GONE);
  }

  final void onWebviewLoadError()
  {
    stopLoading();
    this.wv_Explorer.setVisibility(View.GONE);
    this.ll_ConnetFailHint.setVisibility(View.VISIBLE);
    this.tv_ErrorMsg.setText(StringResources.getString(R.string.hint_AllConnectFail));
  }

  final void reload()
  {
    // Repeats the last address, which loadUrl stores even when it fails offline.
    loadUrl(this.url);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    m_Activity = this;
    layout = (FrameLayout)getLayoutInflater().inflate(R.layout.membershipcard_fillwebview_activity, null);
    wv_Explorer = ((MoCardWebView)layout.findViewById(R.id.wv_Explorer));
    ll_ConnetFailHint = ((LinearLayout)layout.findViewById(R.id.ll_ConnetFailHint));
    tv_ErrorMsg = ((TextView)layout.findViewById(R.id.tv_ErrorMsg));
    // -1 is MATCH_PARENT for both width and height.
    lp_content = new LinearLayout.LayoutParams(-1, -1);
    btn_Retry = ((Button)layout.findViewById(R.id.btn_Retry));
    btn_Retry.setOnClickListener(clickListener);
    wv_Explorer.setOnTouchListener(wvTouchListener);

    initial();
    setView(layout);
  }
}
