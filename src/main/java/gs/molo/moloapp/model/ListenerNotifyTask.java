/*
 * A Runnable that delivers one Message to every MessageHandler in the DataManager's listeners, in
 * that collection's iteration order, on whichever thread runs it.
 */
package gs.molo.moloapp.model;

import android.os.Message;

import gs.molo.moloapp.controller.MessageHandler;

final class ListenerNotifyTask implements Runnable {
    final DataManager owner;
    final Message message;

    ListenerNotifyTask(DataManager dataManager, Message message) {
        owner = dataManager;
        this.message = message;
    }

    @Override
    public final void run() {
        for (MessageHandler handler : owner.listeners
) {
            handler.handleMessage(message);
        }
    }
}
