/*
 * Empty abstract base that FriendList extends; it declares no members.
 */
package gs.molo.moloapp.model.friends;

public abstract class FriendListenerBase {
}
