/*
 * Shows a news page for the membership card screen in a web view and wires its reload, filter and
 * page-callback behaviour. The constructor looks up the views, registers the retry and
 * pull-to-refresh handlers, exposes a JavaScript bridge, and installs listeners that switch
 * between the page and a connection-failure hint. loadNews builds the URL from the news category
 * model and the current category, stores it in newsUrl and loads it. Retry and refresh reuse that
 * stored URL. The two tab listeners toggle filter flags that choose which category loadNews
 * requests.
 */
package molo.main.membershipcard.panel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import gs.molo.moloapp.model.news.NewsCategory;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.MessageDialog;
import molo.gui.utils.dialog.DialogDismissListener;
import molo.main.membershipcard.MembershipCardFragment;
import molo.main.procFragmentActivity;
import molo.membershipcard.EventOrderListActivity;
import molo.membershipcard.mymembershipcard.EventImageActivity;
import molo.webview.MoCardNoInternetListener;
import molo.webview.MoCardWebView;
import molo.webview.MoloWebChromeClient;

public final class ActivityNews_Panel
{
	procFragmentActivity activity;
	MembershipCardFragment fragment;
	MoCardWebView webView = null;
	SwipeRefreshLayout swipeRefresh ;
	MoCardNoInternetListener webViewListener;
	Button firstTabButton, secondTabButton;
	
	NewsCategory newsSource;
	/**
	 * Stays empty until loadNews runs; retry and refresh do nothing while it is empty.
	 */
	String newsUrl = "";
	/**
	 * 目前載入的新聞類別
	 */
	int newsCategory = NewsCategory.CATEGORY_ALL;
	
	/**
	 * Filter state: both on means CATEGORY_ALL, first off means CATEGORY_SECOND, second off means
	 * CATEGORY_FIRST; the tab listeners never turn both off, since each acts only while the other
	 * flag is on.
	 */
	boolean firstFilterOn = true;
	boolean secondFilterOn = true;
	
	View failHint ,retryButton;
	
	Dialog dialog = null;

