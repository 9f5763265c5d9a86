/*
 * Shared callbacks for list add, change, remove, clear and load events, plus one loaded category
 * item; several listener interfaces extend it.
 */
package gs.molo.moloapp.listener2;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.data.CategoryItems;

import java.util.List;

public interface BaseListener extends ControllerListener {
	void onListAdded(List items);
	void onListChanged(List items);
	void onListRemoved(List items);
	void onListCleared(List items);
	void onListLoaded(List items);
	void onDataLoaded(CategoryItems item);
}
