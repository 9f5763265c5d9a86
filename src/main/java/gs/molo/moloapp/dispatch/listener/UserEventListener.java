/*
 * Controller listener for user updates: a MyUserInfo object, a boolean flag or an integer count.
 */
package gs.molo.moloapp.dispatch.listener;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.data.MyUserInfo;

public interface UserEventListener extends ControllerListener
{
	public void notifyUserInfo(MyUserInfo myUserInfo);
	
	public void notifyFlag(boolean flag);
	
	public void notifyCount(int count);
}
