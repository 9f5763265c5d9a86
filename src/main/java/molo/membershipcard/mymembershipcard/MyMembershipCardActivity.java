/*
 * Hosts the membership-card screen: one inflated layout with card, news and member-management
 * panels, each driven by its own controller that receives this activity. onCreate wires the views,
 * starts a PreloadTask thread and a global message dialog, and shows the card panel first. Tab and
 * action buttons share listener objects that are created when the activity is constructed. While
 * resumed, the activity listens to the member point center so that the update badges follow its
 * hasUpdates flag. Results from child activities are routed to the matching controller by request
 * code.
 */
package molo.membershipcard.mymembershipcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.core.CoreManager;
import gs.molo.moloapp.core.member.listener.MembershipUpdateListener;
import gs.molo.moloapp.core.member.listener.PointsUpdateListener;
import gs.molo.moloapp.messaging.MessageHelper;
import gs.molo.moloapp.os.FileUtils;

import molo.Data.Extra.NetworkUtils;
import molo.common.StringResources;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.request.DataRequester;
import molo.gui.request.PointRequester;
import molo.gui.utils.MessageDialog;
import molo.membershipcard.membershippoint.MoCardPointActivity;

/**
 * 我的會員卡頁面
 */
public class MyMembershipCardActivity extends moloProcActivity implements PointsUpdateListener, MembershipUpdateListener{
	//==============================
	//Local Variables
	//==============================
	MyMembershipCardActivity thisActivity;		 //自己(this)
	LinearLayout contentView;

	Button cardTabButton;						 //會員卡Tab
	Button newsTabButton;                        //會員最新資訊Tab 

	Button memberTabButton;                      //會員管理
	
	//-----------------------------------------------------
	//會員管理
	//-----------------------------------------------------
	Button investigateButton;				//積分調查
	TextView investigateBadge;						//積分調查的更新提示
	Button addNewsButton;					//發布最新訊息按鈕
	
	
	/**
	 * Shown and hidden together with investigateBadge whenever the point center reports updates.
	 */
	View memberNewButton;
	
	View pointCenterButton;						//點數中心按鈕
	//-----------------------------------------------------
	//
	//-----------------------------------------------------
	FrameLayout cardManagementContainer;	//會員卡面板的容器
	FrameLayout newsContainer;              //會員最新訊息的容器
	
	public FrameLayout publishNewsContainer;//發布最新訊息的容器
	
	FrameLayout memberContainer;			//會員管理面板的容器
	FrameLayout investigateContainer;			//積分調查的容器
	
	View cardView;							//會員卡管理
	View newsView;                          //會員最新訊息
	View memberView;						//會員管理
	
	//-----------------------------------------------------
	//
	//-----------------------------------------------------
	MembershipCardManager cardManager;			        //會員卡管理的控制員
	ActivityNewsManagement_Panel activityNewsPanel;    //會員最新訊息的控制員
	public final int baseRequestCode = 100; 
	final int tabCard=1;                        //會員卡Tab button
	final int tabNews =2;                       //會員最新資訊 Tab button
	
	final int tabMember = 3;					//會員管理 Tab button
	final int tabPoints = 4;					//點數中心 Tab button
	
	DisplayMetrics displayMetrics= new DisplayMetrics();
	MemberManagementPanel memberPanel;			//會員管理的面板
	public LinearLayout titlePanel = null;			//上方的標題區塊	
	ImageView qrCodeImage;						//二維碼圖形
	/**
	 * Holds one of modeCard, modeNews or modeMember and picks the back-button behaviour. It starts
	 * at 1 (modeCard), which matches the card panel that onCreate shows.
	 */
	int currentPage = 1;
	/**
	 * Holds a tab number (tabCard, tabNews or tabMember). enableSelectedTabButton and the scan
	 * result in onActivityResult branch on it.
	 */
	int selectedTab;
	final int modeCard = 1;
	final int modeNews = 2;
	final int modeMember = 3;
	Dialog dialog=null;							//全域的對話方塊
	MessageDialog dialogView=null;
	
