/*
 * Tracks how the agreement page load ends for AgreementActivity. An error sets pendingAgree, hides
 * the page and disables the checkbox behind the retry layout, and onPageFinished restores these
 * only while pendingAgree is false.
 */
package molo.registration;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgreementWebViewClient extends WebViewClient {

	final AgreementActivity activity;

	AgreementWebViewClient(AgreementActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!activity.pendingAgree) {
			activity.agreeCheckBox.setEnabled(true);
			activity.webView.setVisibility(View.VISIBLE);
			activity.retryLayout.setVisibility(View.GONE);
		}
		// This call sits outside the check, so the progress dialog closes whether or not an error
		// was recorded.
		activity.progressDialog.dismiss();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.pendingAgree = true;
		activity.retryLayout.setVisibility(View.VISIBLE);
		activity.agreeCheckBox.setEnabled(false);
		activity.webView.setVisibility(View.INVISIBLE);
	}
}
