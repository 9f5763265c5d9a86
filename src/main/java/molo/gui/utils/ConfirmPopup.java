/*
 * Builds a confirm panel with a title, a message and up to two buttons from an inflated layout.
 * The constructor decides once which buttons appear; callers then fill the text through setTitle,
 * setMessage or setMessageRes and show the view returned by getPanel.
 */
package molo.gui.utils;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appr.R;

public final class ConfirmPopup {
	
	Activity activity;
	LinearLayout panel;
	TextView lblMsg;
	TextView lblTitle;
	Button btnOpen;
	Button btnClose;
	
	public ConfirmPopup(
			Activity a, 
			String colseButtonName, 
			OnClickListener closeHandler, 
			String openButtonName, 
			OnClickListener openHandler)
	{
		activity = a;
		
		//加載視窗資訊
		panel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popup_comfirm_panel, null);
		lblTitle = (TextView) panel.findViewById(R.id.tv_Title);
		lblMsg = (TextView) panel.findViewById(R.id.lbl_msg);
		//設定按鈕
		btnClose = (Button) panel.findViewById(R.id.btn_close);
		btnOpen = (Button) panel.findViewById(R.id.btn_open);
		
		//設定關閉按鈕
		if( closeHandler != null ){
			btnClose.setVisibility(View.VISIBLE);
			btnClose.setText(colseButtonName);
			btnClose.setOnClickListener(closeHandler);
		}else{
			btnClose.setVisibility(View.GONE);
		}
		
		//設定彈出按鈕
		if( openHandler != null ){
			btnOpen.setVisibility(View.VISIBLE);
			btnOpen.setText(openButtonName);
			btnOpen.setOnClickListener(openHandler);
		}else{
			btnOpen.setVisibility(View.GONE);
		}
	}
	
	public final LinearLayout getPanel(){
		return panel;
	}
	
	/**
	 * Takes a string resource id, not literal text.
	 */
	public final void setMessageRes(int i){
		lblMsg.setText(i);
	}
	
	public final void setTitle(String title){
		// The title is forced visible here, whatever visibility the layout gives it.
		lblTitle.setVisibility(View.VISIBLE);
		lblTitle.setText(title);
	}
	
	public final void setMessage(String msg){
		lblMsg.setText(msg);
	}
}
