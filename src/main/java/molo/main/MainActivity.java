package molo.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.GroupController;
import gs.molo.moloapp.controller.listener.SessionController;
import gs.molo.moloapp.dispatch.UploadNotifier;
import gs.molo.moloapp.dispatch.handler.UploadHandler;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;
import java.util.List;

import molo.DataStructure.MsgRecord;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.app.util.NewsCounter;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.gui.image.AvatarImageLoader;
import molo.gui.utils.ConfirmPopup;
import molo.gui.utils.ProgressPopup;
import molo.main.chat.ChatListFragment;
import molo.main.contacts.FriendFragment;
import molo.main.gamelist.GamesFragment;
import molo.main.other.OtherFragment;

public class MainActivity extends procFragmentActivity
implements UploadHandler, TabSelectionListener {
	
	MainActivity activity;
	SessionController networkListener;
	UploadNotifier contactListener;

	public AvatarImageLoader titleBarHelper;
	
	public LinearLayout rootLayout;
	
	final String tabFriend = "Friend";
	final String tabChat = "Chat";
	final String tabMembership = "MembershipCard";
	final String tabTreasurebox = "Treasurebox";
	final String tabGames = "Games";
	final String tabOthers = "Others";
	
	final int chatTabIndex = 1;
	final int membershipTabIndex = 2;
	final int treasureboxTabIndex = 3;
	final int gamesTabIndex = 4;
	int selectedTab = 0; // 預設顯示朋友分頁
	boolean friendRefreshPending = false;
	boolean initialTabPending = true;
	
	public boolean inviteGroupFlag = false;

	private FragmentTabManager tabHelper;
	TabHost tabHost;
	byte dataType;
	String transText;
	String chatroomKey;
	DisplayMetrics displayMetrics;
	TextView friendCountText;
	
	Dialog progressDialog2;
	ProgressPopup downloadProgressView;
	MsgRecord transferData;
	FrameLayout currentTitleLayout;
	FrameLayout friendTitleLayout;
	FrameLayout chatTitleLayout;
	FrameLayout othersTitleLayout;
	FrameLayout gamesTitleLayout;
	public FrameLayout friendCategoryLayout;
	FrameLayout addFriendLayout;
	public Button leftFriendButton, rightChatButton, addFriendBadge;
	public Button chatLeftButton;

	FrameLayout noInternetBar;
	public Button noInternetCloseButton;
	
	ConfirmPopup leaveConfirmDialog;
	
	View.OnClickListener tabClickListener = new TabButtonClickListener(this);
	View.OnClickListener cancelListener = new CancelSendClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("molo.main.MainActivity", "onCreate()............");
		try{
			if(Build.VERSION.SDK_INT >= 11)
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}catch(Exception e){}
        this.activity = this;
        
        this.inviteGroupFlag = this.getIntent().getBooleanExtra("inviteGroupNotify", false);
        
		displayMetrics = getResources().getDisplayMetrics();
		this.networkListener = (SessionController) ((CoreController)OfflineService.injector.getController(CoreController.class)).getController(SessionController.class);
		this.contactListener = (UploadNotifier) ((GroupController)OfflineService.injector.getController(GroupController.class)).getGroupController(UploadNotifier.class);
		transferData = new MsgRecord();
		progressDialog2 = new Dialog(activity, R.style.dialog);
		downloadProgressView = new ProgressPopup(activity, getString(R.string.cancel), cancelListener);
		progressDialog2.setContentView(downloadProgressView.getPanel());
		progressDialog2.setCancelable(false);
		this.titleBarHelper = new AvatarImageLoader(this);

        this.rootLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.main_activity,null);

        this.noInternetBar = (FrameLayout)rootLayout.findViewById(R.id.ll_noInternetWarringBar);
        this.noInternetBar.setOnClickListener(new SnoozeClickListener(this));
        
        this.friendTitleLayout = (FrameLayout)rootLayout.findViewById(R.id.ll_title_Friend);
        this.chatTitleLayout = (FrameLayout)rootLayout.findViewById(R.id.ll_title_Chat);
        this.othersTitleLayout = (FrameLayout)rootLayout.findViewById(R.id.ll_title_Other);
        this.gamesTitleLayout = (FrameLayout)rootLayout.findViewById(R.id.ll_title_Games);
        this.friendCountText = (TextView) this.rootLayout.findViewById(R.id.tv_title_friend);

        Intent intent = activity.getIntent();
        if(intent != null){
	        Bundle bundle = intent.getExtras();
	        if(bundle != null){
	            selectedTab = bundle.getInt("selFragment");
	            this.returnedFromActivity = bundle.getBoolean("isPassInputPass");
	            
	            this.handleIntentExtras(bundle);
	        }
        }
        
        this.addFriendBadge = (Button)rootLayout.findViewById(R.id.notify_Addfriend_Num);
        
        this.leftFriendButton = (Button)rootLayout.findViewById(R.id.btn_title_friend_left);
        this.leftFriendButton.setOnClickListener(tabClickListener);
        
        this.addFriendLayout = (FrameLayout)rootLayout.findViewById(R.id.fl_ToAddFriend);
        this.addFriendLayout.setOnClickListener(tabClickListener);
        
        this.chatLeftButton = (Button)rootLayout.findViewById(R.id.btn_title_chat_left);
        this.chatLeftButton.setOnClickListener(tabClickListener);
         
        this.rightChatButton = (Button)rootLayout.findViewById(R.id.btn_title_chat_right);
        this.rightChatButton.setOnClickListener(tabClickListener);

        this.noInternetCloseButton = (Button)rootLayout.findViewById(R.id.btn_noInternetBar_close);
        this.noInternetCloseButton.setOnClickListener(new DismissBannerClickListener(this));
        
        this.friendCategoryLayout  = (FrameLayout)rootLayout.findViewById(R.id.fl_friendCategory);
        this.friendCategoryLayout.setOnClickListener(new FriendCategoryClickListener(this));
        
        // 底部選單列
        tabHost = (TabHost) rootLayout.findViewById(android.R.id.tabhost);
        tabHost.setup();

        this.tabHelper = new FragmentTabManager(this, tabHost, this);
        
        // Tabs are added in this order, so Friend is index 0, Chat 1, Games 2 and Others 3; the
        // badge and tab index checks below rely on these positions.
        this.addTab(FriendFragment.class, tabFriend, OfflineService.instance.getString(R.string.friend), R.drawable.btn_friend_style);
        this.addTab(ChatListFragment.class, tabChat, OfflineService.instance.getString(R.string.title_Chat), R.drawable.btn_chat_style);
        this.addTab(GamesFragment.class,tabGames, OfflineService.instance.getString(R.string.title_Game), R.drawable.icon_game_style);
        this.addTab(OtherFragment.class,tabOthers, OfflineService.instance.getString(R.string.title_Other), R.drawable.btn_other_style);
        
        // An invite notification always opens the Friend tab, ignoring selFragment and unread
        // messages.
        if(this.inviteGroupFlag){
	        selectedTab = 0;
	        tabHost.setCurrentTab(selectedTab);
			this.currentTitleLayout = friendTitleLayout;
	        this.friendTitleLayout.setVisibility(View.VISIBLE);
	        UploadNotifier.requestPing();
	        
	        activity.inviteGroupFlag = false;
        }
        else{
		    // Opens on Chat when Chat was requested, or when the default Friend tab was requested
		    // while unread messages exist (counter > 0); every other value falls back to Friend.
		    if (selectedTab == 1 ||
		    		(selectedTab == 0 && OfflineService.getModel().counter > 0)) {
		    	selectedTab = 1;
		    	
		        tabHost.setCurrentTab(selectedTab);
				this.currentTitleLayout = chatTitleLayout;
		        this.chatTitleLayout.setVisibility(View.VISIBLE);
		    }else{
				selectedTab = 0;
		        tabHost.setCurrentTab(selectedTab);
				this.currentTitleLayout = friendTitleLayout;
		        this.friendTitleLayout.setVisibility(View.VISIBLE);
		        UploadNotifier.requestPing();
		    }
        }
        
        // currentTitleLayout is set on every branch above, so this call cannot see null.
        this.currentTitleLayout.setVisibility(View.VISIBLE);
        String moloAppOnceImportContract = AppUtils.readPreference(activity, "MoloApp", "moloAppOnceImportContract", "", 4).toString();
        // The contact import runs one second after start until the preference holds "1".
        if (!"1".equals(moloAppOnceImportContract)) messageHandler.postDelayed(importRunnable, 1000);
        
        // rootLayout is attached last, after the tabs and title bars are set up.
        this.contentContainer.addView(rootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	Runnable importRunnable = new ImportContractRunnable(this);
	public Handler messageHandler = new Handler(new FileSendHandler(this));
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("molo.main.MainActivity", "onNewIntent()............");
        Bundle bundle = intent.getExtras();
        // The null check is written twice; one test would do the same.
        if(bundle != null && bundle != null){
            selectedTab = bundle.getInt("selFragment");
            this.returnedFromActivity = bundle.getBoolean("isPassInputPass");

            // selFragment values 1 and 2 both select the Chat tab; other values leave the current
            // tab as it is.
            switch(selectedTab){
            case 1:
               	tabHost.setCurrentTab(1);
            	break;
            case 2:
                tabHost.setCurrentTab(1);
            	break;
            }
            
            this.handleIntentExtras(bundle);
        }
	}
	
	/**
	 * Acts only when a chatroom key is present. dataType 1 shows the plain progress dialog and
	 * posts message 1; any other value shows the download dialog and posts message 2.
	 */
	private void handleIntentExtras(Bundle bundle) {
		this.chatroomKey = bundle.getString("chatroomleys");
		if (!TextUtils.isEmpty(this.chatroomKey)) {
            dataType = bundle.getByte("dataType");
            transText = bundle.getString("transText");
            if(dataType == 1){
            	progressDialog.show();
            	messageHandler.sendEmptyMessage(1);
            }else {
            	//開始下載檔案
            	File file = new File(AppConfig.account);
        		// Files under 1 KB show "0k / 1k" so the label never reads "0k / 0k".
        		if(file.length() < 1 * 1024) downloadProgressView.setMessage("0k / 1k");
        		else downloadProgressView.setMessage("0k / "+(file.length()/1024)+"k");
        		if(!progressDialog2.isShowing()) progressDialog2.show();
            	messageHandler.sendEmptyMessage(2);
            }
		}
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		Log.i("molo.main.MainActivity", "onAttachFragment()............");
	}
	@Override
	public void onBackPressed() {
		Log.i("molo.main.MainActivity", "onBackPressed()............");
		switch(tabHost.getCurrentTab()) {
		case 0: { //FriendFragment
			Fragment frag = (Fragment)this.findFragment(FriendFragment.class);
			// The tab's fragment (a BackPressHandler) gets back presses while it is resumed:
			// its reset() walks back one step per press, and the last one leaves.
			if(frag != null && frag instanceof BackPressHandler && frag.isResumed()) ((BackPressHandler)frag).handleBackPressed();
			break;
		}
		case 1: { //ChatListFragment
			Fragment frag = (Fragment)this.findFragment(ChatListFragment.class);
			if(frag != null && frag instanceof BackPressHandler && frag.isResumed()) ((BackPressHandler)frag).handleBackPressed();
			break;
		}
		// Tabs other than Friend and Chat leave the activity on back.
		default:
			this.exitActivity();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("molo.main.MainActivity", "onDestroy()............");
	}
	@Override
	protected void onPause() {
		// Listeners are removed before super.onPause() and added again in onResume, so callbacks
		// reach this activity only while it is in the foreground.
		this.networkListener.removeListener(this);
		this.contactListener.removeListener(this);
		super.onPause();
		Log.i("molo.main.MainActivity", "onPause()............");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("molo.main.MainActivity", "onRestart()............");
	}
	@Override
	protected void onResume() {
		this.networkListener.addListener(this);
		this.contactListener.addListener(this);
        OfflineService.model.news.refresh();
		this.noInternetBar.setVisibility(View.GONE);
		
		boolean skipPassword = false;
		Bundle intent = this.getIntent().getExtras();
		if (intent != null) {
			skipPassword = intent.getBoolean("skipPassword");
			// skipPassword is removed after reading so a later resume with the same intent does
			// not skip again.
			this.getIntent().removeExtra("skipPassword");
		}
		if (skipPassword) {
			this.returnedFromActivity = true;
		}
		
		super.onResume();
		Log.i("molo.main.MainActivity", "onResume()............");
		
		new Handler().postDelayed(new ScreenSizeSaveRunnable(this), 1000);
		this.onMute(true);
		
		String str_friend_Count = this.getString(R.string.friend_Count);
		// The displayed total counts both the friend book and the other friends list.
		int total = OfflineService.getModel().friendManager.getRealFriends().size() + OfflineService.getModel().otherFriends.size();
		str_friend_Count = String.format(str_friend_Count, total);
		this.friendCountText.setText(str_friend_Count);
		
		this.updateTabBadges();
		this.requestNewsCount();
	}
	/**
	 * Fetches the news total off the main thread (NewsCounter blocks); the Others badge shows the
	 * ones beyond NewsInfomationSize, the number of news the news screen last showed.
	 */
	private void requestNewsCount() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int total = NewsCounter.fetchNewsCount(java.util.Locale.getDefault().getCountry(), "");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int read = (Integer) AppUtils.readPreference(activity, "MoloApp", "NewsInfomationSize", 0, 2);
						OfflineService.getModel().news.setOtherCount(String.valueOf(Math.max(0, total - read)));
						updateTabBadges();
					}
				});
			}
		}).start();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("molo.main.MainActivity", "onStart()............");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("molo.main.MainActivity", "onActivityResult()............" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 2:
			switch(resultCode){
			case 1:
				this.activity.setResult(1);
				activity.finish();
				break;
			}
			break;
		case 3:
			switch(resultCode){
			case 1:
				activity.setResult(1);
				activity.finish();
				break;
			case 2:
				// Result 2 moves to Chat only from Friend; the second setCurrentTab reapplies
				// selectedTab in either case.
				if(tabHost.getCurrentTab() == 0){ // Friend
					selectedTab = chatTabIndex;
					tabHost.setCurrentTab(selectedTab);
				}
				tabHost.setCurrentTab(selectedTab);
				break;
			}
			break;
		case 4:
			switch(resultCode){ 
			case 1:
				activity.setResult(1);
				activity.finish();
				break;
			case 2:
				// Result 2 returns to Friend from any other tab.
				if(tabHost.getCurrentTab() != 0){ // Friend
					selectedTab = 0;
					tabHost.setCurrentTab(selectedTab);
				}
				tabHost.setCurrentTab(selectedTab);
				break;
			case 3:
				// Marks a friend refresh as pending only when there are new friends and Friend is
				// the selected tab.
				if (OfflineService.newFriendCount > 0 && selectedTab == 0) {
					this.friendRefreshPending = true;
				}
				break;
			}
			break;
		case 6:
		case 7:
			switch(resultCode){
			case 3:
				this.reloadCurrentTab();
				break;
			case 1:
				activity.setResult(1);
				activity.finish();
				break;
			}
			break;
 		case 8:
 			switch(resultCode){
 			case 3:
 				this.reloadCurrentTab();
 				break;
 			case 1:
 				activity.setResult(1);
 				activity.finish();
 				break;
 			}
 			break;
		case 15:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					Bundle bundle = new Bundle();
					// The empty bundle adds no extras; the history screen opens with type 4 and
					// reports back under request 3.
					Intent intent = new Intent(activity, ChatHistoryActivity.class);
					intent.putExtra("type", 4);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 3);
				}
				break;
			}
			break;
		case 17: //NEWSINFORM
			Log.d("debug", "Request_NEWSINFORM...");
			// The news the screen showed are read now.
			AppUtils.putPreference(activity, "MoloApp", "NewsInfomationSize", OfflineService.getModel().newsModel.newsList.size(), 2);
			OfflineService.getModel().news.refresh();
			break;
		}
	}
	public final void showError(String error) {
		progressDialog.dismiss();
        Toast.makeText(this,error, Toast.LENGTH_LONG).show();
	}
	public final void exitActivity() {
        // Result 1 when reached through another activity or the password screen, result 3
        // otherwise.
        if(returnedFromActivity) {
        	this.setResult(1);
    		finish();
        }
        else {
        	activity.setResult(3);
        	activity.finish();
        }
	}
	@Override
	public final void onPing(){
    	this.updateTabBadges();
	}
	/**
	 * Builds a tab indicator from tab_adapter with an optional icon, then registers it with its
	 * fragment class under tabId.
	 */
	private void addTab(Class<?> fragmentClass, String tabId, String title, Integer iconId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View tabAdapter = inflater.inflate(R.layout.tab_adapter, null);
		tabAdapter.setOnTouchListener(new TabTouchListener(this));
		
        ImageView icon = (ImageView) tabAdapter.findViewById(R.id.icon);
        TextView titleView = (TextView) tabAdapter.findViewById(R.id.text);
        tabAdapter.findViewById(R.id.tv_NoRead);
        if(iconId != null) icon.setImageResource(iconId);
        titleView.setText(title);
        
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabId).setIndicator(tabAdapter);
        this.tabHelper.addTab(tabSpec, fragmentClass);
	}
	/**
	 * Badge positions follow the tab order set in onCreate; a fifth tab would be needed for index
	 * 4.
	 */
	private void updateTabBadges(){
		// 設定朋友頁面標籤數量
		DataManager model = OfflineService.getModel();
		String friendRequests = model.news.getCount(0); 
		TextView friendRequestBadge = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tv_NoRead);
		MainActivity.setBadgeText(friendRequestBadge, friendRequests);
		
		// 設定聊天頁面標籤數量
		String unreadMessages = "" + model.counter;
		Log.i("molo.main.MainActivity", "設定聊天分頁未讀訊息數=" + unreadMessages);
	    TextView unreadMessageBadge = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tv_NoRead);
	    MainActivity.setBadgeText(unreadMessageBadge, unreadMessages);
	    
	  //設定會員列表標籤數量
	    String memberBirthdayNews = model.news.getCount(2);
	    TextView iconTxt = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(R.id.tv_NoRead);
	    MainActivity.setBadgeText(iconTxt, memberBirthdayNews);
	    
		//設定Other標籤數量
	    String OtherNews = model.news.getCount(3);
	    TextView iconTxt2 = (TextView)tabHost.getTabWidget().getChildAt(3).findViewById(R.id.tv_NoRead);
	    MainActivity.setBadgeText(iconTxt2, OtherNews);
	    // Throws if mark 0 is not a numeric string.
	    int addFriendRequests = Integer.parseInt(model.news.getMark(0));
	    setAddFriendBadge(addFriendRequests);
	    UploadNotifier.requestPing();
	}
	/**
	 * A null text or "0" hides the badge; any other text, including a negative number, is shown.
	 */
	public static void setBadgeText(TextView badge, String text) {
		if (text == null || text.equals("0")) badge.setVisibility(View.GONE);
		else {
			badge.setText(text);
			badge.setVisibility(View.VISIBLE);
		}
	}
	public final void setAddFriendBadge(int addFriendRequests) {
		// The add-friend badge updates only while the Friend title bar is showing and the Friend
		// fragment exists.
		if(currentTitleLayout == friendTitleLayout){
			FriendFragment frag = (FriendFragment)findFragment(FriendFragment.class);
			if(frag != null){
				if (addFriendRequests <= 0) addFriendBadge.setVisibility(View.GONE);
				else {
					addFriendBadge.setVisibility(View.VISIBLE);
					// Counts of 99 or more show "99".
					if (addFriendRequests >= 99) addFriendBadge.setText("99");
					else addFriendBadge.setText(String.valueOf(addFriendRequests));
				}
			}
		}
	}
	public final void updateChatroom(long nowsize, long totalsize) {
		// The label uses whole kilobytes, for example 524288 of 1048576 bytes shows "512k / 1024k"
		// and 50 percent.
		if(totalsize < 1 * 1024) downloadProgressView.setMessage("0k / 1k");
		else downloadProgressView.setMessage((nowsize/1024)+"k / "+(totalsize/1024)+"k");
		float s = nowsize;
		float t = totalsize;
		// A totalsize of 0 gives NaN or infinity from the float division, which the int cast turns
		// into 0 or Integer.MAX_VALUE.
		int p = (int)((s/t)*100);
		System.out.println("nowsize"+nowsize+" totalsize"+totalsize+getString(R.string.percentage)+p);
		downloadProgressView.setProgress(p);
	}
	public final void handleResult(int current, int total) {
		switch(tabHost.getCurrentTab()){
		case 0:
			FriendFragment friendFrag = (FriendFragment)findFragment(FriendFragment.class);
			if(friendFrag != null) friendFrag.onErrorCode(current, total);
			break;
		}
	}
	/**
	 * The record is wrapped in an Object array and sent as message 3 with the plain progress
	 * dialog showing.
	 */
	public final void onMessageUpdated(MsgRecord record) {
		progressDialog2.dismiss();
		progressDialog.show();
		Object[] args = {record};
		Message msg = new Message();
		msg.what = 3;
		msg.obj = args;
		messageHandler.sendMessage(msg);
	}
	public final void handleDisconnect() {
		if(progressDialog2.isShowing()) {
			Toast.makeText(activity, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
			progressDialog2.dismiss();
		}
	}
	/**
	 * Matches the exact class only, so subclasses are not found; returns the first match or null
	 * when none is attached.
	 */
	final Object findFragment(Class<?> targetClass) {
		FragmentManager frgMng = activity.getSupportFragmentManager();
		List<Fragment> frgList = frgMng.getFragments();
		if (frgList != null) {
		    for(Fragment frag : frgList){
	    		Object obj = frag;
	    		if(obj.getClass().equals(targetClass)){
	    			return obj;
	    		}
		    }
		}
		return null;
	}
	public final void reloadCurrentTab() {
        switch(tabHost.getCurrentTab()) {
        case 0: //FriendFragment
        	DataManager model = OfflineService.getModel();
        	int xCount = model.friendManager.getRealFriends().size();
        	int yCount = model.otherFriends.size();
        	this.setFriendCount(xCount + yCount);

        	FriendFragment frag = (FriendFragment)this.findFragment(FriendFragment.class);
        	if(frag != null) frag.removeEmptyGroups();
        	break;
        case 1: //ChatListFragment
        	ChatListFragment chatListView = (ChatListFragment)this.findFragment(ChatListFragment.class);
        	if(chatListView != null && chatListView.isResumed()) chatListView.refreshList();
        	break;
        // Case 4 never matches a tab index in this activity, since Games is at index 2.
        case 4: //GamesFragment
        	GamesFragment games_Frag = (GamesFragment)this.findFragment(GamesFragment.class);
        	if(games_Frag != null){
        		games_Frag.gameAdapter.notifyDataSetChanged();
        	}
        	break;
        }
        // Dismissed on every path, including tabs with no reload.
        progressDialog.dismiss();
	}
	
	public final void refreshCurrentTab() {
        switch(tabHost.getCurrentTab()) {
        case 0: //FriendFragment
        	FriendFragment frag = (FriendFragment)this.findFragment(FriendFragment.class);
        	if(frag != null){
	        	frag.scheduleRefresh();
        	}
        	break;
        case 1: //ChatListFragment
        	ChatListFragment chatListView = (ChatListFragment)this.findFragment(ChatListFragment.class);
        	if(chatListView != null) chatListView.refreshLater();
        	break;
        }
	}
	public final void refreshFriendList() {
        switch(tabHost.getCurrentTab()) {
        case 0: //FriendFragment
        	FriendFragment frag = (FriendFragment)this.findFragment(FriendFragment.class);
        	if(frag != null){
	        	frag.onFavoriteUpdated();
        	}
        	break;
        }
	}
	public final void updateFriendBadge() {
		int newFriends = OfflineService.newFriendCount;
		TextView friendRequestBadge = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tv_NoRead);
		// A count of 0 hides the Friend badge through setBadgeText.
		MainActivity.setBadgeText(friendRequestBadge, String.valueOf(newFriends));
	}
	public final void updateChatBadge() {
		String unreadMessages = "" + OfflineService.getModel().counter;
	    TextView unreadMessageBadge = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tv_NoRead);
	    MainActivity.setBadgeText(unreadMessageBadge, unreadMessages);
	}
	public final void setFriendCount(int total) {
		if(total == 2) Log.i("molo.main.MainActivity", "num_error");
		String totalStr = String.format(this.getString(R.string.friend_Count), total);
		this.friendCountText.setText(totalStr);
		Log.i("molo.main.MainActivity", totalStr);
	}
	@Override
	public final void onAlert() {
		String exitStr = OfflineService.instance.getString(R.string.string_btn_Leave);
		View.OnClickListener exitListener = new ExitClickListener(this);
		String goStr = OfflineService.instance.getString(R.string.string_goconfirm);
		View.OnClickListener goListener = new AgreementClickListener(this);
		// Reuses progressDialog2 with new content, replacing the download view until it is set
		// again.
		leaveConfirmDialog = new ConfirmPopup(activity, exitStr, exitListener, goStr, goListener);
		progressDialog2.setCanceledOnTouchOutside(false);
		progressDialog2.setContentView(leaveConfirmDialog.getPanel());
		leaveConfirmDialog.setTitle(OfflineService.instance.getString(R.string.string_agreerenew));
		leaveConfirmDialog.setMessage(OfflineService.instance.getString(R.string.string_info));
		progressDialog2.show();
	}
	@Override
	public final void onCancel() {
		updateFriendBadge();
	}
	@Override
	public final void onMute(boolean applySnooze) {
		if(OfflineService.connection.isOnline()){
			this.noInternetBar.setVisibility(View.GONE);
		}else{
			long lastChange = TimeUtils.getStoreTime("NETWORK_STATE_CHANGE_TIME");
			long diff = SystemClock.elapsedRealtime() - lastChange; //ms
			// The elapsed time is capped at 30 seconds, so remain is between 0 and 30000 ms; for
			// example 12000 ms since the last change leaves 18000 ms.
			if(diff > 30000L) diff = 30000L;
			long remain = 30000L - diff;
			// a snoozed banner waits the full 30 seconds
			if(applySnooze) remain = Math.max(30000L, remain);
			messageHandler.postDelayed(new BannerRevealRunnable(this), remain);
		}
	}
	@Override
	public final void onTabSelected(String tabId) {
        if(currentTitleLayout != null){ //top
        	currentTitleLayout.setVisibility(View.GONE);
        	this.chatLeftButton.setVisibility(View.GONE);
        }
        
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
        if(activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
        
        // Leaving the Friend tab while a refresh is pending clears both the pending flag and the
        // new friend count; the first call, made during setup, is skipped by initialTabPending.
        if(!tabId.equals(tabFriend) && this.friendRefreshPending && !this.initialTabPending){
        	// reset new friend count
        	this.friendRefreshPending = false; 
        	OfflineService.newFriendCount = 0;
        }
        
        if (tabId.equals(tabFriend)){ // friend
	    	FriendFragment frag = (FriendFragment)this.findFragment(FriendFragment.class);
	    	if(frag != null){
		    	if(frag.friendListView != null && frag.friendListView.isShown()){
		        	frag.friendListView.smoothScrollToPosition(0);
		    	}
	    	}
        	selectedTab = 0;
        	this.friendTitleLayout.setVisibility(View.VISIBLE);
        	currentTitleLayout = friendTitleLayout;
        	
	        // Entering the Friend tab clears the count only when no refresh is pending, so a count
	        // flagged by request 4 result 3 survives until the user leaves the tab.
	        if(!this.friendRefreshPending && !this.initialTabPending){
	        	// reset new friend count
	        	OfflineService.newFriendCount = 0;
	        }
        }
        else if (tabId.equals(tabChat)) { // chat
        	selectedTab = chatTabIndex;
        	currentTitleLayout = chatTitleLayout;
        	chatTitleLayout.setVisibility(View.VISIBLE);
        	this.chatLeftButton.setVisibility(View.VISIBLE);
        	
	    	ChatListFragment frag = (ChatListFragment)this.findFragment(ChatListFragment.class);
	    	if(frag != null){
		        frag.scrollToTop();
	    	}
        }
        else if (tabId.equals(tabGames)) { // games
        	selectedTab = gamesTabIndex;
        	this.gamesTitleLayout.setVisibility(View.VISIBLE);
        	currentTitleLayout = gamesTitleLayout;
        }
        else if (tabId.equals(tabOthers)) { // others
        	// Others is given index 5 here, past the four tabs added in onCreate, so selectedTab
        	// no longer matches getCurrentTab() after this branch.
        	selectedTab = 5;
        	this.othersTitleLayout.setVisibility(View.VISIBLE);
        	currentTitleLayout = othersTitleLayout;

        	// store the marks and clear the Others badge
			if (Integer.parseInt(OfflineService.getModel().news.getCount(3)) != 0) {
				// The five marks, indices 0 to 4, are joined with commas in fixed order, for
				// example "a,b,c,d,e", and stored as OtherStatus.
				String mark = OfflineService.getModel().news.getMark(0) + "," +
							  OfflineService.getModel().news.getMark(1) + "," +
							  OfflineService.getModel().news.getMark(2) + "," +
							  OfflineService.getModel().news.getMark(3) + "," +
							  OfflineService.getModel().news.getMark(4);
				AppUtils.putPreference(activity, "MoloApp", "OtherStatus", mark, 4);
				// EmotionSize is set to 0 only while it still reads as the default -1, so an
				// existing value is never overwritten.
				if ((Integer)AppUtils.readPreference(this, "MoloApp", "EmotionSize", -1, 2) == -1) {
					AppUtils.putPreference(this, "MoloApp", "EmotionSize", 0, 2);
				}
				OfflineService.getModel().news.setOtherCount("0");
				TextView iconTxt2 = (TextView)tabHost.getTabWidget().getChildAt(3).findViewById(R.id.tv_NoRead);
	    		MainActivity.setBadgeText(iconTxt2, "0");
			}
        }
        
        // The count is persisted only after the first tab selection, so the call made while tabs
        // are built in onCreate writes nothing.
        if(!this.initialTabPending){
        	SharedPreferences.Editor editor = OfflineService.preferences.edit();
					
			editor.putInt("newFriendCount", OfflineService.newFriendCount);
			editor.commit();
        }
    	UploadNotifier.requestPing();
    	this.updateFriendBadge();
		
        // Cleared last so every check above still sees the first selection as the initial one.
        this.initialTabPending = false;
	}
}
