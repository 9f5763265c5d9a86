package gs.molo.moloapp.dispatch.listener;

import gs.molo.moloapp.controller.EmotionObserver;

public interface IntStringEventListener extends EmotionObserver
{
	public void notifyId(int id);
	
	public void notifyIdText(int id, String text);
}
