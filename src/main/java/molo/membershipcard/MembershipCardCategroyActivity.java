/*
 * Shows a membership card category page in a web view and reports back how the user left it. The
 * URL comes from the news category model and is keyed by the int "BUNDLE" extra. When the device
 * is offline, a fail view with a retry button replaces the web view. Leaving with back returns
 * result 3 if the card category state is not set, and result 2 otherwise. No-internet, result and
 * click events are handled by listener objects that each receive this activity.
 */
package molo.membershipcard;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import molo.resources.StringResources;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.Data.Extra.NetworkUtils;
import molo.gui.utils.MessageDialog;
import molo.gui.utils.listener.DialogDismissListener;
import molo.webview.MoCardNoInternetListener;
import molo.webview.MoCardWebView;
import gs.molo.moloapp.controller.CardControllers;
import gs.molo.moloapp.controller.card.CardCategoryState;
import gs.molo.moloapp.model.card.NewsCategory;

public class MembershipCardCategroyActivity extends moloProcActivity implements DialogDismissListener {

	MembershipCardCategroyActivity activity;
	CardControllers cardManager;

	NewsCategory cardCategory;
	View contentView, failView, categoryButton, retryButton;

	Dialog dialog;
	MessageDialog dialogHelper;
	MoCardWebView webView;
	MoCardNoInternetListener webClient;
	String url;
	View.OnClickListener clickListener = new CategoryClickListener(this);

	/**
	 * Swaps the web view for the connection-failure view; showWebView does the reverse.
	 */
	final void showFailView() {
		webView.setVisibility(View.GONE);
		failView.setVisibility(View.VISIBLE);
	}

	final void finishOk() {
		activity.setResult(2);
		activity.finish();
	}

	/**
	 * Clears the shared category state before returning result 2, so a later exitActivity would
	 * see it as not set.
	 */
	void finishWithReset() {
		CardCategoryState.reset();
		finishOk();
	}

	/**
	 * Result 3 means no category was chosen and result 2 means one was. Both come from the static
	 * CardCategoryState, not from a field of this activity.
	 */
	final void exitActivity() {
		Log.i("GON", getClass().getName() + ":onBeforeExit");

		if (CardCategoryState.isNotSet()) {
			activity.setResult(3);
			activity.finish();
			Log.i("GON", getClass().getName() + ":onNoSetExit");
		} else {
			Log.i("GON", getClass().getName() + ":onDoneExit");
			finishOk();
		}
	}

	void showWebView() {
		failView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}

	void reload() {
		webView.loadUrl(url);
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
		finish();
	}

	@Override
	public void onBackPressed() {
		exitActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		cardManager = OfflineService.controllers.getCardControllers();
		cardCategory = OfflineService.instance.cardModel.getNewsCategory();
		contentView = activity.getLayoutInflater().inflate(R.layout.membershipcardcategroy_activity, null);
		((TextView) contentView.findViewById(R.id.tv_title)).setText(StringResources.getString(R.string.title_moCard));
		failView = contentView.findViewById(R.id.ll_ConnetFailHint);
		categoryButton = contentView.findViewById(R.id.btn_catagory);
		categoryButton.setOnClickListener(clickListener);
		retryButton = contentView.findViewById(R.id.btn_Retry);
		retryButton.setOnClickListener(clickListener);
		webView = (MoCardWebView) contentView.findViewById(R.id.wv_Explorer);
		// getInt defaults to 1 here, so a missing "BUNDLE" key counts as needing a category.
		// Example: BUNDLE 1 gives true and the layout becomes the content; BUNDLE 2 gives false
		// and setView is skipped.
		Boolean needCategroy = getIntent().getExtras().getInt("BUNDLE", 1) == 1;

		if (needCategroy)
			setView(contentView);
		dialogHelper = new MessageDialog(activity, this);
		dialogHelper.setMessage(StringResources.getString(R.string.mocard_need_categroy));
		// The dialog is built but not shown here; because it cannot be cancelled, it closes
		// through dialogDissmiss.
		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(dialogHelper.getView());
		dialog.setCancelable(false);

		Bundle bundle = getIntent().getExtras();
		// Unlike the check above, this read has no default, so Bundle gives 0 when "BUNDLE" is
		// absent.
		url = cardCategory.getCategoryUrl(bundle.getInt("BUNDLE"));
		webClient = new CategoryNoInternetListener(this);
		webView.setNoInternetListener(webClient);

		webView.setResultListener(new CategoryResultListener(this));

		// Loading starts only when a page load actually begins; the offline path shows the fail
		// view instead.
		if (NetworkUtils.isConnected(activity)) {
			webView.loadUrl(url);
			startLoading();
		} else {
			showFailView();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