	public DataRequester dataRequester=null;		//索取後台資料請求者
	public PointRequester pointRequester=null;		//後台積點資料請求者
	
	/**
	 * Created while the activity is constructed, so it is bound to the looper of the constructing
	 * thread. Both requesters are given it in onCreate.
	 */
	public Handler handler = new Handler();
	
	/**
	 * Called by the member point center only between onResume and onPause, because the listener is
	 * registered and removed there.
	 */
	@Override
	public final void onPointsUpdated() {
		updateMemberNewVisibility();
	}

	@Override
	public final void onMembershipUpdated() {
		updateMemberNewVisibility();
	}
	
	//開啟點數中心頁面
	void openPointCenter(){
		Intent intent = new Intent();
		intent.setClass(this, MoCardPointActivity.class);
		startActivity(intent);
	}
	
	//以全域對話方塊顯示訊息
	void showMessage(String message){
		dialogView.setMessage(message);
		dialog.setContentView(dialogView.getView());
		dialog.show();
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so both badges keep their layout space when hidden. Called
	 * from both update callbacks and from onResume on the member page.
	 */
	final void updateMemberNewVisibility(){
		//當有會員提點時(添加、修改以及刪除)，將此標籤打開讓使用者知道有會員點數更新了
		if(OfflineService.coreManager.getDataCenter().getMemberPointCenter().hasUpdates()){
			investigateBadge.setVisibility(View.VISIBLE);
			memberNewButton.setVisibility(View.VISIBLE);
		}else{
			investigateBadge.setVisibility(View.INVISIBLE);
			memberNewButton.setVisibility(View.INVISIBLE);
		}
		
	}
	
	//隱藏所有面板
	void hideAllPanels(){
		// Every panel becomes GONE except newsContainer, which is made INVISIBLE and so still
		// takes up layout space.
		cardView.setVisibility(View.GONE);
		newsView.setVisibility(View.GONE);
		memberView.setVisibility(View.GONE);
		cardManagementContainer.setVisibility(View.GONE);
		newsContainer.setVisibility(View.INVISIBLE);
		memberContainer.setVisibility(View.GONE);
		investigateContainer.setVisibility(View.GONE);
		publishNewsContainer.setVisibility(View.GONE);
	}
	
	//重新啟用目前所選的Tab按鈕
	void enableSelectedTabButton(){
		// Cases 1 to 3 match tabCard, tabNews and tabMember. Any other value, including tabPoints
		// (4), leaves every button unchanged. The selected tab's button is kept disabled (onCreate
		// disables cardTabButton), and this undoes that.
		switch(selectedTab){
		case 1:
			cardTabButton.setEnabled(true);
			break;
		case 2:
			newsTabButton.setEnabled(true);
			break;
		case 3:
			memberTabButton.setEnabled(true);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code other than 1 to 6 is ignored.
		switch(requestCode){
		case 1: //附屬頁面是條碼掃瞄(由會員管理觸發)
			// A scan result is only passed on when the member tab is selected. On the other tabs
			// it is dropped.
			switch(selectedTab){
			case 3://如果是在會員管理頁面
				memberPanel.onScanResult();
				break;
			}
			break;
		case 2: //附屬頁面是發佈會員最新訊息,重新索取最新活動資訊
			activityNewsPanel.reload();
			break;
		case 3: //附屬頁面是會員卡管理產生的行動設計附件(產生成功或編輯成功)，要求重新顯示
			// Result codes 1 and 4 count as success and refresh the card list. 2, 3, 5 and 6 are
			// only logged. Any other code does nothing.
			switch(resultCode){
			case 1:
			case 4:
				Log.i("GON",this.getClass().getName()+":卡片編輯成功。");
				//重新索取會員卡列表。
				cardManager.requestCardList();
				// Runs after requestCardList, so the order update and the redraw work on the newly
				// requested list.
				cardManager.updateCardOrder();
				cardManager.refreshDisplay();
				break;
			case 2:
			case 3:
			case 5:
			case 6:
				Log.i("GON",this.getClass().getName()+":從卡片編輯失敗。");
				break;
			}
			break;
		case 4: //附屬頁面是商家資訊，顯示該卡片所屬的商家資訊..
			// Only result code 1 hands the returned intent to the card manager. Other codes are
			// ignored.
			switch(resultCode){
			case 1:
				cardManager.handleStoreInfoResult(data);				
			}
			break;
		case 5:
		case 6:
			// Request codes 5 and 6 both forward only the result code. The returned intent is not
			// passed on.
			activityNewsPanel.onStartActivityForResult(resultCode);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		switch(currentPage){
		case modeCard://如果是在會員卡頁面
			cardManager.onBackPressed();
			break;
		case modeNews://如果是在會員最新訊息頁面
			activityNewsPanel.onBackPressed(0);
			break;			
		case modeMember://如果是在會員管理頁面
			memberPanel.activity.finish();
			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;
		// Fills displayMetrics with the default display's metrics before any panel controller is
		// built.
		thisActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		contentView =(LinearLayout) thisActivity.getLayoutInflater().inflate(R.layout.mymembershipcard_activity, null);
		
		//設定標題區塊文字
		((TextView)contentView.findViewById(R.id.tv_title)).setText(StringResources.getString(R.string.title_MymoCard));
		//取得可隱藏區塊的參考點
		cardManagementContainer = (FrameLayout)contentView.findViewById(R.id.fl_MembershipCardManagement);
		newsContainer = (FrameLayout)contentView.findViewById(R.id.fl_ActivityNews);
		
		memberContainer = (FrameLayout)contentView.findViewById(R.id.fl_MemberManagement);
		
		publishNewsContainer = (FrameLayout)contentView.findViewById(R.id.fl_PublishActivityNews);
		investigateContainer = (FrameLayout)contentView.findViewById(R.id.fl_InvestigateMembers);
		

		
		
		//取得三個可隱藏區塊的內部使用者介面區塊參考點
		cardView = contentView.findViewById(R.id.v_MembershipCard);
		newsView = contentView.findViewById(R.id.v_ActivityNewsManagement);
		
		memberView = contentView.findViewById(R.id.v_MemberManagement);
		
		//-----------------------------------------------------
		// 取得三個Tab按鈕的參考點
		//-----------------------------------------------------
		cardTabButton =(Button)contentView.findViewById(R.id.btn_MembershipCard);
		// Each tab button carries its tab number (1, 2 or 3) as its tag and shares
		// tabClickListener. The listener is already set because field initializers run before
		// onCreate.
		cardTabButton.setTag(tabCard);
		cardTabButton.setOnClickListener(tabClickListener);
		
		newsTabButton =(Button)contentView.findViewById(R.id.btn_ActivityNewsManagement);
		newsTabButton.setTag(tabNews);
		newsTabButton.setOnClickListener(tabClickListener);
		
		memberTabButton = (Button)contentView.findViewById(R.id.btn_MemberManagement);
		memberTabButton.setTag(tabMember);
		memberTabButton.setOnClickListener(tabClickListener);
		//積分調查按鈕
		investigateButton=(Button)contentView.findViewById(R.id.btn_InvestigateMembers);
		// The investigate and publish-news buttons share a single pointClickListener.
		investigateButton.setOnClickListener(pointClickListener);
		//積分調查的更新提示
		investigateBadge = (TextView) contentView.findViewById(R.id.tv_btn_InvestigateMembers_new);
		//發布最新訊息按鈕
		addNewsButton=(Button)contentView.findViewById(R.id.btn_addnewActivityNews);
		addNewsButton.setOnClickListener(pointClickListener);
	
		
		memberNewButton = contentView.findViewById(R.id.btn_MemberNew);
		
		//-----------------------------------------------------
		//二維碼圖...
		//-----------------------------------------------------
		qrCodeImage = (ImageView) contentView.findViewById(R.id.iv_qrcode);
		
		//----------------------------------------------
		//設定上方的標題區塊 
		//----------------------------------------------
		titlePanel = (LinearLayout)contentView.findViewById(R.id.ll_MyMembershipCard_titlePanel);
		//-----------------------------------------------------
		//索取後台積點資訊
		//-----------------------------------------------------
		pointRequester = new PointRequester(handler);
		//-----------------------------------------------------
		//索取後台資料
		//-----------------------------------------------------
		dataRequester = new DataRequester(handler);
		//-----------------------------------------------------
		//尚未下載的會員卡商標圖檔進行下載
		//-----------------------------------------------------
		NetworkUtils.downloadIcons(FileUtils.getMoIconPath(""));
		//-----------------------------------------------------
		//會員卡管理控制器
		//-----------------------------------------------------
		cardManager = new MembershipCardManager(thisActivity);
		//-----------------------------------------------------
		//會員最新訊息控制器
		//-----------------------------------------------------
		activityNewsPanel=new ActivityNewsManagement_Panel(thisActivity);
		//-----------------------------------------------------
		//會員管理控制器
		//-----------------------------------------------------
		memberPanel = new MemberManagementPanel(thisActivity);	
		pointCenterButton = contentView.findViewById(R.id.btn_PointCenter);
		pointCenterButton.setOnClickListener(new PointCenterClickListener(this));
		//-----------------------------------------------------
		//載入初始資訊
		//-----------------------------------------------------
		Thread taskThread = new Thread(new PreloadTask(this));
		taskThread.start();
		//-----------------------------------------------------
		//建立全域使用的對話方塊
		//-----------------------------------------------------
		dialog = new Dialog(thisActivity,R.style.dialog);		
		// The message view is attached to the dialog only when showMessage is called, not here.
		dialogView = new MessageDialog(thisActivity,this);
		dialogView.setListener(new DialogListener(this));
		
		//-----------------------------------------------------
		//初始化每部分的顯示與否
		//-----------------------------------------------------
		investigateContainer.setVisibility(View.GONE);
		publishNewsContainer.setVisibility(View.GONE);
		selectedTab=tabCard;
		cardTabButton.setEnabled(false);
		cardView.setVisibility(View.VISIBLE);
		
		CoreManager serviceHolder = OfflineService.coreManager;
		// Message code 19009 is built through MessageHelper and posted to the offline service's
		// dispatcher once the controllers and dialog exist.
		Message m = MessageHelper.obtainMessage(19009);
		OfflineService.messageDispatcher.sendMessage(m);
		
		//-----------------------------------------------------
		//設定本Activity顯示的Layout
		//-----------------------------------------------------
		setView(this.contentView);
	}
	
	
	@Override
	protected void onPause() {	
		super.onPause();
		// Removes the listener added in onResume so that no point updates reach this activity
		// while it is paused. The member panel is paused here whatever the current page.
		OfflineService.coreManager.getDataCenter().getMemberPointCenter().removeListener(this);
		memberPanel.pause();
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		OfflineService.coreManager.getDataCenter().getMemberPointCenter().addListener(this);
		// Only the member page refreshes its badges and resumes its panel. On the card and news
		// pages nothing else is done on resume.
		switch(currentPage){

		case modeMember://如果是在會員管理頁面
			updateMemberNewVisibility();
			memberPanel.resume();
			break;
		}

	}
	
	
	//-----------------------------------------------------
	//Inner Classes
	//-----------------------------------------------------
	View.OnClickListener pointClickListener = new PointClickListener(this);
	/**
	 * Both listeners are created during construction, before onCreate runs, so they are non-null
	 * when onCreate attaches them to the buttons.
	 */
	View.OnClickListener tabClickListener = new TabClickListener(this);
}
