/*
 * Callback contract extending ControllerListener that reports whether a given page number loaded
 * or failed.
 */
package gs.molo.moloapp.listener;

import gs.molo.moloapp.controller.ControllerListener;

public interface PageListener extends ControllerListener {
	void onPageLoaded(int page);
	void onPageFailed(int page);
}
