/*
 * Builds a treasure page address from a game id and a one-time token and passes it to the rest of
 * the app as message 16001 through DataManager. start first fires an asynchronous clear request
 * when the OtpController reports busy, then stores the address so retry can resend it. Until an
 * address exists, retry asks the OtpController for a token using treasureId instead. reportResult
 * sends message 16003 carrying sequence, the result, its explanation, and the user's country code
 * and phone number as strings.
 */
package gs.molo.moloapp.model.outsidegame;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.OtpController;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;

public final class TreasureSession
		extends ModelBase
{
	public String treasureUrl;

	OtpController userInfo;
	DataManager session;

	public TreasureSession(OtpController ui)
	{
		userInfo = ui;
		session = ui.host;
		treasureId = 0;
		sequence = 0;
	}

	boolean cancelled = false;

	long treasureId;
	int sequence;

	public final void start(String gameId, String token)
	{
		cancelled = true;
		if (userInfo.busy)
		{
			AppUtils.postAsync("https://www.app-host.example/treasureClear.aspx");
		}

		treasureUrl = String.format("%s?guid=%s&otp=%s",
				"https://www.app-host.example/treasureMobile.aspx",
				gameId,
				token);

		sendTreasureUrl();
	}

	private void sendTreasureUrl()
	{
		DataManager.dispatchMessage(MessageFactory.createMessage(
				16001, treasureUrl));
	}

	public final void cancel()
	{
		cancelled = true;
	}

	public final void retry()
	{
		if (treasureUrl == null)
		{
			userInfo.requestOtp(treasureId);
		}
		else
		{
			sendTreasureUrl();
		}
	}

	public final void reportResult(int result, String explain)
	{
		String mK = String.valueOf(userInfo.getUserInfo()
				.getCountryCode());
		String aN = String.valueOf(userInfo.getUserInfo()
				.getPhoneNumber());

		DataManager.dispatchMessage(MessageFactory.createMessage(
				16003, sequence, result, explain, mK,
				aN));
	}
}
