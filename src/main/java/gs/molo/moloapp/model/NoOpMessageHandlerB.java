/*
 * Another ModelBase component whose handleMessage ignores every message passed to it.
 */
package gs.molo.moloapp.model;

import android.os.Message;

public final class NoOpMessageHandlerB extends ModelBase {
    public NoOpMessageHandlerB(DataManager dataManager) {
        super(dataManager);
    }

    @Override
    public final void handleMessage(Message message) {
    }
}
