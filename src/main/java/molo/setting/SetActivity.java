/*
 * The main settings hub. onCreate inflates the panel and gives each of six buttons its own click
 * listener, built with this activity. It also draws the reminder icons from the stored settings
 * list. refreshRemindIcons runs once at creation and again whenever any activity started for a
 * result returns, so the icons follow changes made in child screens. The request codes and result
 * codes are ignored.
 */
package molo.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;

/** 設定主頁面 Activity */
public class SetActivity extends moloActivity 
{
	Activity activity;
	
	/** 使用者資料按鈕 */
	public Button userDataButton;
	/** 個人化設定按鈕 */
	public Button remindButton;
	/** 朋友名單管理按鈕 */
	public Button friendListButton;
	/** 朋友聊天室按鈕 */
	public Button chatRoomButton;
	/** 表情設定按鈕 */
	public Button emotionButton;
	/** 帳戶設定按鈕 */
	public Button accountButton;

	LinearLayout panelView;
	
	View remindRingView;
	View remindShakeView;
	
	// request code
	final int requestCodeFirst = 1;
	final int requestCodeSecond = 2;
	
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		activity = this;
		
		///////////////////////////////////////
		// Setup View
		panelView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.set_panel, null);

		((TextView) panelView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_Setting));
		
		/** 使用者資料按鈕 */
		userDataButton = (Button) panelView.findViewById(R.id.btn_userdataset);
		userDataButton.setOnClickListener(new ProfileOpenClickListener(this));
		
		/** 帳戶設定按鈕 */
		accountButton = (Button) panelView.findViewById(R.id.btn_MyAccount);
		// 按鈕命令
		accountButton.setOnClickListener(new AccountOpenClickListener(this));
		
		/** 個人化設定按鈕 */
		remindButton = (Button) panelView.findViewById(R.id.btn_RemindSet);
		// 按鈕命令
		remindButton.setOnClickListener(new NotificationsClickListener(this));			
		remindRingView = panelView.findViewById(R.id.remind_Ring);
		remindShakeView = panelView.findViewById(R.id.remind_Shake);
		refreshRemindIcons();		

		/** 朋友名單管理按鈕 */
		friendListButton = (Button) panelView.findViewById(R.id.btn_friendlistset);
		// 按鈕命令
		friendListButton.setOnClickListener(new FriendsClickListener(this));

		/** 朋友聊天室按鈕 */
		chatRoomButton = (Button) panelView.findViewById(R.id.btn_ChatRoomSet);
		// 按鈕命令
		chatRoomButton.setOnClickListener(new ChatRoomClickListener(this));		
		
		/** 表情設定按鈕 */
		emotionButton = (Button) panelView.findViewById(R.id.btn_myemotion);
		// 按鈕命令
		emotionButton.setOnClickListener(new EmotionClickListener(this));
	
		setView(panelView);
		//////////////////////////////////////////
	}

	
	/**
	 * Needs the settings list to have at least 8 entries when entry 1 is "1", and at least 2
	 * otherwise. Only the exact string "1" counts as on. For example, entries 1="1", 6="0", 7="1"
	 * show the ring view with the ring-on icon and the shake-off icon.
	 */
	private void refreshRemindIcons()
	{
	    // index 1: notifications on, 6: vibrate, 7: ring
	    List<String> notifySetting = OfflineService.instance.getModel().handlerDispatcher.dataStore.getSettings();
		if ( notifySetting.get(1).equals("1") )
		{
		    // This must be set explicitly. A refresh made while notifications were off leaves the
		    // ring view GONE.
		    remindRingView.setVisibility(View.VISIBLE);
		    
			if ( notifySetting.get(6).equals("1")  )
			{
			    remindShakeView.setBackgroundResource(R.drawable.icon_shake_on);
			}
			else
			{
			    remindShakeView.setBackgroundResource(R.drawable.icon_shake_off);
			}
			
			if ( notifySetting.get(7).equals("1")  )
			{
			    remindRingView.setBackgroundResource(R.drawable.icon_ring_on);
			}
			else
			{
			    remindRingView.setBackgroundResource(R.drawable.icon_ring_off);
			}	
		}
		else
		{
			// When notifications are off, the shake view is reused to show the notifications-off
			// icon, and the ring view is hidden.
			remindShakeView.setBackgroundResource(R.drawable.icon_notifyoff);
			remindRingView.setVisibility(View.GONE);
		}
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for every request and result code, including cancellations, so a child screen
		// never leaves stale icons.
		refreshRemindIcons();		
	}
}
