/*
 * Group search and member-list helpers that read from OfflineService.model and hand results to a
 * ResultCallback. searchGroups filters locally found groups by the current user's membership
 * state, searchGroupsRemote defers to the group chat model's search, and removeSelfFromList drops
 * the current user from a member list.
 */
package gs.molo.moloapp.presenter;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.model.GroupManager;
import gs.molo.moloapp.model.listener.ChatSearchFilter;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.core.task.callback.ResultCallback;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;

/**
 * Static helpers read state through OfflineService.model, so they assume that service has
 * already been set up.
 */
public final class MessageSender extends HubPresenter {

    public MessageSender(MessageController hub) {
        super(hub);
    }

    /**
     * Fetches the group chat model afresh on each call instead of caching it.
     */
    private static ChatSearchFilter currentModel() {
        return OfflineService.model.getGroupChatModel();
    }

    public static void searchGroups(String groupName, ResultCallback callback) {
        currentModel();

        List<GroupRoom> groups = new ArrayList<>();
        List<GroupRoom> lists = OfflineService.model.groupManager.searchGroups(groupName);
        GroupManager.lastAction = "request_getSearchGroup";
        // keep only groups in which the current user has member state 1
        for (GroupRoom g : lists) {
            // Looks up the current user's membership in each group by gid and own MoloKey; a null
            // result means no record, and the group is dropped. Example: three groups with states
            // 1, 2 and no record yield a list holding only the first.
            BaseGroupMember groupMember = OfflineService.model.groupManager.getGroupMember(g.getGid(), OfflineService.model.selfManager.getUserInfo().getMoloKey());
            if (groupMember != null ) {
                if (groupMember.getState() == 1)
                {
                    groups.add(g);
                }
            }
        }

        if (callback != null) callback.onResult(groups);
        else callback.onComplete();
    }

    public static void searchGroupsRemote(String groupName, ResultCallback callback) {
        ChatSearchFilter cgp = currentModel();

        // Hands the search to the room search filter, which delivers results through the
        // callback.
        cgp.search(groupName, callback);
    }

    public static void removeSelfFromList(String mMyMoloID, ResultCallback callback) {
        currentModel();

        List<MoloUser> memberList = OfflineService.model.groupManager.getGroupMembers(mMyMoloID);

        // remove the current user from the list
        MyUserInfo myUserInfo = OfflineService.model.selfManager.getUserInfo();
        // remove(i) is followed at once by break, so shifted indices are never read and only the
        // first entry with a matching MoloKey goes. Example: [A, self, B] becomes [A, B]; if self
        // is absent the list is passed on unchanged.
        for (int i=0; i<memberList.size(); i++) {
            if (memberList.get(i).getMoloKey().equals(myUserInfo.getMoloKey())) {
                memberList.remove(i);
                break;
            }
        }

        if (callback != null) callback.onResult(memberList);
        else callback.onComplete();
    }

}
