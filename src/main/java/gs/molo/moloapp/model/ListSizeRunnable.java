/*
 * Dispatches message 11004 according to list size. A one-item list sends false with that item as
 * the room key, and any other size, including an empty list, sends only true.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

final class ListSizeRunnable implements Runnable {
    final ChatManager owner;
    final List items;

    ListSizeRunnable(ChatManager owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        if(this.items.size() == 1) {
            // The single item must be a String, or this cast throws.
            String sCRIDKey = (String)this.items.get(0);
            DataManager.dispatchMessage(MessageFactory.createMessage(11004, false, sCRIDKey));
            return;
        }

        DataManager.dispatchMessage(MessageFactory.createMessage(11004, true));
    }
}
