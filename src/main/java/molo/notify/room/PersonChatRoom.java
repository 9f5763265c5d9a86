/*
 * Sets the three file paths a one-to-one room's state uses, all built from roomKey after the
 * superclass constructor has run.
 */
package molo.notify.room;

import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.model.DataManager;

import molo.DataStructure.ChatRoomState;
import molo.ser.model.RoomSummary;

/**
 * State of a one-to-one room (room types 1, 3 and 127). Its files are kept under
 * person/&lt;roomKey&gt; (the roomer's Molo ID) in the user data directory; "-1" there is the room's
 * own background picture, which clearCachedFiles keeps.
 */
public class PersonChatRoom extends ChatRoomState {

    public PersonChatRoom(BaseChatRoom cRoom, RoomSummary roomInfo) {
        super(cRoom, roomInfo);
        // userDataDir is a plain prefix with no separator added; for example, room key 42 gives
        // person/42, person/42/-1 and person/42/background under it.
        this.folderPath = DataManager.userDataDir + "person/" + this.roomKey;
        this.keepFilePath = this.folderPath + "/-1";
        this.backgroundFilePath = this.folderPath + "/background";
    }
}
