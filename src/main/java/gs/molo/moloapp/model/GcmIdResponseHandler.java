/*
 * A channel listener for a reply. When the reply's result byte is 1, it copies the pending
 * TEMP_GCM_ID preference into GCM_ID. It ignores every other result and every channel status
 * change.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import molo.app.util.AppUtils;

final class GcmIdResponseHandler extends ChannelListener {
    final SelfManager owner;

    GcmIdResponseHandler(SelfManager selfManager) {
        owner = selfManager;
    }

    @Override
    public final void onStatus(int i) {
    }

    @Override
    public final void onEvent(PacketBuffer buffer) {
        // The result byte sits at absolute offset 3, so any earlier read position does not affect
        // this read.
        buffer.seek(3);
        switch (buffer.readByte()) {
            case 1:
                AppUtils.savePreference("GCM_ID", (String) AppUtils.getPreference("TEMP_GCM_ID", "", String.class), String.class);
                break;
            default:
                break;
        }
    }
}
