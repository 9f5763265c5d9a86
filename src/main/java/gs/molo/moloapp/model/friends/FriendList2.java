/*
 * Holds an ordered list of friend users for a FriendManager. addFriend skips a user the list
 * already contains, judged by contains and so by equals. setFriends replaces the content of the
 * same list object in place. getFriends returns that live list itself.
 */
package gs.molo.moloapp.model.friends;

import gs.molo.moloapp.model.FriendManager;

import java.util.ArrayList;
import java.util.List;

import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;

public final class FriendList2 extends FriendListenerBase {
    private List friends = new ArrayList();
    FriendManager owner;

    public FriendList2(FriendManager mgr) {
        owner = mgr;
    }

    public final List getFriends() {
        return this.friends;
    }

    public final void setFriends(List friends) {
        synchronized (this.friends) {
            this.friends.clear();
            this.friends.addAll(friends);
            return;
        }
    }

    public final void addFriend(MoloUser friend) {
        // The duplicate check runs before the add, so adding the same user twice leaves a single
        // entry.
        if (!this.containsFriend((RoomSummary) friend)) {
            this.friends.add(friend);
        }
    }

    public final boolean containsFriend(RoomSummary otherFriend) {
        // A null argument gives false and is never passed to contains.
        return this.friends != null && otherFriend != null ? this.friends.contains(otherFriend) : false;
    }

    public final void removeFriend(MoloUser friend) {
        this.friends.remove(friend);
    }
}
