/*
 * Updates the name counter after each edit. It shows the length as "n/20", in the chat text color
 * when the name is not empty and in the red button color when it is empty.
 */
package gs.molo.moloapp.group;

import android.text.Editable;
import android.text.TextWatcher;

import molo.appr.R;

final class GroupNameWatcher implements TextWatcher {
	final CreateGroupActivity activity;
	
	GroupNameWatcher(CreateGroupActivity parentActivity) {
		activity = parentActivity;
	}
	@Override
	public final void afterTextChanged(Editable s) {
		if(activity.groupNameInput.getText().length() > 0) {
			activity.nameCounter.setTextColor(activity.getResources().getColor(R.color.chat_text_color));
		}else {
			activity.nameCounter.setTextColor(activity.getResources().getColor(R.color.btn_new_red_color_normal));
		}
		// For example, a three-character name shows "3/20".
		activity.nameCounter.setText(activity.groupNameInput.getText().length() + "/20");
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
