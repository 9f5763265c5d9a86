/*
 * Opens the friend category assignment screen for one member, passing its moloid, then dismisses
 * the host's dialog.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import molo.friendcategory.FriendCategoryAssignActivity;
import molo.ser.model.MoloUser;

final class OpenFriendCategoryListener implements View.OnClickListener {
    final GroupPageHost host;
    final MoloUser member;

    OpenFriendCategoryListener(GroupPageHost host, MoloUser member) {
        this.host = host;
        this.member = member;
    }

    @Override
    public final void onClick(View view) {
        // Only the moloid is passed here, while the add-friend listener passes the name and
        // moloKey.
        Intent intent = new Intent().setClass(this.host.activity,
                FriendCategoryAssignActivity.class).putExtra("moloid", this.member.getMoloid());
        this.host.activity.startActivity(intent);
        this.host.dialog.dismiss();
    }
}
