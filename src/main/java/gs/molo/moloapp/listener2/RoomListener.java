/*
 * Callbacks for opening a room, receiving or dropping item batches, and page changes.
 */
package gs.molo.moloapp.listener2;

import gs.molo.moloapp.controller.ControllerListener;

import java.util.List;

public interface RoomListener extends ControllerListener {
	void onOpen();
	void onBatch(List items);
	void onDrop(List items);
	void onPage(int pageIndex);
}
