package gs.molo.moloapp.dispatch.listener;

import gs.molo.moloapp.controller.EmotionObserver;

public interface TextEventListener extends EmotionObserver
{
	public void notifyText(String s);
	
	public void notifyCount(int i);
}
