/*
 * Holds one inflated dialog view and reshapes it for either text entry or a plain message. Both
 * setup methods set the title, clear the input, wire the left and right buttons and return the
 * same view, so a second setup on one instance rewrites the view the first returned. The child
 * views are public so callers can adjust them further.
 */
package molo.gui.utils;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import molo.appr.R;

public final class ResponsePopup {
	
	Context context;
	View panel;
	public TextView titleView;
	public TextView messageView;
	public TextView specialLinkView;
	public EditText input;
	public Button leftButton;
	public Button rightButton;
	
	public ResponsePopup(Context c){
		
		context = c;
		
		//加載視窗資訊
		panel = View.inflate(context, R.layout.popup_response_custom_panel, null);
		
		titleView = (TextView) panel.findViewById(R.id.tv_Title);
		
		//設定輸入區資訊和按鈕
		messageView = (TextView) panel.findViewById(R.id.tv_Message);
		specialLinkView = (TextView) panel.findViewById(R.id.tv_SpecialLink);
		input = (EditText) panel.findViewById(R.id.et);
		leftButton = (Button) panel.findViewById(R.id.btn_Left);
		rightButton = (Button) panel.findViewById(R.id.btn_Right);
	}
	public final View setupInputPanel(
			String msg,
			String hint, 
			String lbtnName,
			OnClickListener lBtnHandler, 
			String rbtnName,
			OnClickListener rBtnHandler){
		
		titleView.setText(msg);
		input.setText("");
		input.setHint(hint);
		
		// Visibility is only ever set to GONE in this class, never back to VISIBLE, so views
		// hidden by one setup call stay hidden for later calls on the same instance.
		messageView.setVisibility(View.GONE);
		specialLinkView.setVisibility(View.GONE);
		
		leftButton.setText(lbtnName);
		leftButton.setOnClickListener(lBtnHandler);
		
		rightButton.setText(rbtnName);
		rightButton.setOnClickListener(rBtnHandler);
		
		return panel;
	}
	
	public final View setupMessagePanel(
			String msg, 
			String message,
			String lbtnName,
			OnClickListener lBtnHandler, 
			String rbtnName,
			OnClickListener rBtnHandler){
		
		titleView.setText(msg);
		messageView.setText(message);
		input.setText("");
		
		// Only a null message hides the message view; an empty string leaves it shown but blank.
		// The input box is cleared but not hidden.
		if (message == null) {
			messageView.setVisibility(View.GONE);
		}
		
		specialLinkView.setVisibility(View.GONE);
		
		leftButton.setText(lbtnName);
		leftButton.setOnClickListener(lBtnHandler);
		
		rightButton.setText(rbtnName);
		rightButton.setOnClickListener(rBtnHandler);
		
		return panel;
	}
}
