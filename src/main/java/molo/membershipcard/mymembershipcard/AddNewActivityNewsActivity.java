/*
 * Full-screen activity for adding a news item. It inflates a web-view layout, loads the add-news
 * page from the news category model and exposes itself to that page as "MoloAppInterface". The
 * page can go back, ask to load or save an item and open a photo chooser, and these calls post
 * helper runnables on the UI thread. Connection problems hide the web view and show a failure
 * hint, with text either from the network check in SetUIExpress or from the caller of
 * SetErrorStatus. A photo result arrives in onActivityResult, is attached to the upload parameters
 * created by openFileChooser and is handed to the image controller, whose callbacks report
 * progress or an error.
 */
package molo.membershipcard.mymembershipcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import gs.molo.moloapp.controller.vipcard.ImageFileController;
import gs.molo.moloapp.controller.vipcard.callback.ImageFileCallback;
import gs.molo.moloapp.model.news.NewsCategory;
import molo.Data.Extra.NetworkUtils;
import molo.Data.Extra.TempFilePath;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.resources.StringResources;
import molo.ser.upload.FileUploadParam;
import molo.webview.MoCardNoInternetListener;
import molo.webview.MoCardWebView;

public class AddNewActivityNewsActivity extends moloProcActivity implements ImageFileCallback
{
	AddNewActivityNewsActivity activity;
	FrameLayout layout;
	public MoCardWebView wv_Explorer;
	public LinearLayout ll_ConnetFailHint;
	public TextView tv_ErrorMsg;
	LinearLayout.LayoutParams lp_content;

	Button		btn_Retry;
	private MoCardNoInternetListener  webviewInterface = null;
	NewsCategory m_webManager;

	private static final int CAMERACAPTURE_RESULTCODE = 0;
	
	private static final int FILECHOOSER_RESULTCODE = 1;

	private FileUploadParam m_webFileObj = null;

	private ImageFileController m_Controller = null;
	  String url;
	
	private void initial()
	{
		m_webManager = OfflineService.modelManager.vipCardModel.getNewsCategory();
		this.m_Controller = OfflineService.controllerManager.getVipCardControllers().getImageFileController();
		 
		this.initialWebClient();
		 
		// An empty add-news URL returns early, so nothing loads and the loading indicator is never
		// started.
		url = m_webManager.getAddNewsUrl();

		if( url.equals("") )
		  {
		    return;
		  }
		  
		  // The load starts while wv_Explorer is still GONE from onCreate, and this method does
		  // not make it visible.
		  wv_Explorer.loadUrl(url);
		  ll_ConnetFailHint.setVisibility(View.GONE);
		  activity.startLoading();
	}
	
	private void initialWebClient() {
		webviewInterface = new AddNewsNoInternetListener(this);
		wv_Explorer.setNoInternetListener(webviewInterface);
		wv_Explorer.setResultListener(new AddNewsResultListener(this));
		// This is the name the page uses to call the @JavascriptInterface methods below.
		wv_Explorer.addJavascriptInterface(this, "MoloAppInterface");
	}
	
	
	/**
	 * Serves both the hardware back key and page scripts. With the failure hint on screen the
	 * activity closes at once. Otherwise AddNewsBackRunnable is posted to the UI thread, because a
	 * script call arrives off that thread.
	 */
	@Override
	@JavascriptInterface
	  public void onBackPressed()
	  {
	    if (this.ll_ConnetFailHint.getVisibility() == View.VISIBLE)
	    {
	      activity.finish();
	    }
	    else
	    {
	      onBackKeyPressed();
	    }
	  }
	
	public void SetUIExpress()
	{
		// Does nothing while a network is available. Only the offline case swaps the web view for
		// the hint with the generic connection-failure text.
		if(!NetworkUtils.isNetworkAvailable(activity))
		{
			Log.i(getClass().getName(), "SetUIExpress()............");
		    wv_Explorer.setVisibility(View.GONE);
		    stopLoading();
		    ll_ConnetFailHint.setVisibility(View.VISIBLE);
		    this.tv_ErrorMsg.setText(StringResources.getString(R.string.hint_AllConnectFail));
		}
	}
	
	private void onBackKeyPressed()
	  {
	    activity.runOnUiThread(new AddNewsBackRunnable(this));
	  }
	
