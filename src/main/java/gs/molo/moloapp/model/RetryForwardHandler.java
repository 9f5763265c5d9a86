/*
 * Group request listener: a status callback sends notifyToggle(false) to the group notifier, and
 * each non-null reply goes to GroupManager2.handleResponse with no extra arguments.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import molo.appr.OfflineService;

final class RetryForwardHandler extends ChannelListener {
    final GroupManager2 owner;

    RetryForwardHandler(GroupManager2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int status) {
        OfflineService.injector.getGroupNotifier().notifyToggle(false);
    }

    @Override
    protected final void onEvent(PacketBuffer pb) {
        if(pb != null) {
            owner.handleResponse(pb, new Object[0]);
        }
    }
}
