/*
 * Handles the reply to the pre-change request, the first step of a password reset. A first field
 * of "1" means the server accepted it: field 1 becomes the flow's resetKey, and a VerifySMS
 * request goes out for the same phone and country code, its reply going to
 * SendValidationSmsCallback. Any other status dispatches 15031 with the not-member text.
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import gs.molo.moloapp.http.mission.MissionListener;

import molo.appr.OfflineService;
import molo.appr.R;

final class ResetPasswordCallback extends MissionListener
{
	final ForgotPasswordFlow owner;
	/**
	 * The number and country code are captured when the request is made, so the follow-up SMS
	 * request targets the same number.
	 */
	final int                countryCode;
	final long               phoneNumber;
	
	
	ResetPasswordCallback(ForgotPasswordFlow owner, int countryCode, long phoneNumber)
	{
		this.owner = owner;
		this.countryCode = countryCode;
		this.phoneNumber = phoneNumber;
	}
	
	
	@Override
	public final void onSuccess(String data)
	{
		String[] serverMsg = data.split("\t");
		Log.i("Jordan", "request_ResetPassword: " + serverMsg[0]);

		if ("1".equals(serverMsg[0]))
		{
			owner.resetKey = serverMsg[1];
			// VerifySMS
			String url = molo.util.AppConfig.forgetApiUrl() + "?dowhat=VerifySMS&phone="
                       + phoneNumber
                       + "&" + "conutryCode=" + countryCode;
			MissionManager.runGet(new SendValidationSmsCallback(owner), url);
		}
		else
		{
			DataManager.dispatchMessage(MessageFactory.createMessage(15031, serverMsg[0], OfflineService.instance.getString(R.string.not_Member)));
		}
	}
	
}
