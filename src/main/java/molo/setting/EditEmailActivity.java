/*
 * Lets the user edit an email address. onCreate inflates the layout, fills the input from the
 * "originalData" extra, and hands this activity to an EmailSubmitListener on the save button.
 * While resumed, the activity listens to the IntPairDispatcher it gets through MainController, so
 * server replies only reach it while it is in the foreground. A success reply shows a toast,
 * returns result code 2 and finishes. A failure reply passes its code to handleSpecialCode. Back
 * returns code 3.
 */
package molo.setting;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch2.IntPairDispatcher;
import gs.molo.moloapp.dispatch.listener.IntStringEventListener;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;

public class EditEmailActivity extends moloProcActivity implements IntStringEventListener
{
	Button saveButton;
	EditText emailInput;
	
	String originalData;
	long moloId;
	boolean isSelf;
	
	EditEmailActivity activity;

	FrameLayout rootView;
	InputMethodManager inputMethodManager;

    IntPairDispatcher presenter;	
	
	final String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		
		this.presenter = (IntPairDispatcher) ((MainController) OfflineService.injector.getController(MainController.class)).getController(IntPairDispatcher.class);
		
		///////////////////////////////////////
		// setup specific view.
		rootView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.editemail_activity, null);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_RegisterEmailAccount));

		emailInput = (EditText) rootView.findViewById(R.id.et_Email_Input);
			
		saveButton = (Button) rootView.findViewById(R.id.btn_SaveName);
		saveButton.setOnClickListener(new EmailSubmitListener(this));
		//////////////////////////////////////////
		
		inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
		// getExtras() must not be null, and the caller is expected to supply "originalData",
		// "isSelf" and "moloid". A missing boolean or long reads as false or 0.
		originalData = ((String) getIntent().getExtras().getString("originalData"));
		isSelf = getIntent().getExtras().getBoolean("isSelf");
		moloId = getIntent().getExtras().getLong("moloid");
		emailInput.setText(originalData);

		setView(rootView);
	}

	protected void onPause() 
	{
		// Unregisters before super.onPause so no reply is handled while the screen is paused. It
		// pairs with the registration in onResume.
		this.presenter.removeListener(this);
		super.onPause();
	}
	
	protected void onResume() 
	{
		super.onResume();
		this.presenter.addListener(this);
	}

	public void onBackPressed()
	{
		// Code 3 lets the caller tell a back-out apart from success (code 2).
		setResult(3);
		super.onBackPressed();
	}

	/** 
	 * 修改email成功回傳
	 * 
	 */
    @Override
	public final void notifyId(int code) 
    {
        dismissLoading();
        Toast.makeText(activity, OfflineService.instance.getString(R.string.hint_setEmailSuccess), Toast.LENGTH_SHORT).show();
		// The success result carries no Intent, so the caller learns only that the save worked,
		// not the new value.
		activity.setResult(2);
		activity.finish();
	}

    /** 
     * 修改email失敗回傳
     * 
     */
	@Override
	public final void notifyIdText(int code, String text) 
	{
	    dismissLoading();
        handleSpecialCode( code );
	}

}
