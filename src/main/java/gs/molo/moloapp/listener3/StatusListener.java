package gs.molo.moloapp.listener3;

import gs.molo.moloapp.controller.ControllerListener;

/**
 * Listener for status changes, flags, timestamps and enabled state.
 */
public interface StatusListener extends ControllerListener {
	public void onStatus(int flag);

	public void onStatusFlag(int flag, boolean bool);
	public void onTimeFlag(long time, boolean bool);
	public void onEnabled(boolean bool);
	public void onInfo(boolean flag, boolean flag1, String s, String s1, long l);
	public void onCode(int flag);

}
