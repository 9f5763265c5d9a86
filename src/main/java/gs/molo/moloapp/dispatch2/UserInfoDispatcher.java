/*
 * Broadcasts user info, boolean flags and counts to registered UserEventListener instances. It
 * also offers a static way to post a request message into OfflineService.model. The three notify
 * methods share one pattern: walk the inherited listener list and call only UserEventListener
 * implementers.
 */
package gs.molo.moloapp.dispatch2;

import android.os.Message;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch.listener.UserEventListener;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;

public class UserInfoDispatcher extends ListenerBase
{

	public UserInfoDispatcher(MainController subject)
	{
		super(subject);
	}
	
	/**
	 * Static, so it needs no dispatcher instance. It builds message code 12005 through
	 * MessageFactory and posts it to the shared OfflineService.model, which must be non-null at
	 * call time.
	 */
	public static void sendUpdateRequest()
	{
		Message msg = MessageFactory.createMessage(12005);
		OfflineService.model.postMessage(msg);
	}

	/**
	 * The parameter named flag is passed through as the listener's count.
	 */
	public final void notifyCount(int flag)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof UserEventListener)
				((UserEventListener)listener).notifyCount(flag);
	}
	
	public final void notifyUserInfo(MyUserInfo myUserInfo)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof UserEventListener)
				((UserEventListener)listener).notifyUserInfo(myUserInfo);
	}
	
	public final void notifyFlag(boolean flag)
	{
		for(ControllerListener listener : (List<ControllerListener>)listeners)
			if(listener instanceof UserEventListener)
				((UserEventListener)listener).notifyFlag(flag);
	}
}
