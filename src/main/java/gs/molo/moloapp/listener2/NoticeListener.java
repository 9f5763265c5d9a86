/*
 * Adds title and close callbacks to the shared list callbacks.
 */
package gs.molo.moloapp.listener2;

public interface NoticeListener extends BaseListener {
	void onTitle(String title);
	void onClose();
}
