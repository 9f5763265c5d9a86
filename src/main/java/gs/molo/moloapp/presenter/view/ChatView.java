/*
 * Callback contract for a chat screen, covering refresh, list loads, appends and replacements,
 * entries, users and messages at positions, text with or without a timestamp, flags, an image
 * view, and start, stop, done and reset calls. It does not extend ControllerListener, so stores
 * test for ChatView itself.
 */
package gs.molo.moloapp.presenter.view;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.ser.model.MoloUser;

public interface ChatView {

    void onChatRefresh();

    void onChatList(LazyList msgRecords);
    void onChatItems(List infos);
    void onChatImage(NetworkImageView mMyHead);
    void onChatText(String text);
    void onChatTextList(String text, LazyList charSequence);
    void onChatTextTimed(String text, long timestamp);
    void onChatEntry(ChatRoomState state);
    void onChatEntryAt(MsgRecord worker, int i);
    void onChatFlag(boolean conRoomAct);
    void onChatFlagText(boolean conRoomAct, String text);
    void onChatUserAt(MoloUser moloUser, int index);
    void onChatIndex(int i);
    void onChatMessageAt(int index, MoloUser moloUser);

    void onChatClear();
    void onChatListAppend(List dataList);
    void onChatToggle(boolean b);
    void onChatRemoveAt(int position);
    void onChatReset();
    void onChatListReplace(List dataList);
    void onChatStart();
    void onChatStop();
    void onChatDone();
}
