/*
 * Screen for editing one text value: onCreate inflates a panel with a title, ID hint, length
 * counter, input box and save button, and caps input at 20 characters. The views are kept in
 * public or protected fields, and NameLengthWatcher reads them to keep the counter in step with
 * each edit. This class gives the title, hint and save button no text or handler.
 */
package molo.gui.other.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import molo.appr.R;
import molo.appr.moloProcActivity;

public class EditOneDataActivity extends moloProcActivity{
	// 共用變數
	public Activity activity;
	public InputMethodManager inputMethod;
	public FrameLayout panel;
	protected TextView titleView;		// 標題
	protected TextView idHintView;		// ID提示
	public TextView nameLengthView;		// 字數計
	public EditText nameInput;			// 輸入框
	protected Button saveButton;		// 確定按鈕
	
	/* 建立視窗方法 */
	public final void showAlert(String text){
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setMessage(text).setNeutralButton(R.string.OK, null).show();
	}//顯示系統訊息

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		panel = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.set_userdata_onedata_panel, null);
		titleView = (TextView) panel.findViewById(R.id.tv_title);
		idHintView = (TextView) panel.findViewById(R.id.tv_IdHint);
		nameLengthView = (TextView) panel.findViewById(R.id.tv_NameLength);
		nameInput = (EditText) panel.findViewById(R.id.et_Name_Input);
		saveButton = (Button) panel.findViewById(R.id.btn_SaveName);
		inputMethod = (InputMethodManager)activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		
		// This limit of 20 matches the "/20" text shown by NameLengthWatcher, so the two must
		// change together.
		InputFilter[] inputFilters = { new InputFilter.LengthFilter(20) };
		nameInput.setFilters(inputFilters);
		// The counter updates only after the text changes, so until then it shows whatever the
		// layout sets.
		nameInput.addTextChangedListener(new NameLengthWatcher(this));

		
		setView(panel);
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
