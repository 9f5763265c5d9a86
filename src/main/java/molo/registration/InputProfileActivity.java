/*
 * Profile step of registration. It reads the country code and phone number extras, inflates the
 * profile layout, attaches NameLengthWatcher and PasswordLengthWatcher to the name and password
 * fields, and gives the next button to ProfileNextClickListener. Those helpers receive this
 * activity, and its views and inputMethodManager are package-visible fields. Only a result 2 from
 * request code 6 is passed back to this screen's own caller, and the back key always finishes with
 * result 3.
 */
package molo.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.baseProcActivity;

public class InputProfileActivity extends baseProcActivity {

	//Member data
	String countryCode, phoneNum;
	
	//State
	InputProfileActivity self;
	FrameLayout rootView;
    Button nextButton;
    TextView nameLengthView, passwordLengthView;
    EditText nameInput, passwordInput, passwordCheckInput;
    InputMethodManager inputMethodManager;
    
    

	/**
	 * A result 2 from request 6 is copied unchanged, data included, and this screen finishes too;
	 * any other result code from request 6 is dropped without calling super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 6:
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
		self.setResult(3); //前一個frame的回傳
		self.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, because onBackPressed reads self rather than this.
		self = this;

		Bundle extras = getIntent().getExtras();
    	if(extras != null){
	    	countryCode = extras.getString("mCountryCode");
	    	phoneNum = extras.getString("mPhoneNum");
    	}
		
		inputMethodManager = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
		rootView = (FrameLayout) getLayoutInflater().inflate(R.layout.inputprofile_activity, null);
		
		((TextView)rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_personalDataSet));
		
		
		nameInput = (EditText) rootView.findViewById(R.id.et_molo_name_Input);

		nameLengthView = (TextView) rootView.findViewById(R.id.tv_NameLength);
		
		nameInput.addTextChangedListener(new NameLengthWatcher(this));

		passwordLengthView = (TextView) rootView.findViewById(R.id.tv_PassWordLength);
		
		passwordInput = (EditText) rootView.findViewById(R.id.et_PassWord_Input);

		
		passwordInput.addTextChangedListener(new PasswordLengthWatcher(this));
		
		passwordCheckInput = (EditText) rootView.findViewById(R.id.et_PassWord_Check);
		
		nextButton = (Button) rootView.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new ProfileNextClickListener(this));
		
		setContentView(rootView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
