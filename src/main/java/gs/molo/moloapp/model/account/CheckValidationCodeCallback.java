/*
 * Handles the reply to a password change made with a verification code. The reply is
 * tab-separated. If field 1 is "0", the callback dispatches 15030 and stops SMS listening; any
 * other code dispatches 15031 with that code and its text from ForgotPasswordFlow.getErrorMessage.
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import gs.molo.moloapp.http.mission.MissionListener;

final class CheckValidationCodeCallback extends MissionListener
{
	final ForgotPasswordFlow owner;
	
	
	CheckValidationCodeCallback(ForgotPasswordFlow owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void onSuccess(String data)
	{
		Log.i("Jordan", "request_checkValidationCode: " + data);
		String[] serverMsg = data.split("\t");

		if ("0".equals(serverMsg[1]))
		{
			DataManager.dispatchMessage(MessageFactory.createMessage(15030));
			owner.userInfo.roomHelper.stopListening();
		}
		else
			DataManager.dispatchMessage(MessageFactory.createMessage(15031, serverMsg[1], ForgotPasswordFlow.getErrorMessage(serverMsg[1])));
	}
	
}
