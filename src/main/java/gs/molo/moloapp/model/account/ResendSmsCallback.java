/*
 * Handles the reply to an SMS resend request. For every reply it dispatches 15031 with field 1 of
 * the tab-separated text and that code's message from getErrorMessage; it sends no separate
 * success message.
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import gs.molo.moloapp.http.mission.MissionListener;

final class ResendSmsCallback extends MissionListener
{
	final ForgotPasswordFlow owner;
	
	
	ResendSmsCallback(ForgotPasswordFlow owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void onSuccess(String data)
	{
		Log.i("Jordan", "request_reSendValidationSMS: " + data);
		String[] serverMsg = data.split("\t");
		DataManager.dispatchMessage(MessageFactory.createMessage(15031, serverMsg[1], ForgotPasswordFlow.getErrorMessage(serverMsg[1])));
	}
	
}
