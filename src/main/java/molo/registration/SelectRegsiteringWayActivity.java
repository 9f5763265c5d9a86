/*
 * Offers two buttons that each start another step for a result. The first starts
 * InputIdentifierActivity with request 5, forwarding the country code and phone number extras this
 * screen received, and the second starts ForgetPasswordActivity with request 4. A result 2 from
 * either is handed back to this screen's caller with its data, and the back key ends with result
 * 3.
 */
package molo.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.baseActivity;

public class SelectRegsiteringWayActivity extends baseActivity implements View.OnClickListener{
	
	public static final String CLASS_NAME = SelectRegsiteringWayActivity.class.getName();

	//Member data
	private String countryCode;
	private String phoneNum;
	
	//State
	private Activity activity;
	private FrameLayout layout;
	private Button moloButton, forgetButton;
	
	/**
	 * Results other than 2 from requests 4 and 5 are ignored and keep this screen open; other
	 * request codes go to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 4:
		case 5:
			switch(resultCode){
			case 2:
				setResult(resultCode, data);
				finish();
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		activity.setResult(3);
		activity.finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_logintype_molo:
        	activity.startActivityForResult(new Intent(activity, InputIdentifierActivity.class).putExtra("mCountryCode", countryCode).putExtra("mPhoneNum", phoneNum),
        			5);
        	
			break;
		case R.id.btn_logintype_forget:
			activity.startActivityForResult(new Intent(activity, ForgetPasswordActivity.class),
					4);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		Bundle extras = getIntent().getExtras();
    	// Without extras both fields stay null and are forwarded as null extras to
    	// InputIdentifierActivity.
    	if(extras != null){
	    	countryCode = extras.getString("mCountryCode");
	    	phoneNum = extras.getString("mPhoneNum");
    	}
		
		layout = (FrameLayout) getLayoutInflater().inflate(R.layout.logintype_choose_panel, null);
        ((TextView)layout.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_loginmoloapp));

		moloButton = (Button) layout.findViewById(R.id.btn_logintype_molo);
		forgetButton = (Button) layout.findViewById(R.id.btn_logintype_forget);
		
		moloButton.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		
		setContentView(layout);
	}
}
