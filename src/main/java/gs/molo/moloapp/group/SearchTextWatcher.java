/*
 * Drives member search from the search field. Each edit shows the clear button only while text is
 * present. After an edit, a non-empty query shows loading and calls searchMembers with the text.
 * Empty text restores and expands the full section list.
 */
package gs.molo.moloapp.group;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final GroupMemberActivity activity;

	SearchTextWatcher(GroupMemberActivity paramGroupMemberActivity) {
		this.activity = paramGroupMemberActivity;
	}

	public final void afterTextChanged(Editable paramEditable) {
		if (!TextUtils.isEmpty(this.activity.searchInput.getText())) {
			this.activity.selfActivity.showLoading();
			String str = this.activity.searchInput.getText().toString();
			this.activity.searchMembers(str);
			return;
		}
		// Empty text resets the list, hides the not-found message and expands every group again.
		this.activity.memberAdapter
				.setGroups(this.activity.groupSections);
		this.activity.notFoundText.setVisibility(8);
		this.activity.memberListView.setVisibility(0);
		this.activity.expandAllGroups();
	}

	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public final void onTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
		int i;
		if (!TextUtils.isEmpty(this.activity.searchInput.getText()))
			i = 0;
		else
			i = 8;
		// The clear button is visible (0) while the field holds text and gone (8) once it is
		// empty.
		this.activity.searchClearLayout.setVisibility(i);
	}
}
