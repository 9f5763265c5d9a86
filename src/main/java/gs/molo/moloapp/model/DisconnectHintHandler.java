/*
 * Group request listener carrying a text and a code byte. Each non-null reply goes to
 * GroupManager2.handleResponse with the text and then the code. A status callback posts the
 * disconnect hint string to the core service.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import molo.appr.OfflineService;
import molo.appr.R;

final class DisconnectHintHandler extends ChannelListener {
    final GroupManager2 owner;
    final String text;
    final byte code;

    DisconnectHintHandler(GroupManager2 owner, String text, byte code) {
        super();
        this.owner = owner;
        this.text = text;
        this.code = code;
    }

    @Override
    protected final void onStatus(int status) {
        // The status value is not read, so every status shows the same hint.
        OfflineService.instance.getCoreService().postText(OfflineService.instance.getString(R.string.hint_Disconnect2));
    }

    @Override
    protected final void onEvent(PacketBuffer pb) {
        if(pb != null) {
            owner.handleResponse(pb, new Object[]{this.text, this.code});
        }
    }
}
