/*
 * Searches chat rooms by keyword and passes the result to the callback. Rooms of type 5 are
 * dropped, and so are type-127 rooms whose name matches the name of a room in the friend list.
 */
package gs.molo.moloapp.model.listener;

import gs.molo.moloapp.model.ChatManager;

import java.util.List;

import molo.core.task.callback.ResultCallback;
import molo.DataStructure.ChatRoomState;
import molo.ser.model.RoomSummary;

public final class ChatSearchFilter {
  private ChatManager model;

  public ChatSearchFilter(ChatManager paramChatListModel) {
    model = paramChatListModel;
  }

  public final void search(final String keyword, final ResultCallback callback) {
    List<ChatRoomState> groupList = model.wrapChatRooms(model.database.getChatRoomBySearch(keyword));

    //Remove all groups that exist in the room list
    List chatRoomList = model.host.friendManager.getRealFriends();

    for (int i = 0; i < groupList.size(); i++) {
      ChatRoomState entity = (ChatRoomState) groupList.get(i);
      switch (entity.roomType) {

        case 5:
          // Removing at i and then stepping i back keeps the next room from being skipped:
          // removing index 2 of 5 shifts the old index 3 to 2, which the loop visits next after
          // i-- and i++.
          groupList.remove(i);
          i--;
          break;

        case 127:
          for (int j = 0; j < chatRoomList.size(); j++) {
            RoomSummary rst_sor = (RoomSummary) chatRoomList.get(j);
            if (groupList.get(i).getRoomName().equals(rst_sor.getRoomName())) {
              groupList.remove(i);
              i--;
              // Leaves the friend loop after the first name match, so the room is removed only
              // once.
              break;
            }
          }
          break;
        default:
          break;
      }
    }

    if (callback != null) {
      /*UI update*/
      callback.onResult(groupList);
    } else {
      callback.onComplete();
    }
  }
}