    public ActivityNews_Panel(procFragmentActivity activity, MembershipCardFragment fragment)
    {
        this.activity = activity;
        this.fragment = fragment;
        
        failHint = fragment.rootView.findViewById(R.id.ll_ActivityNewsConnetFailHint);
        
        retryButton = fragment.rootView.findViewById(R.id.btn_ActivityNewsRetry);
        
        retryButton .setOnClickListener(retryListener);
        
		webView = (MoCardWebView) fragment.rootView.findViewById(R.id.wv_ActivityNews);
		
		// One dialog is reused for every page alert; its content view is replaced each time.
		dialog = new Dialog(activity, R.style.dialog);
		
		swipeRefresh = (SwipeRefreshLayout) fragment.rootView.findViewById(R.id.layNewsSwipe);
		
		swipeRefresh.setOnRefreshListener(refreshListener);
		
		// Registered before any page loads, so the page can call the bridge's methods under the
		// name MoloAppInterface.
		webView.addJavascriptInterface(new MoloWebJsInterface(this,activity), "MoloAppInterface");
		
		resetViews();
		
		newsSource = OfflineService.instance.models.getNewsCategory();	
		
		if (!newsUrl.equals("")) {				
			webView.loadUrl(newsUrl);
		}
		
		// Error, failed verification and no internet all get the same handling: hide the page,
		// show the failure hint and stop the loading indicator; onPageLoadDone undoes the first
		// two.
		webViewListener = new MoCardNoInternetListener()
		{
			
			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode,
					String description, String failingUrl) {
				hideWebView();
				failHint.setVisibility(View.VISIBLE);
				activity.hideLoading();		
			}
			
			@Override
			public void onPageLoadDone(WebView view , String failingUrl) {
				failHint.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onVerifyFailed(String failingUrl) {
				hideWebView();
				failHint.setVisibility(View.VISIBLE);
				activity.hideLoading();		
			}
			
			@Override
			public void onNoInternet() {
				hideWebView();
				failHint.setVisibility(View.VISIBLE);
				activity.hideLoading();		
			}
			
			@Override
			public void onPageIsFinish(String failingUrl) {
				
			}
		};
		
		webView.setNoInternetListener(webViewListener);
		
		webView.setResultListener(new MoloWebChromeClient()		
				{
					@Override
					public boolean onJsAlert(String message, final android.webkit.JsResult result) {
						// The JsResult is confirmed only when the dialog is dismissed, and the
						// dialog cannot be cancelled, so the page's alert stays pending until the
						// user closes the message.
						MessageDialog msgBox=new MessageDialog(activity,new DialogDismissListener() {
							
							@Override
							public void dialogDissmiss() {
								result.confirm();
								dialog.dismiss();
							}
						});
						msgBox.setMessage(message);								
						
						dialog.setContentView(msgBox.getView());
						
						dialog.setCancelable(false);
						
						dialog.show();
						return true;
					};
					
					@Override
					public boolean onJsConfirm(String message, android.webkit.JsResult result) {
						return false;
					};
		
					@Override
					public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
						return true;
					}
					
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// Ends the loading indicator that loadNews started once the page reports
						// full progress.
						if (newProgress == 100)
						{
							activity.hideLoading();
						}
					}
				});
		
    }
    
	/**
	 * 隱藏網頁與連線失敗提示
	 */
	private void resetViews()
	{
		// Both the page and the hint stay hidden until a page callback decides which one to show.
		hideWebView();
		failHint.setVisibility(View.GONE);
		
		
		
	}
    
	final void hideWebView()
	{
		webView.setVisibility(View.INVISIBLE);
	}

	public final void loadNews()
	{		
		
		resetViews();
					
		// The URL comes from the category model with a null first argument and the current filter
		// category.
		newsUrl = newsSource.getUrl(null, newsCategory);
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				webView.loadUrl(newsUrl);
				
			}
		});										
		
		activity.showLoading();						
	}
	
	View.OnClickListener retryListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!newsUrl.equals(""))
			{
				failHint.setVisibility(View.GONE);
				webView.reload();
			}		
		}
	};
	
	
	
	
	/**
	 * 下拉更新時重新載入網頁
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
	{
	    @Override
	    public void onRefresh()
	    {
	        // 1 秒後重新載入並結束更新
	        swipeRefresh.setRefreshing(true);
	        // The Handler is created on the thread calling onRefresh, so the delayed reload runs
	        // on that thread.
	        new Handler().postDelayed(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	            	if (!newsUrl.equals(""))
	            	{
	            		webView.loadUrl(newsUrl);
	            	}
	                
	                swipeRefresh.setRefreshing(false);
	            }
	        }, 1000);
	    }
	};
	
	View.OnClickListener firstTabListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Example: with both filters on, a tap turns the first off and loads CATEGORY_SECOND;
			// a second tap restores CATEGORY_ALL; while the second filter is off, taps here do
			// nothing.
			if (firstFilterOn && secondFilterOn)
			{
				firstFilterOn = false;					
				newsCategory = NewsCategory.CATEGORY_SECOND;
				firstTabButton.setTextColor(Color.GRAY);
				loadNews();
			}
			else if (!firstFilterOn && secondFilterOn)
			{
				firstFilterOn = true;					
				newsCategory = NewsCategory.CATEGORY_ALL;
				firstTabButton.setTextColor(Color.BLUE);
				loadNews();
			}
		}
	};
	
	View.OnClickListener secondTabListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Mirror of the first tab: a tap with both filters on loads CATEGORY_FIRST, and a tap
			// with only this filter off restores CATEGORY_ALL.
			if (firstFilterOn && secondFilterOn)
			{						
				secondFilterOn = false;					
				newsCategory = NewsCategory.CATEGORY_FIRST;
				secondTabButton.setTextColor(Color.GRAY);
			
				loadNews();
			}
			else if (firstFilterOn && !secondFilterOn)
			{						
				secondFilterOn = true;					
				secondTabButton.setTextColor(Color.RED);
				newsCategory = NewsCategory.CATEGORY_ALL;
				loadNews();
			}
		}
	};
    
    /**
     * Bridge whose methods the page calls by name; it holds the panel to reach its fragment.
     */
    class MoloWebJsInterface
	{
		private procFragmentActivity activity = null;
		
		final ActivityNews_Panel panel;
		
		public MoloWebJsInterface(ActivityNews_Panel panel, procFragmentActivity activity)
		{
			this.panel = panel;
			this.activity = activity;
		}
		
		/**
	     * 供網頁使用，顯示圖片
	     */
	    @android.webkit.JavascriptInterface
	    public void openImg(final String imgUrl)
	    {
	        Intent intent = new Intent();
	        intent.setClass(activity, EventImageActivity.class);   //進入EventImageActivity.java
	        Bundle bundle = new Bundle();
	        bundle.putString("URL", imgUrl);
	        intent.putExtras(bundle);
	        activity.startActivity(intent);
	    }
		
		/**
		 * 供網頁使用，開啟外部網頁
		 */
		@android.webkit.JavascriptInterface
		public void openExURL(final String url)
		{
			if (url != null)
			{
				String http = "";
				if (!url.contains("://"))
					http = "http://";
				Uri uri = Uri.parse(http + url);
				String scheme = uri.getScheme();
				if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
					return;
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				activity.startActivity(intent);
			}
		}
	    
	    /**
	     * 供網頁使用，開啟訂單列表
	     */
	    @android.webkit.JavascriptInterface
	    public void onOrderGet(String json)
	    {
	    	if(TextUtils.isEmpty(json))
	    	{
	    		return;
	    	}
	    	
	    	Intent intent = new Intent();		
			intent.setClass(activity, EventOrderListActivity.class);  //進入EventOrderListActivity.java
			Bundle data = new Bundle();
			data.putString("JSON", json);			
			intent.putExtras(data);
			
			// Request code 2 identifies this launch when the activity receives the result.
			activity.startActivityForResult(intent, 2);
	    }
	    
	    @JavascriptInterface
		public void onBackPressed(int i)
		{
			// Only a positive value asks the fragment to go back; zero or a negative value is
			// ignored.
			if(i>0)
			{
				panel.fragment.goBack();
			}
		}
	    
	    @JavascriptInterface
		public void lockReload(final int isLock)
		{
			// Bridge calls arrive off the UI thread, so the view changes are posted; 1 locks the
			// fragment and disables pull-to-refresh, while any other value unlocks it and
			// re-enables refresh.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					panel.fragment.setLocked(isLock == 1);
					
					swipeRefresh.setEnabled(isLock != 1);
					
				}
			});
		}
	}
    
    
}
