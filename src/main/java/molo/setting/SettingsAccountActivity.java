/*
 * Account settings screen. onCreate binds seven buttons to one shared click listener, shows a
 * loading indicator and asks the UserInfoDispatcher for fresh user info. The activity listens to
 * that dispatcher while resumed. notifyUserInfo caches the reply and fills the phone hint, the
 * email hint and the public-ID panels. notifyFlag and onResume update the show-ID checkbox.
 * onResume also shows or hides the image-password shortcut. onActivityResult handles the email and
 * public-ID screens, matched by request codes 1 and 4.
 */
package molo.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch2.UserInfoDispatcher;
import gs.molo.moloapp.dispatch.listener.UserEventListener;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.model.DataManager;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.app.util.AppUtils;
import molo.util.MoloUtils;

/** 帳戶設定主頁面 Activity */
public class SettingsAccountActivity extends moloProcActivity implements UserEventListener
{
	Activity activity;
	UserInfoDispatcher presenter;

	LinearLayout panelView;
	
	/** eMail 按鈕 */
	public Button emailButton;
	/** 手機號碼按鈕 */
	public Button phoneButton;
	/** 重設密碼按鈕 */
	public Button passwordButton;
	/** 圖片密碼按鈕 */
	public Button imagePasswordButton;
	/** 圖片密碼捷徑狀態 */
	public ImageView imagePasswordCheck;
	/** 圖片密碼捷徑按鈕 */
	public FrameLayout imagePasswordLayout;
	/** 重設圖片密碼按鈕 */
	public Button resetImagePasswordButton;
	/** 綁定其他社群App 按鈕 */
	public Button relativeAppButton;
	/** 帳號未設定 */
	private FrameLayout idNotSetLayout;
	/** 設定公開流水ID 按鈕 */
	Button idSettingButton;
	/** 帳號已設定 */
	private FrameLayout idSetLayout;
	/** 公開流水ID */
	Button publicIdButton;
	/** 公開流水帳號設定 */
	private FrameLayout idShowSettingLayout;
	/** 顯示公開帳號 */
	Button idShowSettingButton;
	/** 顯示公開帳號勾選狀態 */
	public ImageView showIdCheck;
	
	/**
	 * The last user info the server sent. It stays null until notifyUserInfo runs, which is why
	 * onActivityResult checks it.
	 */
	MyUserInfo userInfo;

	/** Request Code */
	final int requestCodeFirst = 1;
	final int requestCodeSecond = 2;
	final int requestCodeThird = 3;
	final int requestCodeFourth = 4;

		
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		activity = this;
		
		//////////////////////////////////////////
		// setup specific presenter
		this.presenter = (UserInfoDispatcher) ((MainController) OfflineService.injector.getController(MainController.class)).getController(UserInfoDispatcher.class);
		//////////////////////////////////////////

