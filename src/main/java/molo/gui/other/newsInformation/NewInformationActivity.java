/*
 * Screen that lists news inside a PullToRefreshLayout. On every resume it hides the list and posts
 * a first-page request to the shared model. Public callbacks then show the list, an empty-result
 * dialog or the no-network hint. Pulls go through NewsRefreshListener, and the retry button reruns
 * the first-page request. Every callback rebinds the adapter to the model's newsList, the one
 * source of rows; the content string only picks the branch.
 */
package molo.gui.other.newsInformation;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gs.molo.moloapp.handler.NewInformationHandler;
import gs.molo.moloapp.model.NewsModel;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Locale;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.gui.utils.AlertDialogPanel;

public class NewInformationActivity extends moloActivity {

	NewInformationActivity activity;
	
	FrameLayout contentView;
	PullToRefreshLayout refreshLayout;
	PullableListView newsList;
	public LinearLayout noNetHint;
	Button retryButton;
	/**
	 * Page size shared by the first-page request here and by the refresh and load-more requests in
	 * NewsRefreshListener.
	 */
	public static int pageSize = 20;
	public ProgressBar loadingBar;
	
	NewsModel newsData;
	NewInformationHandler dataService;
	/**
	 * Both listeners are built during field initialization, before onCreate; they keep only the
	 * activity and read its views and data when fired.
	 */
	RefreshListener refreshListener = new NewsRefreshListener(this);
	NewsAdapter adapter;
	View.OnClickListener retryListener = new RetryClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		activity = this;
		newsData = OfflineService.model.newsModel;		
		dataService = OfflineService.injector.getLocationManager();
		dataService.setTarget((Object) this);
		contentView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.newinformation_panel, null);
		TextView title = (TextView) contentView.findViewById(R.id.tv_title);
		title.setText(OfflineService.instance.getString(R.string.title_NewsInformation));
		refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.refreshable_view);
		newsList = (PullableListView) contentView.findViewById(R.id.lv_NewsList);
		loadingBar = (ProgressBar) contentView.findViewById(R.id.pb_loading);
		noNetHint = (LinearLayout) contentView.findViewById(R.id.ll_HintWithoutNet);
		retryButton = (Button) contentView.findViewById(R.id.btn_Retry);
		refreshLayout.setRefreshListener(refreshListener);
		retryButton.setOnClickListener(retryListener);
		adapter = new NewsAdapter(this);
    	newsList.setAdapter(adapter);
    	setView(contentView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so coming back to this screen reloads the
		// first page.
		requestNews();
	}
	
	final void requestNews() {
		newsList.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		// The request carries the default locale's country code and the page size; the result
		// comes back later through the callbacks below.
		Message msg = MessageFactory.createMessage(2001, 0, Locale.getDefault().getCountry(), pageSize, 1);
		OfflineService.model.postMessage(msg);
	}
	
	public final void showNoNetwork() {
		loadingBar.setVisibility(View.GONE);
		newsList.setVisibility(View.GONE);
		noNetHint.setVisibility(View.VISIBLE);
		// The header and the footer are both released, whichever pull is still pending.
		refreshLayout.finishLoadMore();
		refreshLayout.finishRefresh();
	}
	
	/**
	 * Content "[]" opens the empty-result dialog. "-1" changes nothing, so the list stays hidden
	 * as requestNews left it. Any other value shows the list, filled from newsData rather than
	 * from content.
	 */
	public final void showNewsResult(String content) {
		if ("[]".equals(content)) {
			final Dialog dialog = new Dialog(activity, R.style.dialog);
			AlertDialogPanel panel = new AlertDialogPanel(activity, new DialogDismissListener(this, dialog));
			panel.setMessageResId(R.string.string_noNews);
			dialog.setContentView(panel.getPanel());
			// Not cancelable, so the dialog closes only through DialogDismissListener, which also
			// leaves the activity.
			dialog.setCancelable(false);
			dialog.show();
		} else if (!"-1".equals(content)) {
			loadingBar.setVisibility(View.GONE);
			newsList.setVisibility(View.VISIBLE);		
			noNetHint.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			adapter.setItems(newsData.newsList);
		}
	}
	
	/**
	 * content must not be null, because equals is called on it. The header is released and the
	 * rows rebound whether or not anything new arrived.
	 */
	public final void onNewNewsLoaded(String content) {
		if (content.equals("[]")) {
			showToast(R.string.string_noNews);
		}
		refreshLayout.finishRefresh();
		adapter.setItems(newsData.newsList);
	}
	
	public final void onOldNewsLoaded(String content) {
		if ("[]".equals(content)) {
			showToast(R.string.string_noOldNews);
		}
		refreshLayout.finishLoadMore();
		adapter.setItems(newsData.newsList);
	}
}
