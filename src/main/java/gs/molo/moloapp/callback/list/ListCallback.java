package gs.molo.moloapp.callback.list;

import gs.molo.moloapp.controller.EmotionObserver;

import java.util.ArrayList;

/**
 * Observer that is handed a single list result through deliver.
 */
public interface ListCallback extends EmotionObserver
{
	public void deliver(ArrayList result);
}
