/*
 * Child entry of a ChatGroup in one of two shapes: a matched room with its lazily loaded rooms, or
 * a plain list of groups. The getters for the unset shape return null.
 */
package molo.main.chat;

import de.greenrobot.dao.query.LazyList;

import java.util.List;

import molo.DataStructure.ChatRoomState;

public final class ChatSection {

    private ChatRoomState room;

    private LazyList lazyRooms;
    
    /**
     * 儲存區域裡面資料的集合
     */
    private List groups;

    public ChatSection(List groups) {
        this.groups = groups;
    }

    public ChatSection(ChatRoomState room, LazyList lazyRooms) {
    	this.room = room;
    	this.lazyRooms = lazyRooms;
    }

    public final ChatRoomState getRoom() {
		return room;
	}

	public final List getGroups() {
		return groups;
	}
	
	public final LazyList getLazyRooms() {
		return lazyRooms;
	}
}
