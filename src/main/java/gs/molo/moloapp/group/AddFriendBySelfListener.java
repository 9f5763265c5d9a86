/*
 * Opens the add-friend introduction screen for one member, passing type 2 and the member's name
 * and moloKey as extras, then dismisses the host's dialog.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import molo.addfriend.AddFriendBySelfIntroductionActivity;
import molo.ser.model.MoloUser;

final class AddFriendBySelfListener implements View.OnClickListener {
    final GroupPageHost host;
    final MoloUser member;

    AddFriendBySelfListener(GroupPageHost host, MoloUser member) {
        this.host = host;
        this.member = member;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.host.activity,
                AddFriendBySelfIntroductionActivity.class).putExtra("type", 2).putExtra("name",
                this.member.getName()).putExtra("moloKey", this.member.getMoloKey());
        this.host.activity.startActivity(intent);
        // The dialog is dismissed only after the new screen has been requested, so it stays up if
        // startActivity throws.
        this.host.dialog.dismiss();
    }
}
