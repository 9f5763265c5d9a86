/*
 * Holds one titled section of the add-friend list, pairing a title with the FriendAdapter that
 * fills its rows. Its type starts at 1, which FriendGroupAdapter shows with a friend count.
 */
package molo.addfriend;

public final class FriendGroup {

    int type;
    public FriendAdapter panel;
    String title;
    final AddFriendActivity activity;

    public FriendGroup(AddFriendActivity addfriendactivity, String s, FriendAdapter friendadapter) {
        super();
        activity = addfriendactivity;
        type = 1;
        title = s;
        panel = friendadapter;
    }
}
