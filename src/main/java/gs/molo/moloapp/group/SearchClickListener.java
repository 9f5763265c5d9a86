/*
 * Routes clicks on the member page's invite and search controls by view id. Invite starts
 * ChooseMemberActivity, and the search button opens the search bar with the keyboard. Exit closes
 * the bar. Clear empties the input and restores the full section list. Every branch reads or
 * changes fields of the held GroupMemberActivity.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import molo.app.util.AppUtils;
import molo.appr.R;
import molo.choosemember.ChooseMemberActivity;

final class SearchClickListener implements View.OnClickListener {
	final GroupMemberActivity activity;

	SearchClickListener(GroupMemberActivity paramGroupMemberActivity) {
		this.activity = paramGroupMemberActivity;
	}

	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		// Invite opens member selection for this group with isQuick true and mode 4, expecting a
		// result with request code 0.
		case R.id.btn_Invite:
			Intent localIntent1 = new Intent(this.activity.selfActivity,
					ChooseMemberActivity.class);
			localIntent1.putExtra("isQuick", true);
			localIntent1.putExtra("groupid", this.activity.groupId);
			localIntent1.putExtra("mode", 4);
			this.activity.selfActivity.startActivityForResult(localIntent1,
					0);
			return;
		case R.id.btn_title_choose_search:
			this.activity.searchLayout.setVisibility(0);
			this.activity.searchInput.requestFocus();
			AppUtils.toggleKeyboard(this.activity.selfActivity);
			return;
		case R.id.ll_choose_search_exit:
			AppUtils.hideKeyboard(this.activity.selfActivity);
			this.activity.searchLayout.setVisibility(8);
			this.activity.notFoundText.setVisibility(8);
			// The input is emptied after the bar is hidden, so the bar opens blank the next time.
			this.activity.searchInput.setText("");
			return;
		case R.id.ll_choose_search_clear:
			// Only clear falls through to the shared code below the switch; unknown ids return
			// without effect.
			break;
		default:
			return;
		}
		this.activity.searchInput.setText("");
		// This restores groupSections and makes the list visible again in case a search had hidden
		// it.
		this.activity.memberAdapter
				.setGroups(this.activity.groupSections);
		this.activity.memberListView.setVisibility(0);
		this.activity.notFoundText.setVisibility(8);
		AppUtils.hideKeyboard(this.activity.selfActivity);
	}
}
