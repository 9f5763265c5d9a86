/*
 * Group request listener that forwards each non-null reply to GroupManager2.handleResponse with no
 * extra arguments and takes no action on a status callback.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;

final class ForwardOnSuccessHandler extends ChannelListener {
    final GroupManager2 owner;

    ForwardOnSuccessHandler(GroupManager2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int status) {
    }

    @Override
    protected final void onEvent(PacketBuffer pb) {
        if(pb != null) {
            owner.handleResponse(pb, new Object[0]);
        }
    }
}