	/**
	 * Unlike SetUIExpress, this shows the hint with the caller's message and does not check the
	 * network.
	 */
	public void SetErrorStatus(String errorMsg)
	{
		Log.i(getClass().getName(), "SetErrorStatus()............");
	    ll_ConnetFailHint.setVisibility(View.VISIBLE);
	    this.tv_ErrorMsg.setText(errorMsg);
	    wv_Explorer.setVisibility(View.GONE);
	    
	    stopLoading();
	}
	
	@JavascriptInterface
	  public void loadActive()
	  {
	    activity.runOnUiThread(new AddNewsLoadActiveRunnable(this));
	  }
	
	@JavascriptInterface
	  public void saveActive(String title)
	  {
	    activity.runOnUiThread(new AddNewsSaveActiveRunnable(this, title));
	  }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	    super.onActivityResult(requestCode, resultCode, data);
	    // -1 is RESULT_OK. requestCode is not checked, so a camera capture and an album pick are
	    // handled alike, both through the photo at TempFilePath.photoPath.
	    if (resultCode == -1)
	    {
	      File f = new File(TempFilePath.photoPath);
	      if (f.exists())
	      {
	        // m_webFileObj comes from openFileChooser, which must have run before this result
	        // arrives.
	        this.m_webFileObj.setFile(f);
	        ImageFileController.setUploadParam(this.m_webFileObj);
	        // From here on, the controller's responses reach response_ImageFileSuccess or
	        // response_ImageFileError.
	        this.m_Controller.addCallback(this);
	      }
	      else
	      {
	        Log.e(getClass().getName(), "file not exist");
	      }
	    }
	  }
	
	protected void onDestrory()
	{
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		layout = (FrameLayout)getLayoutInflater().inflate(R.layout.membershipcard_fillwebview_activity, null);
			
		wv_Explorer = (MoCardWebView) layout.findViewById(R.id.wv_Explorer);
		// Hidden here, while initial starts the load.
		wv_Explorer.setVisibility(View.GONE);
		ll_ConnetFailHint = (LinearLayout) layout.findViewById(R.id.ll_ConnetFailHint);
		tv_ErrorMsg = ((TextView)layout.findViewById(R.id.tv_ErrorMsg));
		lp_content = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		 btn_Retry = (Button)layout.findViewById(R.id.btn_Retry);
		 btn_Retry.setOnClickListener(clickListener);
		 
		 // The dialog objects are created before initial so they exist once the loaded page can
		 // call openFileChooser. The null initializers further down run before onCreate and do not
		 // reset them.
		 m_openDialog = new Dialog(activity, R.style.dialog);
		  m_alert = new AlertDialog.Builder(activity);
		  
		 initial();
		 setView(layout);	
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	

	Dialog m_openDialog = null;
	  private AlertDialog.Builder m_alert = null;
	  
	  
	  @JavascriptInterface
	  public void openFileChooser(final int maxUploadCount, String acceptType)
	  {
	    this.m_webFileObj = new FileUploadParam(maxUploadCount, acceptType);
	    String[] item = { this.getString(R.string.talking_Photo), this.getString(R.string.select_From_Album2) };
	    this.m_alert.setItems(item, new AddNewsFileChooserListener(this));
	    this.m_alert.setNeutralButton(this.getString(R.string.cancel), null);
	    // Page scripts call this on a background thread, so the dialog is shown on the UI thread.
	    this.runOnUiThread(new Runnable() {
	      @Override
	      public void run() {
	        m_alert.show();
	      }
	    });
	  }
	  
	  @Override
	  public void response_ImageFileSuccess(Object data)
	  {
	    // Only Integer data counts as progress, and only then is the subscription dropped. Any
	    // other data leaves this activity registered for later responses.
	    if ((data instanceof Integer))
	    {
	      final int progress = ((Integer)data).intValue();
	      this.activity.runOnUiThread(new AddNewsUploadProgressRunnable(this, progress));
	      this.m_Controller.removeCallback(this);
	    }
	  }
	  
	  @Override
	  public void response_ImageFileError(int result)
	  {
	    // An error always ends the subscription, after the error display is posted.
	    this.activity.runOnUiThread(new AddNewsUploadErrorRunnable(this, result));
	    this.m_Controller.removeCallback(this);
	  }
	  /**
	   * Field initializers run before onCreate, so btn_Retry gets a non-null listener there.
	   */
	  View.OnClickListener clickListener = new AddNewsClickListener(this);
	
}
