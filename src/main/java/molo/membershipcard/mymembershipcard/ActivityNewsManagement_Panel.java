/*
 * Runs the news-management area inside MyMembershipCardActivity. It looks up its views in the
 * host's content view, loads a news-list page into a MoCardWebView and registers itself as that
 * page's "MoloAppInterface" script bridge. Page scripts call back in to go back, show alerts,
 * change the title panel and open a photo chooser, and each call posts its UI work to a helper
 * runnable on the UI thread. A photo upload runs in order: openFileChooser builds the upload
 * parameters, the host passes a result to onStartActivityForResult to attach the photo and
 * subscribe to the image controller, and the first controller response unsubscribes.
 */
package molo.membershipcard.mymembershipcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

import gs.molo.moloapp.controller.vipcard.ImageFileController;
import gs.molo.moloapp.controller.vipcard.callback.ImageFileCallback;
import gs.molo.moloapp.model.news.NewsCategory;
import molo.Data.Extra.TempFilePath;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.upload.FileUploadParam;
import molo.webview.MoCardNoInternetListener;
import molo.webview.MoCardWebView;

public class ActivityNewsManagement_Panel  
	implements  ImageFileCallback
{
	MyMembershipCardActivity activity;
	
	private MoCardNoInternetListener webviewInterface;
	
	  
	  /**
	   * Created by openFileChooser and given its file in onStartActivityForResult, so the chooser
	   * must run before a result is passed in.
	   */
	  private FileUploadParam m_webFileObj = null;
	  private ImageFileController m_Controller = null;
	  private NewsCategory m_webManager;
	 
	  TextView tvTitle;
	  View btnTitle;
	  
	  FrameLayout m_flSearchPanel;
	  View viewSelectList;
	  View btnAll;
	  View btnOnline;
	  View btnOffline;
	  
	View ll_ActivityNewsConnetFailHint;
	MoCardWebView  wv_ActivityNews;
	Button btn_ActivityNewsRetry;
	
	String url = "";
	
	public ActivityNewsManagement_Panel(MyMembershipCardActivity activity)
	{
		this.activity = activity;
		
		ll_ActivityNewsConnetFailHint = activity.contentView.findViewById(R.id.ll_ActivityNewsConnetFailHint);
		wv_ActivityNews = (MoCardWebView)activity.contentView.findViewById(R.id.wv_ActivityNews);
		btn_ActivityNewsRetry = (Button)activity.contentView.findViewById(R.id.btn_ActivityNewsRetry);
		// clickListener is a field initializer, and those run before this constructor body, so the
		// listener already exists here.
		btn_ActivityNewsRetry.setOnClickListener(clickListener);
		
		  tvTitle = (TextView)activity.contentView.findViewById(R.id.tv_newsManagerTitle);
		  btnTitle = activity.contentView.findViewById(R.id.btn_newsmanager_searchTitle);
		  btnTitle.setOnClickListener(clickListener);
		  
		  viewSelectList = activity.contentView.findViewById(R.id.ll_newsmanager_search_block);
		  // The search block starts hidden, and resetUI hides it again on every reload.
		  viewSelectList.setVisibility(View.GONE);
		  m_flSearchPanel = (FrameLayout)activity.contentView.findViewById(R.id.fl_newsmanager_search_panel);
		  m_flSearchPanel.setVisibility(View.VISIBLE);
		  
		  btnAll = activity.contentView.findViewById(R.id.btn_showallNews);
		  btnAll.setOnClickListener(clickListener);
		  btnOnline = activity.contentView.findViewById(R.id.btn_showOnline);
		  btnOnline.setOnClickListener(clickListener);
		  btnOffline = activity.contentView.findViewById(R.id.btn_showOffline);
		  btnOffline.setOnClickListener(clickListener);
		  
		  
		  m_openDialog = new Dialog(activity, R.style.dialog);
		  m_alert = new AlertDialog.Builder(activity);
		  
		// initial needs wv_ActivityNews, which is looked up above, so it has to come last.
		initial();
	}
	
	private void initial()
	  {
	    m_webManager = OfflineService.modelManager.vipCardModel.getNewsCategory();
	    this.m_Controller = OfflineService.controllerManager.getVipCardControllers().getImageFileController();
	    initialWebClient();
	  }
	
	private void initialWebClient()
	  {
	    this.webviewInterface = new NewsPanelNoInternetListener(this);
	    this.wv_ActivityNews.setNoInternetListener(this.webviewInterface);
	    // The page reaches every @JavascriptInterface method of this object under this name. Those
	    // calls arrive off the UI thread, which is why each of them posts a runnable instead of
	    // touching views directly.
	    this.wv_ActivityNews.addJavascriptInterface(this, "MoloAppInterface");
	    this.wv_ActivityNews.setResultListener(new NewsPanelResultListener(this));
	  }
	
	final void loadNews(int type)
	  {
	 
		// An empty URL means nothing loads, and the failure hint keeps whatever visibility it had.
		url = m_webManager.getNewsUrl(type);
	    if (url.equals("")) {
	      return;
	    }
	
	    // the timestamp keeps the page from being served from cache
	    wv_ActivityNews.loadUrl(url + "&tmp=" + System.currentTimeMillis());
	    ll_ActivityNewsConnetFailHint.setVisibility(View.GONE);
	  }
	
	@JavascriptInterface
	  public void onBackPressed(int type)
	  {
	    // Back navigation goes to the runnable only when the page reports type 0 or less and no
	    // failure hint is showing. For example, type 1, or type 0 while the hint is visible,
	    // closes the host activity.
	    if ((type <= 0) && (this.ll_ActivityNewsConnetFailHint.getVisibility() != View.VISIBLE)) {
	      this.activity.runOnUiThread(new NewsPanelBackRunnable(this));
	    } else {
	      this.activity.finish();
	    }
	  }
	@JavascriptInterface
	  public void showAppAlert(String title, String content, String btn_labelName)
	  {
	    this.activity.runOnUiThread(new NewsPanelAlertRunnable(this, btn_labelName, content, title));
	  }
	
	@JavascriptInterface
	  public void titlePanelStates(int isEnable)
	  {
	    this.activity.runOnUiThread(new NewsPanelTitleStateRunnable(this, isEnable));
	  }
	
	public void reload()
	  {
		resetUI();
	    // titlePanelStates only posts a runnable, so the title change lands after this method
	    // returns, while loadNews below runs at once.
	    titlePanelStates(0);
	    loadNews(NewsCategory.DEFAULT_TYPE);
	  }
	public void resetUI()
	  {
	    viewSelectList.setVisibility(View.GONE);
	  }
	
	@Override
	public void response_ImageFileSuccess(Object data)
	  {
	    // Only Integer data is treated as upload progress. Other data is ignored but still ends
	    // the subscription below.
	    if ((data instanceof Integer))
	    {
	      final int progress = ((Integer)data).intValue();
	      this.activity.runOnUiThread(new NewsPanelUploadProgressRunnable(this, progress));
	    }
	    // After this, controller responses no longer reach the panel until
	    // onStartActivityForResult subscribes it again for the next photo.
	    m_Controller.removeCallback(this);
	  }
	
	@Override
	public void response_ImageFileError(int result)
	  {
	    this.activity.runOnUiThread(new NewsPanelUploadErrorRunnable(this, result));
	    m_Controller.removeCallback(this);
	  }
	
	public void onStartActivityForResult(int requestCode)
	  {
	    // -1 is Android's RESULT_OK. Any other value, such as a cancelled capture, leaves the
	    // upload untouched.
	    if (requestCode == -1)
	    {
	      // The photo is read from the shared temp path, whichever step produced it. A missing
	      // file only logs an error and starts no upload.
	      File f = new File(TempFilePath.photoPath);
	      if (f.exists())
	      {
	        m_webFileObj.setFile(f);
	        // The parameters go to the controller class as static state first, and then this panel
	        // subscribes for the response.
	        ImageFileController.setUploadParam(m_webFileObj);
	        this.m_Controller.addCallback(this);
	      }
	      else
	      {
	        Log.e(getClass().getName(), "file not exist");
	      }
	    }
	  }
	

	/**
	 * Field initializers run before the constructor body, so this null is replaced by the
	 * constructor's assignment and does not overwrite it.
	 */
	Dialog m_openDialog = null;
	  private AlertDialog.Builder m_alert = null;
	  
	  @JavascriptInterface
	  public void openFileChooser(final int maxUploadCount, String acceptType)
	  {
	    this.m_webFileObj = new FileUploadParam(maxUploadCount, acceptType);
	    // NewsPanelFileChooserListener receives the index of the tapped item, so the order
	    // matters: camera first, album second.
	    String[] item = { this.activity.getString(R.string.talking_Photo), this.activity.getString(R.string.select_From_Album2) };
	    // The builder is shared across calls. Each call replaces its items and its cancel button
	    // before a new dialog is shown.
	    this.m_alert.setItems(item, new NewsPanelFileChooserListener(this));
	    this.m_alert.setNeutralButton(this.activity.getString(R.string.cancel), null);
	    // Page scripts call this on a background thread, so the dialog is shown on the UI thread.
	    this.activity.runOnUiThread(new Runnable() {
	      @Override
	      public void run() {
	        m_alert.show();
	      }
	    });
	  }
	  
	  View.OnClickListener clickListener = new NewsPanelClickListener(this);
	

}
