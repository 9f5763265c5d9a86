/*
 * Callback interface for listeners of MainDispatcher. The dispatcher calls each method on every
 * registered listener that implements this interface, passing status codes, text, lists and
 * Emoticon results.
 */
package gs.molo.moloapp.dispatch.listener2;

import gs.molo.moloapp.controller.ControllerListener;
import molo.app.util.Emoticon;

import java.util.List;

public interface DispatchListener extends ControllerListener {
	public void onStatus(int status);

	public void onText(String status, String description, String detail);
	public void onList(List list);
	public void onResult(Emoticon emoticon, int result);
	public void onResultFlag(Emoticon emoticon, boolean isFriend);
	public void onListUpdate(List list);

}
