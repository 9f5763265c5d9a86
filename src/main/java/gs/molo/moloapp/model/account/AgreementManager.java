/*
 * Tracks the agreement version the user has submitted and the one the server has confirmed, and
 * keeps both in preferences so they survive restarts. checkAgreement is the entry point: it
 * records the server's version, then submits at once if nothing was ever submitted, or asks the UI
 * to show the agreement if the server's version is newer. A submission writes a short packet, and
 * AgreementSubmitCallback handles the reply by updating checkedVersion.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.LoginHandler;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.handler.ChatNotifier;
import molo.app.util.AppUtils;
import molo.registration.AgreementActivity;

public final class AgreementManager
{
	/**
	 * Set only by checkAgreement, and submitAgreement sends this value, so calling submitAgreement
	 * first sends 0.
	 */
	private int              serverVersion;
	                         int submittedVersion;
	                         int checkedVersion;
	                         LoginHandler userInfo;
	
	
	public AgreementManager(LoginHandler userInfo)
	{
		this.userInfo = userInfo;
		submittedVersion = (Integer)AppUtils.readPreference(OfflineService.instance, "MoloApp", "SubmitAgreeVersionCode", 0, 2);
		checkedVersion = (Integer)AppUtils.readPreference(OfflineService.instance, "MoloApp", "CheckedAgreeVersionCode", 0, 2);
	}
	
	
	public final void submitAgreement()
	{
		// This is stored before any reply arrives, so later checks compare against it even if the
		// server never confirms it.
		submittedVersion = serverVersion;
		PacketBuffer buf = new PacketBuffer();
		buf.writeUnsignedByte(14);
		buf.writeUnsignedByte(1);
		buf.writeShort(submittedVersion);
		AppUtils.putPreference(OfflineService.instance, "MoloApp", "SubmitAgreeVersionCode", submittedVersion, 2);
		RequestManager2.send(buf, new AgreementSubmitCallback(this), 10000);
	}
	
	
	public final void checkAgreement(int serverVersion)
	{
		this.serverVersion = serverVersion;
		
		if (submittedVersion == 0)
			submitAgreement();
		else if (serverVersion > submittedVersion)
		{
			OfflineService.instance.getCoreService();
			// Ask the UI to show the agreement unless it is already open.
			if (!ChatNotifier.isActiveClass(AgreementActivity.class))
				DataManager.dispatchMessage(MessageFactory.createMessage(15005));
		}
	}
}
