/*
 * Dispatches code 23008 through DataManager with the item at a given index of items.
 */
package gs.molo.moloapp.model.item;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.MediaBrowser;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;

public final class ItemDeleter {
    DataManager model;
    ArrayList items;
    MediaBrowser owner;

    public ItemDeleter(MediaBrowser owner) {
        this.owner = owner;
        this.model = owner.host;
    }

    /**
     * items must be set before this is called, and index must be within its range.
     */
    public final void deleteItem(final int index) {
        DataManager.dispatchMessage(MessageFactory.createMessage(23008, this.items.get(index)));
    }
}
