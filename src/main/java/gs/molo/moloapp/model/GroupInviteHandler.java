/*
 * Listener for a group member invite. Each non-null reply goes to GroupManager2.handleResponse,
 * while a status callback sets the group notifier's flag to false and posts the invite-failed
 * string.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import molo.appr.OfflineService;
import molo.appr.R;

final class GroupInviteHandler extends ChannelListener {
    final GroupManager2 owner;

    GroupInviteHandler(GroupManager2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int status) {
        // The notifier flag is cleared before the failure text is posted.
        OfflineService.injector.getGroupNotifier().notifyFlag(false);
        OfflineService.instance.getCoreService().postText(OfflineService.instance.getString(R.string.group_member_invite_failed));
    }

    @Override
    protected final void onEvent(PacketBuffer pb) {
        if(pb != null) {
            owner.handleResponse(pb, new Object[0]);
        }
    }
}
