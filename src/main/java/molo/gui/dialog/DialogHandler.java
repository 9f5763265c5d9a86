/*
 * Turns numbered Message objects into Android dialogs. Messages may be sent from any thread, but
 * handling runs on the Looper thread where the handler was created. The message's what code picks
 * the dialog, and obj carries its payload: a String, Integer, PromptData or DialogSpec. The
 * payload is cast without checks, so the wrong type throws ClassCastException. Views and dialogs
 * that later messages need are stored on the owning DialogHelper. Some codes need an earlier one:
 * 4 needs 3 and 12 needs 11, while 5, 14 and 15 close what 3, 13 and 11 opened.
 */
package molo.gui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;

/**
 * Dialog message handler
 */
final class DialogHandler extends Handler {

	/**
	 * Supplies the Context for every dialog and holds the state that is shared between messages.
	 */
	final DialogHelper owner;
	
	DialogHandler(DialogHelper owner) {
		this.owner = owner;
	}
	
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 0:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.owner.context);
			dialog.setMessage((String) paramMessage.obj);
			DialogInterface.OnClickListener okListener = new OkListener(this);
			// AlertDialog dismisses itself after a button click, so the message closes when OK is
			// pressed.
			dialog.setNeutralButton(OfflineService.instance.getString(R.string.OK), okListener);
			dialog.show();
			break;
		case 1:
			//Text input dialog
			
			AlertDialog.Builder promptDialog = new AlertDialog.Builder(this.owner.context);
			
			promptDialog.setMessage(((PromptData) paramMessage.obj).message);
			
			// The EditText is created for each message and handed to InputConfirmListener, which
			// reads it on confirm. Unlike codes 7 and 9, it is not stored on the helper.
			final EditText input_ = new EditText(this.owner.context);
			final PromptData prompt = ((PromptData) paramMessage.obj);
			promptDialog.setView(input_);
			
			DialogInterface.OnClickListener onInputConfirm = new InputConfirmListener(this, input_, prompt);
			
			promptDialog.setPositiveButton(((PromptData) paramMessage.obj).positiveLabel, onInputConfirm);
			promptDialog.setNegativeButton(((PromptData) paramMessage.obj).negativeLabel, new CancelListener(this));
			promptDialog.show();
			break;
		case 2:
			//Yes|No dialog (choice questions)
			AlertDialog.Builder boolQuestionDialog = new AlertDialog.Builder(this.owner.context);
			
			boolQuestionDialog.setMessage(((PromptData) paramMessage.obj).message);
			// Both listeners receive the same PromptData the dialog was built from.
			boolQuestionDialog.setPositiveButton(((PromptData) paramMessage.obj).positiveLabel, new ConfirmListener(this, ((PromptData) paramMessage.obj)));
			boolQuestionDialog.setNegativeButton(((PromptData) paramMessage.obj).negativeLabel, new DenyListener(this, ((PromptData) paramMessage.obj)));
			boolQuestionDialog.show();
			
			break;
		case 3: //START WAIT
			// This flag stops repeated start messages from stacking wait dialogs. While one is
			// showing, a new start message is ignored, including its text, so use code 4 to change
			// the text.
			if (!this.owner.waitShowing) {
				this.owner.waitShowing = true;
				AlertDialog.Builder areYouDead = new AlertDialog.Builder(this.owner.context);
				// The dialog is not cancelable, so a back press cannot close it; code 5 is the way
				// to dismiss it.
				areYouDead.setCancelable(false);
				
				this.owner.waitLayout = new LinearLayout(owner.context);
				this.owner.waitLayout.setOrientation(LinearLayout.VERTICAL);
				
				this.owner.waitText = new TextView(owner.context);
				this.owner.waitLayout.addView(owner.waitText);
				
				areYouDead.setView(owner.waitLayout);
				
				this.owner.waitText.setText((String) paramMessage.obj);
				this.owner.waitText.setGravity(Gravity.CENTER_HORIZONTAL);
				this.owner.waitText.setTextSize(20);
				// The shown dialog is kept so that code 5 can dismiss it.
				this.owner.waitDialog = areYouDead.show();
			}
			break;
		case 4: //SET WAIT TEXT
			// Requires an earlier code 3; before that, waitText is null and this throws
			// NullPointerException. After code 5, it still points at the dismissed dialog's view.
			this.owner.waitText.setText((String) paramMessage.obj);
			break;
		case 5: //KILL WAIT
			// Clearing the flag lets the next code 3 build a fresh dialog; a kill message with
			// nothing showing is ignored.
			if (this.owner.waitShowing) {
				if (this.owner.waitDialog != null) {
					this.owner.waitDialog.dismiss();
				}
				this.owner.waitShowing = false;
			}
			break;
		case 6: //Yes|No (choice questions) with custom handler
			AlertDialog.Builder boolQuestionCustom = new AlertDialog.Builder(this.owner.context);
			// Codes 6, 7, 9 and 10 are not cancelable, so the dialog closes only through one of
			// the caller's two buttons.
			boolQuestionCustom.setCancelable(false);
			
			boolQuestionCustom.setMessage(((DialogSpec) paramMessage.obj).title);
			boolQuestionCustom.setPositiveButton(((DialogSpec) paramMessage.obj).positiveLabel,
				((DialogSpec) paramMessage.obj).positiveListener);
			boolQuestionCustom.setNegativeButton(((DialogSpec) paramMessage.obj).negativeLabel,
				((DialogSpec) paramMessage.obj).negativeListener);
			boolQuestionCustom.show();
			break;
		case 7: //Text input dialog with custom handler
			AlertDialog.Builder textCustom = new AlertDialog.Builder(this.owner.context);
			textCustom.setCancelable(false);
			
			// Stored on the public DialogHelper.input field, where the caller's listeners can read
			// it; each code 7 or 9 message replaces the previous one.
			this.owner.input = new EditText(this.owner.context);
			this.owner.input.setHint(((DialogSpec) paramMessage.obj).hint);
			this.owner.input.setText(((DialogSpec) paramMessage.obj).initialText);
			
			textCustom.setView(this.owner.input);
			textCustom.setMessage(((DialogSpec) paramMessage.obj).title);
			textCustom.setPositiveButton(((DialogSpec) paramMessage.obj).positiveLabel, 
				((DialogSpec) paramMessage.obj).positiveListener);
			textCustom.setNegativeButton(((DialogSpec) paramMessage.obj).negativeLabel,
				((DialogSpec) paramMessage.obj).negativeListener);
			textCustom.show();
			break;
		case 8: //Options list with custom handler
			AlertDialog.Builder optionsList = new AlertDialog.Builder(this.owner.context);
			
			// A title is used rather than a message, because an AlertDialog given a message does
			// not show its item list.
			optionsList.setTitle(((DialogSpec) paramMessage.obj).title);
			optionsList.setItems(((DialogSpec) paramMessage.obj).items,
				((DialogSpec) paramMessage.obj).itemListener);
			// A null listener still lets the Cancel button dismiss the dialog.
			optionsList.setNeutralButton(OfflineService.instance.getString(R.string.cancel), null);
			optionsList.show();
			break;
		case 9: //2-input dialog
			AlertDialog.Builder userAuth = new AlertDialog.Builder(this.owner.context);
			
			LinearLayout container = new LinearLayout(owner.context);
			
			userAuth.setCancelable(false);
			
			// Both fields go on the helper, input for the first hint and secondInput for the
			// second, replacing any fields from earlier messages.
			this.owner.input = new EditText(this.owner.context);
			this.owner.secondInput = new EditText(owner.context);
			this.owner.input.setHint(((DialogSpec) paramMessage.obj).hint);
			this.owner.secondInput.setHint(((DialogSpec) paramMessage.obj).secondHint);
			this.owner.secondInput.setInputType(129);
			
			container.setOrientation(LinearLayout.VERTICAL);
			container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
					));
			container.addView(owner.input);
			container.addView(owner.secondInput);
			userAuth.setView(container);
			userAuth.setTitle(((DialogSpec) paramMessage.obj).title);
			userAuth.setPositiveButton(((DialogSpec) paramMessage.obj).positiveLabel,
				((DialogSpec) paramMessage.obj).positiveListener);
			userAuth.setNegativeButton(((DialogSpec) paramMessage.obj).negativeLabel,
				((DialogSpec) paramMessage.obj).negativeListener);
			userAuth.show();
			break;
		case 10: //Select from list dialog with custom handler
			AlertDialog.Builder selector = new AlertDialog.Builder(this.owner.context);
			selector.setCancelable(false);
			
			Spinner box = new Spinner(this.owner.context);
			DialogSpec spec = ((DialogSpec) paramMessage.obj);
			// spec.values supplies the labels, and SpinnerSelectionListener maps a position back
			// through spec.keys. Both lists must therefore be the same length and in the same
			// order.
			box.setAdapter(new ArrayAdapter(this.owner.context, android.R.layout.select_dialog_item, spec.values));
			box.setOnItemSelectedListener(new SpinnerSelectionListener(this, spec));
			// Here selectedIndex is a position in values, not a key, so it must lie within that
			// list.
			box.setSelection(spec.selectedIndex);
			selector.setView(box);
			selector.setTitle(spec.title);
			selector.setPositiveButton(spec.positiveLabel, spec.positiveListener);
			selector.setNegativeButton(spec.negativeLabel, spec.negativeListener);
			selector.show();
			break;
		case 11: //Launch progress bar dialog
			// Each code 11 replaces the stored dialog, so codes 12 and 15 reach only the latest
			// one.
			this.owner.progressDialog = new ProgressDialog(this.owner.context);
			this.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.owner.progressDialog.setMessage((String) paramMessage.obj);
			this.owner.progressDialog.setCancelable(true);
			// Determinate mode means code 12 values fill the bar against ProgressDialog's default
			// maximum of 100.
			this.owner.progressDialog.setIndeterminate(false);
			this.owner.progressDialog.show();
			break;
		case 12: //progress %
			// obj must be an Integer; for example, 40 fills the bar to 40 of 100. Requires code 11
			// first, otherwise progressDialog is null.
			this.owner.progressDialog.setProgress(((Integer) paramMessage.obj).intValue());
			break;
		case 13: //Launch progress spinner dialog
			this.owner.spinnerDialog = new ProgressDialog(this.owner.context);
			this.owner.spinnerDialog.setMessage((String) paramMessage.obj);
			this.owner.spinnerDialog.setCancelable(true);
			this.owner.spinnerDialog.show();
			break;
		case 14: //Dismiss spinner dialog
			// The null check makes a dismiss sent before any code 13 a no-op.
			if (this.owner.spinnerDialog != null) {
				this.owner.spinnerDialog.dismiss();
			}
			break;
		case 15: //Dismiss progress bar dialog
			if (this.owner.progressDialog != null) {
				this.owner.progressDialog.dismiss();
			}
			break;
		}
		
		// Reached for every code, including unknown ones that match no case.
		super.handleMessage(paramMessage);
	}
}
