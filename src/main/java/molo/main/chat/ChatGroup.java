/*
 * Search result group for the ExpandableListView, built as a RoomData from a count and name plus a
 * list of ChatSection children. The getters cast a child to ChatSection and return its room or its
 * lazy room list; for the first child, they return its groups.
 */
package molo.main.chat;

import de.greenrobot.dao.query.LazyList;

import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.ser.model.RoomData;

public final class ChatGroup extends RoomData {
	
	private List children = new ArrayList();

	/**
	 * 設定 ChatGroup，做為ExpandableListView(可展開、收合之列表)中的每項Data
	 */
	public ChatGroup() {
	}

	public ChatGroup(int count, String name, List children) {
		super(count, name);
		
		this.children = children; 
	}

	/**
	 * 取得 ChatSection 物件
	 */
	public final List getChildren() {
		return this.children;
	}
	
	/**
	 * 取得指定位置 ChatSection 中的 ChatRoomState
	 */
	public final ChatRoomState getChild(int position){
		return ((ChatSection)this.children.get(position)).getRoom();
	}
	
	public final LazyList getLazyChildren(int position) {
		return ((ChatSection)this.children.get(position)).getLazyRooms();
	}

	public final List getFirstGroupChildren() {
		return ((ChatSection)this.children.get(0)).getGroups();
	}
}
