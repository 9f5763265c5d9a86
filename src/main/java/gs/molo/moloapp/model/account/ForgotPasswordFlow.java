/*
 * Runs the forgot-password exchange through HTTP GET requests and an SMS text listener.
 * requestPreChange sends the new password. ResetPasswordCallback then stores the server's key in
 * resetKey and requests the verification SMS, and SendValidationSmsCallback starts listening.
 * onResult pulls the digits from a matching message and calls changePassword, whose reply goes to
 * CheckValidationCodeCallback. getErrorMessage turns server codes into localized text for every
 * callback.
 */
package gs.molo.moloapp.model.account;

import android.net.Uri;
import android.text.TextUtils;

import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.LoginHandler;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.appr.R;

public final class ForgotPasswordFlow implements TextCallback
{
	LoginHandler userInfo = null;
	/**
	 * Stays empty until a pre-change reply with status "1" arrives, and onResult ignores all text
	 * while it is empty.
	 */
	String       resetKey = "";
	
	
	
	public ForgotPasswordFlow(LoginHandler userInfo)
	{
		this.userInfo = userInfo;
		// Registers for received text now; delivery is switched on later by
		// SendValidationSmsCallback through startListening.
		userInfo.roomHelper.addListener(this);
	}
	
	
	
	static String getErrorMessage(String errorCode)
	{
		switch (errorCode)
		{
			case "02":
				return OfflineService.instance.getString(R.string.DB_Error);
				
			case "09":
				return OfflineService.instance.getString(R.string.DB_execution_error);
				
			case "24":
				return OfflineService.instance.getString(R.string.no_application_data);
				
			case "61":
				return OfflineService.instance.getString(R.string.verify_times_limit);
				
			case "62":
				return OfflineService.instance.getString(R.string.hint_CheckCodeWrong);
				
			case "63":
				return OfflineService.instance.getString(R.string.verifycode_lose);
				
			case "64":
				return OfflineService.instance.getString(R.string.forgetpwd_limit);
				
			case "93":
				return OfflineService.instance.getString(R.string.reapplication_code);
				
			case "97":
				return OfflineService.instance.getString(R.string.send_sms_fail);
				
			case "102":
				return OfflineService.instance.getString(R.string.hint_SMS_SendOver);
				
			case "103":
				return OfflineService.instance.getString(R.string.send_sms_limit);
				
			default:
				// An unknown code falls back to a generic label plus the raw code, so "55" yields
				// the label followed by ": 55".
				return OfflineService.instance.getString(R.string.string_errorCode) + ": " + errorCode;
		}
	}
	
	
	public final String getResetKey()
	{
		return resetKey;
	}
	
	
	
	// Picks the verification code out of an incoming SMS.
	@Override
	public final void onResult(String message)
	{
		if (message.contains("moLo Verification number ") && !TextUtils.isEmpty(resetKey))
		{
			message = message.replace("moLo Verification number ", "");
			// Example: "moLo Verification number 123456 is valid" becomes "123456 is valid", and
			// its first token is "123456".
			String[] temp = message.split(" ");
			
			if (temp.length != 0)
			{
				String verifyCode = temp[0].trim();
				
				// Only an all-digit first token goes on, so a matching message with other text in
				// that position is ignored.
				if (verifyCode.matches("[\\d]+"))
				{
					DataManager.dispatchMessage(MessageFactory.createMessage(15035, verifyCode));
					changePassword(verifyCode);
				}
			}
		}
	}
	
	
	public final void resendSms()
	{
		int countryCode = userInfo.getUserInfo().getCountryCode();
		String url = molo.util.AppConfig.forgetApiUrl() + "?dowhat=reVerifySMS&phone="
		           + userInfo.getUserInfo().getPhoneNumber()
		           + "&" + "conutryCode=" + countryCode;
		// The reply goes to ResendSmsCallback, which reports the returned code whatever it is.
		MissionManager.runGet(new ResendSmsCallback(this), url);
	}
	
	
	/**
	 * 重設密碼。
	 * @param newPass 新密碼。 
	 */
	public final void requestPreChange(String newPass)
	{
		int  countryCode = userInfo.getUserInfo().getCountryCode();
		long phoneNumber = userInfo.getUserInfo().getPhoneNumber();
		String url = molo.util.AppConfig.forgetApiUrl() + "?dowhat=Prechange&phone="
		           + phoneNumber
		           + "&" + "conutryCode=" + countryCode
				   + "&" + "newcode" + "=" + Uri.encode(newPass); 
		MissionManager.runGet(new ResetPasswordCallback(this, countryCode, phoneNumber), url);
	}
	
	
	public final void changePassword(String validCode)
	{
		String url = molo.util.AppConfig.forgetApiUrl() + "?dowhat=changePW"
                   + "&key=" + resetKey
                   + "&verifyKey=" + validCode;
		// Listening stops before the request is sent, whether the code came from an SMS via
		// onResult or from another caller.
		userInfo.roomHelper.stopListening();
		MissionManager.runGet(new CheckValidationCodeCallback(this), url);
	}
	
}
