/*
 * Builds grouped search results for a keyword. Group 1 holds the chat rooms found by name. Group 0
 * holds one section per room with matching messages, with rooms taken in sort-time order. A group
 * with no hits is left out, so the list handed to the callback can be empty. The class also holds
 * a LazyList of results and closes the old one when a different one replaces it.
 */
package gs.molo.moloapp.model.listener;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.model.ChatManager;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.core.task.callback.ResultCallback;
import molo.DataStructure.ChatRoomState;
import molo.main.chat.ChatGroup;
import molo.main.chat.ChatSection;

public final class ChatSearcher {
  private LazyList searchResults;
  private ChatManager model;

  public ChatSearcher(ChatManager paramChatListModel) {
    this.model = paramChatListModel;
  }

  public final LazyList getSearchResults() {
    return searchResults;
  }

  public final void setSearchResults(LazyList searchResults) {
    // Setting the same list again keeps it open; any other value, null included, closes the
    // previous list first.
    if (this.searchResults != null && this.searchResults.equals(searchResults) == false) {
      this.searchResults.close();
    }

      this.searchResults = searchResults;

  }

  public final void search(final String key, final ResultCallback callback) {
    List items = new ArrayList();
    List chatList = new ArrayList();
    // All rooms matched by name go into one section of the group.
    List chatEntityList = this.model.database.getChatRoomBySearch(key);
    if (chatEntityList.size() > 0) {
      chatList.add(new ChatSection(this.model.wrapChatRooms(chatEntityList)));
      ChatGroup chatGroup = new ChatGroup(1, OfflineService.instance.getString(R.string.title_Chat), chatList);
      items.add(chatGroup);
    }

    List chatList2 = new ArrayList();
    List chatRoomList = this.model.getChatRoomsBySortTime();
    for (Object anChatRoomList : chatRoomList) {
      ChatRoomState entity = (ChatRoomState) anChatRoomList;
      // One message query runs per room, so the work grows with the number of rooms.
      LazyList searchList = this.model.database.getSearchMessageTime(entity.getChatRoomID(), key);
      if (searchList.size() > 0) {
        chatList2.add(new ChatSection(entity, searchList));
      }
    }
    if (chatList2.size() > 0) {
      String kind = OfflineService.instance.getString(R.string.chat_search_count);
      ChatGroup chatGroup = new ChatGroup(0, kind, chatList2);
      items.add(chatGroup);
    }
    if (callback != null) {
      /*UI update*/
      callback.onResult(items);
    } else {
      callback.onComplete();
    }
  }
}
