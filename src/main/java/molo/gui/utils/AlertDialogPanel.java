/*
 * Builds the content of an alert popup from the popup_alert_panel layout, with setters for its
 * title, message and confirm action; the caller places getPanel() in its own dialog. Until
 * setConfirmListener replaces it, the confirm button calls dialogDissmiss on the host given to the
 * constructor, through DismissClickListener.
 */
package molo.gui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appr.R;
import molo.gui.utils.callback.DismissListener;

public final class AlertDialogPanel
{
	Button confirmButton;
	DismissListener dialogHost;
	Activity activity;
	LinearLayout panel;
	TextView titleView, messageView;
	/**
	 * Field initialisers run before the constructor body, so this is already set when the
	 * constructor attaches it to the confirm button.
	 */
	View.OnClickListener dismissListener = new DismissClickListener(this);
	
	public AlertDialogPanel(Activity dialogActivity, DismissListener dialogHost)
	{
		activity = dialogActivity;
		this.dialogHost = dialogHost;

		panel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popup_alert_panel, null);
		titleView = (TextView) panel.findViewById(R.id.tv_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) panel.findViewById(R.id.tv_msg);		
		confirmButton = (Button) panel.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(dismissListener);
	}

	public final LinearLayout getPanel()
	{
		return panel;
	}

	public final void setMessageResId(int textResId)
	{
		messageView.setText(textResId);
	}
	
	public final void setConfirmListener(View.OnClickListener listener)
	{
		confirmButton.setOnClickListener(listener);
	}

	public final void setTitle(String title)
	{
		// An empty title hides the view so the layout collapses; title must not be null, since
		// length() is called on it.
		if(title.length() > 0){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}else{
			titleView.setVisibility(View.GONE);
		}
	}

	public final void setMessage(String msg)
	{
		messageView.setText(msg);
	}
}
