/*
 * Opens FriendCategoryAssignActivity for this friend and then closes the detail dialog; the
 * friend's moloid travels as the "moloid" extra.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.friendcategory.FriendCategoryAssignActivity;
import molo.ser.model.MoloUser;

/**
 * Edit Category
 */
final class EditCategoryListener implements View.OnClickListener {

	final FriendDetailPanel panel;
	final MoloUser friend;

	EditCategoryListener(FriendDetailPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent().setClass(this.panel.activity, FriendCategoryAssignActivity.class)
				.putExtra("moloid", this.friend.getMoloid());

		// The result returns to the chat history activity's onActivityResult under request code 7.
		this.panel.activity.startActivityForResult(intent, 7);
		this.panel.dialog.dismiss();
	}
}
