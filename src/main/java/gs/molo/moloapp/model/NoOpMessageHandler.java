/*
 * A model component built on ModelBase whose handleMessage does nothing with any message it
 * receives.
 */
package gs.molo.moloapp.model;

import android.os.Message;

public final class NoOpMessageHandler extends ModelBase {
    public NoOpMessageHandler(DataManager dataManager) {
        super(dataManager);
    }

    @Override
    public final void handleMessage(Message message) {
    }
}
