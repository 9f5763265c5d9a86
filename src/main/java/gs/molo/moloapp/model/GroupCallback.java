/*
 * A channel listener for group requests. It passes each non-null reply to
 * GroupManager2.handleResponse with an empty argument array. Any status callback reports a failure
 * for the name "0" to the group notifier.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import molo.appr.OfflineService;

final class GroupCallback extends ChannelListener {
    final GroupManager2 owner;

    GroupCallback(GroupManager2 manager) {
        owner = manager;
    }

    @Override
    protected final void onStatus(int i) {
        OfflineService.injector.getGroupNotifier().notifyNamed("0", false);
    }

    @Override
    protected final void onEvent(PacketBuffer buffer) {
        if (buffer != null) {
            // The empty args array fits only pending commands whose handling reads no arguments.
            // Commands 13008 and 13010 index into args.
            owner.handleResponse(buffer, new Object[0]);
        }
    }
}
