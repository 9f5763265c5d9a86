/*
 * Keeps an item list and turns calls into DataManager messages. setItems stores the list and
 * dispatches code 23010 with it. deleteItem dispatches code 23012 with the element at the given
 * index.
 */
package gs.molo.moloapp.model.item;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.MediaBrowser;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;

public final class ItemController {
    DataManager model;
    ArrayList items;
    MediaBrowser owner;

    public ItemController(MediaBrowser browser1) {
        this.owner = browser1;
        this.model = browser1.host;
    }

    /**
     * setItems must run first, since items is null until then. The index must lie within the list.
     */
    public final void deleteItem(final int index) {
        DataManager.dispatchMessage(MessageFactory.createMessage(23012, this.items.get(index)));
    }

    public final void setItems(ArrayList items) {
        this.items = items;
        DataManager.dispatchMessage(MessageFactory.createMessage(23010, items));
    }
}
