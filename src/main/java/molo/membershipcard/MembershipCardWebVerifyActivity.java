/*
 * Runs a verification page in a WebView and finishes with a result. onCreate applies
 * NewsCategory's settings to the view, gets the verify URL from the news category model, attaches
 * a WebVerifyClient that receives this activity and loads the URL. checkVerifyUrl judges a given
 * URL. A success URL calls the static verify listener's onSuccess and finishes with
 * RESULT_SUCCESS. A URL whose RV parameter is "0" calls onFail and finishes with RESULT_FAIL.
 */
package molo.membershipcard;

import android.os.Bundle;
import android.webkit.WebView;

import molo.appr.OfflineService;
import molo.appr.moloActivity;
import molo.gui.utils.listener.DialogDismissListener;
import gs.molo.moloapp.controller.CardControllers;
import gs.molo.moloapp.model.card.NewsCategory;

public class MembershipCardWebVerifyActivity extends moloActivity implements DialogDismissListener {

	MembershipCardWebVerifyActivity activity;
	CardControllers cardManager;
	NewsCategory urlProvider;
	WebView webView;

	// Finishes with a result once the loaded URL reports success or RV=0
	void checkVerifyUrl(String url) {
		if (NewsCategory.isSuccessUrl(url)) {
			NewsCategory.verifyListener.onSuccess();
			setResult(NewsCategory.RESULT_SUCCESS);
			finish();
		} else if (NewsCategory.getQueryParameter(url, "RV") != null) {
			String returnValue = NewsCategory.getQueryParameter(url, "RV");
			if (returnValue != null && returnValue.equals("0")) {
				NewsCategory.verifyListener.onFail("RV=0");
				setResult(NewsCategory.RESULT_FAIL);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		cardManager = OfflineService.controllers.getCardControllers();
		urlProvider = OfflineService.instance.cardModel.getNewsCategory();
		
		webView = new WebView(this);
		NewsCategory.applySettings(webView.getSettings());
		
		
		String url = urlProvider.getVerifyUrl(this);
		
		WebVerifyClient client = new WebVerifyClient(this);
		webView.setWebViewClient(client);
		webView.loadUrl(url);
	}
	
	
}
