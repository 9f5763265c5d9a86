/*
 * Fans each event out to registered listeners, calling the matching DispatchListener method on
 * those that implement it and skipping the rest. The listeners collection is inherited from
 * ListenerController. Each notify method loops over it synchronously on the caller's thread, so a
 * slow listener delays the ones after it.
 */
package gs.molo.moloapp.dispatch3;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.ListController;
import gs.molo.moloapp.dispatch.listener2.DispatchListener;
import molo.app.util.Emoticon;

import java.util.List;

public final class MainDispatcher extends DispatcherBase {
	public final void notifyStatus(int code) {
		for (final ControllerListener listener : this.listeners)
			if (listener instanceof DispatchListener)
				((DispatchListener) listener).onStatus(code);
	}

	/**
	 * The arguments map in order to onText's status, description and detail.
	 */
	public final void notifyText(String s, String s1, String s2) {
		for (final ControllerListener listener : this.listeners)
			if (listener instanceof DispatchListener)
				((DispatchListener) listener).onText(s, s1, s2);
	}

	public final void notifyList(List dataList) {
		for (final ControllerListener listener : this.listeners)
			if (listener instanceof DispatchListener)
				((DispatchListener) listener).onList(dataList);
	}

	/**
	 * A listener registered through the controller but not implementing DispatchListener never
	 * sees results.
	 */
	public final void notifyResult(Emoticon mvvHolder, int code) {
		for (final ControllerListener listener : this.listeners) {
			if (listener instanceof DispatchListener) {
				((DispatchListener) listener).onResult(mvvHolder, code);
			}
		}
	}

	/**
	 * The boolean is passed through unchanged as onResultFlag's isFriend argument.
	 */
	public final void notifyResultFlag(Emoticon mvvHolder, boolean processed) {
		for (final ControllerListener listener : this.listeners)
			if (listener instanceof DispatchListener)
				((DispatchListener) listener).onResultFlag(mvvHolder, processed);
	}

	public final void notifyListUpdate(List updateList) {
		for (final ControllerListener listener : this.listeners)
			if (listener instanceof DispatchListener)
				((DispatchListener) listener).onListUpdate(updateList);
	}

	public MainDispatcher(ListController controller) {
		super(controller);
	}
}
