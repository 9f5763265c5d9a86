package molo.gui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Creates Android AlertDialogs
 */
public final class DialogHelper {
	
	public Context context;
	AssetManager assets;
	boolean waitShowing;
	LinearLayout waitLayout;
	AlertDialog waitDialog;
	public int selectedIndex;
	public String selectedValue;
	public EditText input;
	public EditText secondInput;
	Handler handler;
	public ProgressDialog spinnerDialog;
	ProgressDialog progressDialog;
	TextView waitText;
	int counter;
	
	public DialogHelper(Context context) {
		this.counter = 0;
		// Every dialog request goes through this handler, so showMessage and showSpinner may be
		// called from any thread while the dialog itself is built on the handler's looper.
		this.handler = new DialogHandler(this);
		this.context = context;
		this.assets = this.context.getAssets();
	}
	
	/**
	 * Post a message to display to user (with an OK button)
	 * 
	 * @param body The message to display
	 */
	public final void showMessage(String body) {
		// Message code 0 shows a plain message with one neutral OK button.
		Message message = new Message();
		message.what = 0;
		message.obj = body;
		this.handler.sendMessage(message);
	}
	
	/**
	 * Show the indeterminate progress spinner dialog
	 * @param message The text to display to the user while it is shown
	 */
	public final void showSpinner(String message) {
		// Message code 13 replaces spinnerDialog with a new one; code 14 dismisses it.
		Message m = new Message();
		m.what = 13;
		m.obj = message;
		this.handler.sendMessage(m);
	}
}
