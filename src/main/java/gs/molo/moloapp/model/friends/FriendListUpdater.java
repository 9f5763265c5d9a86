/*
 * Rebuilds the sectioned list for a FriendSearchBuilder. Each run clears resultSections and
 * appends ListedRoomData sections in a fixed order: own user info, the official account, new
 * friends, invite contacts, groups split by the user's member state, categories, and all friends
 * last. The builder's shared lists are refilled in place and passed to those sections. As a side
 * effect, ids older than a day are removed from the model's new-friend set.
 */
package gs.molo.moloapp.model.friends;

import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.model.GroupManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.GroupRoom;
import molo.ser.model.ListedRoomData;
import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;

final class FriendListUpdater implements Runnable {
    final FriendSearchBuilder fragment;

    FriendListUpdater(FriendSearchBuilder builda) {
        this.fragment = builda;
    }

    @Override
    public final void run() {
        // Both lists are cleared first so repeated runs do not stack sections. The user-info
        // section, type 0, is always added first.
        fragment.resultSections.clear();
        fragment.groupedItems.clear();
        fragment.groupedItems.add(fragment.model.host.selfManager.getUserInfo());
        ListedRoomData baseList1 = new ListedRoomData(0, OfflineService.instance.getString(R.string.user_info), fragment.groupedItems);
        fragment.resultSections.add(baseList1);

        // Only the first entry of groups is kept. It is renamed to the official-account string,
        // and the eventBus list itself is cut down to that one element.
        if(fragment.eventBus.groups != null && fragment.eventBus.groups.size() > 0){
            MoloUser group= (MoloUser)fragment.eventBus.groups.get(0);
            group.setName(OfflineService.instance.getString(R.string.official_Account));
            group.setShowName(OfflineService.instance.getString(R.string.official_Account));
            fragment.eventBus.groups.clear();
            fragment.eventBus.groups.add(group);

            ListedRoomData baseList2 = new ListedRoomData(5, OfflineService.instance.getString(R.string.official_Account), fragment.eventBus.groups);
            fragment.resultSections.add(baseList2);
        }

        // allFriends is cleared on every run and refilled only when real or extra friends exist;
        // otherwise the final friends section is left out.
        fragment.allFriends.clear();
        if (fragment.model.getRealFriendCount() > 0 || fragment.eventBus.extraFriends.size() > 0) {

            fragment.allFriends.addAll(fragment.model.getRealFriends());
            // Real friends come first and extra friends are appended after them.
            fragment.allFriends.addAll(fragment.allFriends.size(), fragment.eventBus.extraFriends);
            List localList1 = new ArrayList();
            List localList2 = new ArrayList();
            // friends added more than a day ago are no longer shown as new
            for (int k = 0; ; k++) {
                if (k >= fragment.allFriends.size())
                    break;
                // Friends whose MoloID is not in newFriendIds are skipped.
                if (!fragment.model.newFriendIds.contains(Long.valueOf(((RoomSummary) fragment.allFriends.get(k)).getRoomerMoloID())))
                    continue;
                MoloUser localMolouser = (MoloUser) fragment.allFriends.get(k);
                // 86,400,000 ms is 24 hours. A friend added 25 hours ago has its id queued for
                // removal, while one added 2 hours ago goes into localList1 for the new-friend
                // section.
                if (System.currentTimeMillis() - localMolouser.getAddFriendTime() > 86400000L) {
                    localList2.add(((RoomSummary) fragment.allFriends.get(k)).getRoomerMoloID());
                    continue;
                }
                localList1.add(fragment.allFriends.get(k));
            }
            // Expired ids are removed one by one through model.removeNewFriend, after the scan has
            // finished.
            if (localList2.size() > 0) {
                Iterator localIterator = localList2.iterator();
                for (; ; ) {
                    if (!localIterator.hasNext())
                        break;
                    long l1 = ((Long) localIterator.next()).longValue();
                    fragment.model.removeNewFriend(l1);
                }
            }
            // The new-friend section appears only when OfflineService.secondaryFlag is set, but expired ids are
            // pruned either way.
            if ((OfflineService.secondaryFlag) && (localList1.size() > 0)) {
                ListedRoomData baseList2 = new ListedRoomData(1, OfflineService.instance.getString(R.string.new_Friend), localList1);
                fragment.resultSections.add(baseList2);
            }
        }

        // Invite contacts get section type 2, and only when inviteList is non-null and non-empty.
        if (fragment.model.inviteList != null && fragment.model.inviteList.size() > 0) {
            ListedRoomData baseList3 = new ListedRoomData(2, OfflineService.instance.getString(R.string.common_ContactPerson), fragment.model.inviteList);
            fragment.resultSections.add(baseList3);
        }

        List localList3 = fragment.model.host.groupManager.getGroupList();
        List localList4 = new ArrayList();
        List localList5 = new ArrayList();

        // selectedItems and pendingItems are cleared only when there is at least one group. With
        // no groups they keep their old content, but no section is added for them.
        if (localList3 != null && localList3.size() > 0) {
            fragment.pendingItems.clear();
            fragment.selectedItems.clear();
            GroupManager.lastAction = "NMainFriendManager resetFriendFragmentData";
            for (Iterator localIterator = localList3.iterator(); ; ) {
                if (!localIterator.hasNext())
                    break;
                GroupRoom localGroupRoom = (GroupRoom) localIterator.next();
                // Looks up the current user's member record in each group by gid and MoloKey. A
                // group with no record is left out of both lists.
                BaseGroupMember currentRoomer = OfflineService.model.groupManager.getGroupMember(localGroupRoom.getGid(), OfflineService.model.selfManager.getUserInfo().getMoloKey());
                if (currentRoomer != null) {
                    // State 0 goes to selectedItems, shown under wait_join_group. State 1 goes to
                    // pendingItems, shown under group. Both sections use type 3, and any other
                    // state is dropped.
                    if (currentRoomer.getState() == 0) {
                        localList4.add(localGroupRoom);
                        continue;
                    }
                    if (currentRoomer.getState() == 1)
                        localList5.add(localGroupRoom);
                }
            }
            fragment.selectedItems.addAll(localList4);
            fragment.pendingItems.addAll(localList5);
            if (fragment.selectedItems.size() > 0) {
                ListedRoomData baseList4 = new ListedRoomData(3, OfflineService.instance.getString(R.string.wait_join_group), fragment.selectedItems);
                fragment.resultSections.add(baseList4);
            }
            if (fragment.pendingItems.size() > 0) {
                ListedRoomData baseList5 = new ListedRoomData(3, OfflineService.instance.getString(R.string.group), fragment.pendingItems);
                fragment.resultSections.add(baseList5);
            }
        }
        // Category sections need a non-empty categoryIds and OfflineService.primaryFlag. The walk
        // over categories runs while holding OfflineService.lock.
        if (fragment.eventBus.categoryIds.size() > 0 && OfflineService.primaryFlag) {

            synchronized (OfflineService.lock) {
                Iterator localIterator = fragment.eventBus.categoryIds.iterator();
                List search1;
                CategoryItems localCategoryItems;
                while (localIterator.hasNext()) {
                    Integer categoryId = (Integer) localIterator.next();
                    // Each category gets a fresh list filled from its items. An id with no entry
                    // in categories adds no section.
                    search1 = new ArrayList();
                    localCategoryItems = (CategoryItems) fragment.eventBus.categories.get(categoryId);
                    if (localCategoryItems != null) {
                        search1.addAll(localCategoryItems.items);
                        ListedRoomData localKCategory = new ListedRoomData(6, localCategoryItems.getName(), search1);
                        // flag carries the category id, cast to int.
                        localKCategory.flag = (int) localCategoryItems.getCategoryID();
                        fragment.resultSections.add(localKCategory);
                    }
                }
            }
        }

        // The friends section, type 4, is added only if allFriends was refilled with at least one
        // entry. Its index is set to getRealFriendCount().
        if (fragment.allFriends.size() > 0) {
            int i1 = fragment.model.getRealFriendCount();
            ListedRoomData localRecycleList7 = new ListedRoomData(4, OfflineService.instance.getString(R.string.friend), fragment.allFriends);
            localRecycleList7.index = i1;
            fragment.resultSections.add(localRecycleList7);
        }
    }
}
