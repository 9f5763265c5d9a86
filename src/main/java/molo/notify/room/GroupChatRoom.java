/*
 * Sets the three file paths a group room's state uses, all built from roomKey after the superclass
 * constructor has run.
 */
package molo.notify.room;

import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.model.DataManager;

import molo.DataStructure.ChatRoomState;
import molo.ser.model.RoomSummary;

/**
 * State of a group room (room types 2, 4 and 5). Its files are kept under group/&lt;roomKey&gt; in
 * the user data directory; "-1" there is the room's own background picture, which
 * clearCachedFiles keeps.
 */
public class GroupChatRoom extends ChatRoomState {

    public GroupChatRoom(BaseChatRoom cRoom, RoomSummary roomInfo) {
        super(cRoom, roomInfo);
        // userDataDir is a plain prefix with no separator added; for example, room key 42 gives
        // group/42, group/42/-1 and group/42/background under it.
        this.folderPath = DataManager.userDataDir + "group/" + this.roomKey;
        this.keepFilePath = this.folderPath + "/-1";
        this.backgroundFilePath = this.folderPath + "/background";
    }
}