		///////////////////////////////////////
		// Setup View
		panelView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.set_myaccount_panel, null);
		((TextView) panelView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_Account));

		/** eMail 按鈕 */
		emailButton = (Button) panelView.findViewById(R.id.btn_SetEmailAccount);
		/** 手機號碼按鈕 */
		phoneButton = (Button) panelView.findViewById(R.id.btn_PhoneNum);
		/** 重設密碼按鈕 */
		passwordButton = (Button) panelView.findViewById(R.id.btn_ResetPassword);
		/** 圖片密碼按鈕 */
		imagePasswordButton = (Button) panelView.findViewById(R.id.btn_ImagePassword);
		/** 圖片密碼捷徑狀態 */
		imagePasswordCheck = (ImageView) panelView.findViewById(R.id.cb_ImagePassward_used);
		/** 圖片密碼捷徑按鈕 */
		imagePasswordLayout = (FrameLayout) panelView.findViewById(R.id.fl_ResetImagePassword);
		/** 重設圖片密碼按鈕 */
		resetImagePasswordButton = (Button) panelView.findViewById(R.id.btn_ResetImagePassword);
		/** 綁定其他社群App 按鈕 */
		relativeAppButton = (Button) panelView.findViewById(R.id.btn_RelativeApp);
		/** 帳號未設定 */
		idNotSetLayout = (FrameLayout) panelView.findViewById(R.id.fl_IDnotSet);
		/** 設定公開流水ID */
		idSettingButton = (Button) panelView.findViewById(R.id.btn_IDSetting);
		/** 帳號已設定 */
		idSetLayout = (FrameLayout) panelView.findViewById(R.id.fl_IDSet);
		/** 公開流水ID */
		publicIdButton = (Button) panelView.findViewById(R.id.btn_PublicID);
		/** 公開流水帳號設定 */
		idShowSettingLayout = (FrameLayout) panelView.findViewById(R.id.fl_IDShowSetting);
		/** 顯示公開帳號 */
		idShowSettingButton = (Button) panelView.findViewById(R.id.btn_IDShowSetting);
		/** 顯示公開帳號勾選狀態 */
		showIdCheck = (ImageView) panelView.findViewById(R.id.cb_showID);
		
		// The same AccountSettingsClickListener instance gets clicks from all seven buttons. It is
		// a field initializer, so it already exists here. phoneButton and publicIdButton get no
		// listener.
		emailButton.setOnClickListener(clickListener);
		passwordButton.setOnClickListener(clickListener);
		imagePasswordButton.setOnClickListener(clickListener);
		resetImagePasswordButton.setOnClickListener(clickListener);
		idSettingButton.setOnClickListener(clickListener);
		idShowSettingButton.setOnClickListener(clickListener);
		relativeAppButton.setOnClickListener(clickListener);
		
		setView(panelView);
		
		/** 向伺服器更新登入資訊 */
		showLoading();
		// The loading indicator stays up until notifyUserInfo or notifyCount dismisses it.
		UserInfoDispatcher.sendUpdateRequest();
		//////////////////////////////////////////
		
	}
	
	/** 按鈕命令 */
	View.OnClickListener clickListener = new AccountSettingsClickListener(this);

	@Override
	protected void onPause() 
	{
		super.onPause();
		this.presenter.removeListener(this);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		this.presenter.addListener(this);
		
		// bit 2 of the friend setting group: show public ID
		byte setting = (Byte)AppUtils.getPreference("SETTINGGROUP_FRIEND", Integer.valueOf(0), Byte.class);
		// Re-read on every resume so the checkbox reflects changes saved while another screen was
		// in front.
		boolean ifShow = AppUtils.isBitSet( setting,  2);
		MoloUtils.setCheckBoxImage(showIdCheck, ifShow);
		
		// An empty stored screen-lock password counts as having no image password. In that case
		// the shortcut is unchecked and its reset layout is hidden.
		if ( DataManager.screenLockPassword.equals("") )
		{
		    setImagePasswordVisible(false);
		}
		else
		{
		    setImagePasswordVisible(true);
		}
	}

	@Override
	public final void notifyCount(int code) 
	{
		dismissLoading();
        // Reports failure with a disconnect toast, then lets handleSpecialCode react to the code.
        showToast(OfflineService.instance.getString(R.string.hint_Disconnect16));
        handleSpecialCode( code );
	}

	@Override
	public final void notifyUserInfo(MyUserInfo userInfo) 
	{
		this.userInfo = userInfo;
		// A null reply skips every view update, but the loading indicator is still dismissed
		// below.
		if (this.userInfo != null)
		{
		    
			/** 手機號碼按鈕  [現在只能更改]*/
			phoneButton.setHint(this.userInfo.getCountryCode()+ "-" +this.userInfo.getPhoneNumber());
			
			// Only whether an email exists is shown, not the address: a non-empty email gives the
			// success hint and an empty one gives "not set".
			if (this.userInfo.email.length()>0)
			{
			    emailButton.setHint(getString(R.string.setting_Success2));
			}else
			{
			    emailButton.setHint(getString(R.string.no_Setting));
			}
			
			//更新前從preference取得設定狀態並看是否有強制顯示ID
			byte setting = (Byte)AppUtils.getPreference("SETTINGGROUP_FRIEND", Integer.valueOf(0), Byte.class);
			boolean ifShow = AppUtils.isBitSet( setting,  2);
			// Uses the stored show-ID bit, so the checkbox matches the preference when the panel
			// appears.
			updateIdSetting(this.userInfo.publicID, ifShow);

		}
		dismissLoading();
	}
	
	@Override 
	public final void notifyFlag(boolean flag) 
	{
		dismissLoading();
		// Sets the show-ID checkbox to match the flag, whichever way it goes.
		if ( flag == true )
        {
            // 顯示帳號 更新狀態成功 
            MoloUtils.setCheckBoxImage(showIdCheck, true);					
        }
        else
        {
            MoloUtils.setCheckBoxImage(showIdCheck, false);					
        }
	}	

	public final void onSettingError(int code) 
	{
		dismissLoading();
		
		// Code 0 shows a generic failure and 0xFFFF (65535) a disconnect. Other codes only hide
		// the loading indicator.
		if( code == 0 )
			Toast.makeText(activity, getString(R.string.setting_Fail), Toast.LENGTH_SHORT).show();
		else if ( code == 0xFFFF )
			Toast.makeText(activity, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
	}

    // 設定名稱綁定
    private void updateIdSetting(String ID, boolean ifshow)
    {
        // TextUtils.isEmpty treats null and "" the same, so either shows the "not set" layout. The
        // checkbox is touched only when an ID exists.
        if (!TextUtils.isEmpty(ID))
        {       
            idNotSetLayout.setVisibility(View.GONE);
            idSetLayout.setVisibility(View.VISIBLE);            
            publicIdButton.setHint(ID);
            idShowSettingLayout.setVisibility(View.VISIBLE);
            MoloUtils.setCheckBoxImage(showIdCheck, ifshow);

        }
        else
        {
            idNotSetLayout.setVisibility(View.VISIBLE);
            idSetLayout.setVisibility(View.GONE);
            idShowSettingLayout.setVisibility(View.GONE);
        }              

    }
   
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case requestCodeFirst:	// Request Code = 1
				if(resultCode == 2 && this.userInfo != null)
				{
				    // Uses the cached userInfo set by notifyUserInfo, if any; it is
				    // not refreshed, so the hint reflects the email from the last server reply.
				    if (this.userInfo.email.length()>0)
	                {
                        emailButton.setHint(getString(R.string.setting_Success2));
	                }else
	                {
                        emailButton.setHint(getString(R.string.no_Setting));
	                }
				}
				break;
	
			case requestCodeFourth:	// Request Code = 4 // select showing ID
				if(resultCode == 2)
				{
                    // Requires a non-null Intent whenever the result code is 2. The returned ID is
                    // shown with the checkbox ticked, whatever the stored preference says.
                    String resultData = data.getStringExtra("result");
				    updateIdSetting(resultData, true);
				}
				break;
		}
	}
	// set image password check box visible or invisible
    public final void setImagePasswordVisible(boolean visible)
    {
        // Ties the checkbox to the layout: checked means the reset-image-password layout is
        // visible, unchecked means it is GONE.
        if (visible)
        {
            MoloUtils.setCheckBoxImage(imagePasswordCheck, true);
            imagePasswordLayout.setVisibility(View.VISIBLE);
        }else
        {
            MoloUtils.setCheckBoxImage(imagePasswordCheck, false);
            imagePasswordLayout.setVisibility(View.GONE);
        }
        
        
    }

}
