package gs.molo.moloapp.dispatch.listener;

import gs.molo.moloapp.controller.EmotionObserver;
import gs.molo.moloapp.data.MyUserInfo;

public interface UserEventListener extends EmotionObserver
{
	public void notifyUserInfo(MyUserInfo myUserInfo);
	
	public void notifyFlag(boolean flag);
	
	public void notifyCount(int count);
}
