/*
 * Group request listener: a status callback sends notifyState(false) to the group notifier, and
 * replies go to GroupManager2.handleResponse.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import molo.appr.OfflineService;

final class ForwardingResponseHandler extends ChannelListener {
    final GroupManager2 owner;

    ForwardingResponseHandler(GroupManager2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int status) {
        OfflineService.injector.getGroupNotifier().notifyState(false);
    }

    @Override
    protected final void onEvent(PacketBuffer pb) {
        // No null check is made here, so a null packet reaches handleResponse unchanged.
        owner.handleResponse(pb, new Object[0]);
    }
}
