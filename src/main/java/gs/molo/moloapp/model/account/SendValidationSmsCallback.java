/*
 * Handles the reply to the VerifySMS request. Only a reply whose fields are "1" then "0" starts
 * SMS listening and dispatches 15029. Anything else dispatches 15031 with field 1 and its text
 * from getErrorMessage.
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import gs.molo.moloapp.http.mission.MissionListener;

final class SendValidationSmsCallback extends MissionListener
{
	final ForgotPasswordFlow owner;
	
	
	SendValidationSmsCallback(ForgotPasswordFlow owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void onSuccess(String data)
	{
		Log.i("Jordan", "request_sendValidationSMS: " + data);
		String[] serverMsg = data.split("\t");

		if ("1".equals(serverMsg[0]) && "0".equals(serverMsg[1]))
		{
			// Enable SMS broadcast receiver.
			owner.userInfo.roomHelper.startListening();
			DataManager.dispatchMessage(MessageFactory.createMessage(15029));
		}
		else
			DataManager.dispatchMessage(MessageFactory.createMessage(15031, serverMsg[1], ForgotPasswordFlow.getErrorMessage(serverMsg[1])));
	}
	
}
