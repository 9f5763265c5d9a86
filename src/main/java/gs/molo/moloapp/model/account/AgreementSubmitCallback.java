/*
 * Handles the server's reply to an agreement submission. When the status byte at offset 3 is 1,
 * the submitted version is marked as checked, both in memory and in preferences; any other status
 * leaves checkedVersion unchanged.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import molo.appr.OfflineService;
import molo.app.util.AppUtils;

final class AgreementSubmitCallback extends ChannelListener
{
	final AgreementManager outer;
	
	
	AgreementSubmitCallback(AgreementManager outer)
	{
		this.outer = outer;
	}
	
	@Override
	public final void onEvent(PacketBuffer buf)
	{
		buf.seek(3);
		
		// The mask reads the status as 0–255, so a byte read as negative still falls through to
		// default.
		switch (buf.readByte() & 0xff)
		{
			case 1:
				outer.checkedVersion = outer.submittedVersion;
				AppUtils.putPreference(OfflineService.instance, "MoloApp", "CheckedAgreeVersionCode", outer.submittedVersion, 2);
				break;
			default:
				break;
		}
	}

	@Override
	public final void onStatus(int subreq)
	{
	}
}
