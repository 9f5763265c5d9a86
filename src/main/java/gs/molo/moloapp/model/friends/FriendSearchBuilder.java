/*
 * Builds the sectioned search results for a query and keeps the section list the friend list
 * displays. searchResults rebuilds a reused sections list from three sources in turn: groups (type
 * 3), each category while online (type 6), and friends followed by matching rooms (type 4). A
 * source adds a section only when it has hits. removeRoomerById edits resultSections and, when a
 * section empties, posts a FriendListUpdater to the handler.
 */
package gs.molo.moloapp.model.friends;

import android.os.Handler;

import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.ListedRoomData;
import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;

public final class FriendSearchBuilder
{
  /**
   * Created in the constructor, so it is bound to that thread's Looper, and scheduleRefresh runs
   * the updater on that thread.
   */
  Handler handler;
  FriendManager model;
  List groupedItems;
  List allFriends;
  List resultSections;
  private List friendResults;
  private List sections;
  List pendingItems;
  List selectedItems;
  DataManager eventBus;

  public FriendSearchBuilder(FriendManager friendManager)
  {
    handler = new Handler();
    groupedItems = new ArrayList();
    allFriends = new ArrayList();
    resultSections = new ArrayList();
    friendResults = new ArrayList();
    sections = new ArrayList();
    pendingItems = new ArrayList();
    selectedItems = new ArrayList();
    model = friendManager;
    eventBus = model.host;
  }

  /**
   * The same sections list is cleared and returned on every call, so a caller holding an earlier
   * result sees it replaced.
   */
  public final List searchResults(String query)
  {
    sections.clear();
    List grp_ui = model.host.groupManager.getGroupList();
    if ((grp_ui != null) && (grp_ui.size() > 0)) {
      List gr = (List)OfflineService.model.groupManager.searchGroups(query);
      if (gr.size() > 0) {
        ListedRoomData section = new ListedRoomData(3, 
          OfflineService.instance.getString(R.string.group), gr);

        sections.add(section);
      }
    }
    CategoryItems category;
    // Category sections follow categoryIds order and are added only while the connection is
    // online.
    if ((this.eventBus.categoryIds.size() > 0) && (OfflineService.connection.isOnline())) {
      for (Integer catID : (List<Integer>)this.eventBus.categoryIds) {
        List cr = (List)OfflineService.model.categoryStore.searchCategory(catID.intValue(), query);
        if (cr.size() > 0) {
          category = (CategoryItems)model.host.categoryMap.get(catID);
          ListedRoomData section = new ListedRoomData(6, category.getName(), cr);
          sections.add(section);
        }
      }
    }
    ListedRoomData section;
    int index;
    if ((model.getRealFriendCount() > 0) || (eventBus.rooms.size() > 0)) {
      friendResults.clear();
      List results = model.searchPlayerByName(query);
      MyUserInfo myUserInfo = model.host.selfManager.getUserInfo();
      // Drops the current user's own entry from the friend matches; only the first such match is
      // removed.
      for (int i = 0; i < results.size(); i++) {
        if (((MoloUser)results.get(i)).getMoloKey().equals(myUserInfo.getMoloKey())) {
          results.remove(i);
          break;
        }
      }
      friendResults.addAll(results);
      // index marks where room matches start: with 3 friend matches and 2 matching rooms, members
      // 0-2 are users, 3-4 are rooms, and index is 3.
      index = friendResults.size();
      for (RoomSummary ui : (List<RoomSummary>)eventBus.rooms) {
        // Room names are matched case-sensitively, unlike the friend filter in CategoryManager.
        if (ui.getRoomName().contains(query)) {
          friendResults.add(ui);
        }
      }
      if (friendResults.size() > 0) {
        section = new ListedRoomData(4, 
          OfflineService.instance.getString(R.string.friend), this.friendResults);

        section.index = index;
        sections.add(section);
      }

    }

    return sections;
  }

  public final void scheduleRefresh()
  {
    handler.post(new FriendListUpdater(this));
  }

  /**
   * Removes the first matching member from a section (the friend stays in allFriends, the friends
   * section); a section left empty is removed and a refresh posted.
   */
  public final void removeRoomerById(long moloID) {
    boolean refresh = false;
    synchronized (resultSections) {
      for (int i = 0; i < resultSections.size(); i++) {
        ListedRoomData room = (ListedRoomData)resultSections.get(i);
        // Only the first section of type 4 or 1 is searched
        if ((room.count == 4) || (room.count == 1)) { int j = 0;
          while (j < room.members.size()) {
            RoomSummary info = (RoomSummary)room.members.get(j);
            if (info.getRoomerMoloID() == moloID) {
              room.members.remove(info);
              break;
            }
            j++;
          }
          if (room.members.size() == 0) {
            refresh = true;
            resultSections.remove(room);
          }
          break;
        }
      }
    }
    if (refresh)
      scheduleRefresh();
  }

  /**
   * Synchronized on this object, while removeRoomerById locks the list itself.
   */
  public final synchronized List getSections() {
    return resultSections;
  }
}
