/*
 * Closes the friend detail dialog and opens the add-friend screen. It passes type 2 and the
 * friend's display name, molo id and molo key as extras.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.addfriend.AddFriendBySelfIntroductionActivity;

final class AddFriendOnClickListener implements View.OnClickListener {

	final FriendDetailPanel owner;

	AddFriendOnClickListener(final FriendDetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		owner.dialog.dismiss();
		owner.activity.startActivity(new Intent(owner.activity, AddFriendBySelfIntroductionActivity.class).putExtra("type", 2)
				.putExtra("name", owner.friend.getShowName()).putExtra("moloID", owner.friend.getMoloid()).putExtra("moloKey", owner.friend.getMoloKey()));
	}

}
