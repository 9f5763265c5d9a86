/*
 * Panel with a title, a message, a progress bar and one confirm button; progress starts at 0, and
 * the caller updates it and the message as work proceeds.
 */
package molo.gui.utils;

import android.app.Activity;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import molo.appr.R;

public final class ProgressPopup {
	
	Activity activity;
	LinearLayout panel;
	ProgressBar pb;
	TextView lblMsg;
	TextView lblTitle;
	Button btnConfirm;
	
	public ProgressPopup(
			Activity a, 
			String confirmButtonName, 
			OnClickListener comfirmListener)
	{
		activity = a;
		
		//加載視窗資訊
		panel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popup_progress_panel, null);
		lblTitle = (TextView) panel.findViewById(R.id.tv_Title);
		lblMsg = (TextView) panel.findViewById(R.id.tv_msg);
		// The message starts empty, but the button is not disabled here; only a later
		// setMessage("") disables it.
		lblMsg.setText("");
		pb = (ProgressBar) panel.findViewById(R.id.pb_SendProcess);
		pb.setProgress(0);
		
		//設定按鈕
		btnConfirm = (Button) panel.findViewById(R.id.btn_confirm);
		btnConfirm.setText(confirmButtonName);
		btnConfirm.setOnClickListener(comfirmListener);
	}
	
	public final LinearLayout getPanel(){
		
		return panel;
	}
	
	/**
	 * ProgressBar clamps the value to the range 0 to its max, which comes from the layout.
	 */
	public final void setProgress(int progress){
		pb.setProgress(progress);
	}
	
	public final void setMessage(String msg){
		
		lblMsg.setText(msg);
		
		//若msg為空則將按鈕鎖住
		if( msg.equals("") ){
			btnConfirm.setEnabled(false);
		}else{
			btnConfirm.setEnabled(true);
		}
	}
	
	public final int getProgress(){
		return pb.getProgress();
	}
	
	public final void setTitle(String title){
		lblTitle.setText(title);
	}
}
