/*
 * A Runnable that empties the chat manager's in-memory pending messages, then has its database
 * reset messages that are still marked as sending.
 */
package gs.molo.moloapp.model;

final class ResetSendingRunnable implements Runnable {
    final DataManager owner;

    ResetSendingRunnable(DataManager dataManager) {
        owner = dataManager;
    }

    @Override
    public final void run() {
        owner.chatManager.pendingMessages.clear();
        owner.chatManager.database.resetSendingMessage();

    }
}
