/*
 * Keeps the model's friend list in step with category 0 users and copies it into visibleFriends.
 * Call reloadFriends before refreshVisible so the copy sees fresh data.
 */
package molo.friendsync;

import gs.molo.moloapp.model.DataManager;

import java.util.ArrayList;
import java.util.List;

public final class FriendListSync {
	public List loadedFriends;
	public List visibleFriends;
	DataManager model;
	private List cachedList;

	public FriendListSync(DataManager model) {
		this.model = model;
		this.cachedList = new ArrayList();
		this.loadedFriends = new ArrayList();
		this.visibleFriends = new ArrayList();

	}

	public final void reloadFriends() {
		this.model.friendManager.friendList.clear();
		List localList = this.model.friendManager.getCategoryUsers(0);
		this.model.friendManager.friendList.addAll(localList);
	}

	public final void refreshVisible() {
		this.loadedFriends.clear();
		this.visibleFriends.clear();
		this.visibleFriends.addAll(this.model.friendManager.friendList);

	}

}
