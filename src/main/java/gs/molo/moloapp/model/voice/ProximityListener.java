/*
 * Ties the proximity sensor to the controller's proximity wake lock: an object near the screen
 * acquires it, and moving away releases it.
 */
package gs.molo.moloapp.model.voice;

import molo.proximity.ProximityCallback;

final class ProximityListener
		implements ProximityCallback
{

	ProximityListener(VoiceCallController controller)
	{
		super();
		this.controller = controller;
	}

	final VoiceCallController controller;

	@Override
	public final void onFar()
	{
		controller.setWakeLock(false);
	}

	@Override
	public final void onNear()
	{
		controller.setWakeLock(true);
	}
}
