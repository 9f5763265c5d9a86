/*
 * Verifies a membership code by loading a verify URL in a WebView that this class never adds to a
 * layout. The code comes from the "Verify" intent extra and is turned into a URL by the
 * NewsCategory model from the service config. handleVerifyUrl maps a reached URL to a listener
 * call, a result code and finish(). A missing or empty code reports onError and finishes at once
 * with RESULT_NO_CODE.
 */
package molo.membershipcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import gs.molo.moloapp.model.news.NewsCategory;
import molo.appr.OfflineService;
import molo.appr.moloProcActivity;
import molo.gui.utils.listener.DialogDismissListener;

public class MembershipGuestbookVerifyActivity extends moloProcActivity
implements DialogDismissListener {
    MembershipGuestbookVerifyActivity verifyActivity=null;
    NewsCategory model = null;
    WebView webView =null;

    // checks the url reached by the verify page and finishes with the matching result
    static void handleVerifyUrl(MembershipGuestbookVerifyActivity activity, String url) {
        if (NewsCategory.isVerifySuccessUrl(url)) {
            NewsCategory.verifyListener.onSuccess();
            activity.setResult(NewsCategory.RESULT_SUCCESS);
            activity.finish();
        } else if (NewsCategory.getUrlParameter(url, "RV") != null) {
            String rv = NewsCategory.getUrlParameter(url, "RV");
            if (rv != null && rv.equals("0")) {
                NewsCategory.verifyListener.onFailed("RV=0");
                activity.setResult(NewsCategory.RESULT_FAILED);
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        verifyActivity = this;
        // init
        model = OfflineService.core.serviceConfig.getNewsCategory();

        // new webview
        webView = new WebView(this);
        // set property
        NewsCategory.applySettings(webView.getSettings());

        // get arguent
        String code = getIntent().getStringExtra("Verify");

        if (!TextUtils.isEmpty(code))
        {
            // good code, go to verify

            String verifyURL = model.getVerifyUrl(code);

            VerifyWebViewClient client = new VerifyWebViewClient(this);
            webView.setWebViewClient(client);

            // load url
            webView.loadUrl(verifyURL);
        }
        else
        {// invalid code
            // The listener receives RESULT_CANCELED, while the activity's own result is
            // RESULT_NO_CODE.
            NewsCategory.verifyListener.onError(RESULT_CANCELED);
            this.setResult(NewsCategory.RESULT_NO_CODE);
            finish();
        }
    }

    @Override
    public void dialogDissmiss() {
    }
}
