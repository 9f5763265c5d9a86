/*
 * Acts on the user found by the ID search. If the user is already a friend, the screen returns
 * result code 2 with type 1 and the user's moloid, then closes. Otherwise it opens the
 * self-introduction screen with type 3, the display name, moloID and searched ID, under request
 * code 2.
 */
package molo.addfriend;

import android.content.Intent;
import android.view.View;

final class UserIdAddClickListener implements android.view.View.OnClickListener {

    final AddFriendByUserIdActivity activity;

    UserIdAddClickListener(AddFriendByUserIdActivity addfriendbyuseridactivity) {
        super();
        activity = addfriendbyuseridactivity;
    }

    @Override
    public final void onClick(View view) {
        // foundUser must already be set by a search, since both branches read it.
        if(activity.alreadyFriend) {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.putExtra("moloid", activity.foundUser.getMoloid());
            // The result reaches the caller once finish runs; AddFriendOptionsClickListener opened
            // this screen with request code 2.
            activity.activity.setResult(2, intent);
            activity.activity.finish();
        } else {
            Intent intent1 = new Intent();
            intent1.setClass(activity.activity, AddFriendBySelfIntroductionActivity.class);
            intent1.putExtra("type", 3);
            intent1.putExtra("name", activity.foundUser.getShowName());
            intent1.putExtra("moloID", activity.foundUser.getMoloid());
            // The moloKey extra is filled from searchedId, not from foundUser.
            intent1.putExtra("moloKey", activity.searchedId);
            activity.activity.startActivityForResult(intent1, 2);
        }
    }
}
