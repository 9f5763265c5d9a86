/*
 * On click, opens SettingsProfileFieldActivity for the held user, passing its show name as
 * originalData, its moloid, isSelf as false and its name as friendName, then asks the host to
 * refresh its profile field UI.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import molo.ser.model.MoloUser;
import molo.setting.SettingsProfileFieldActivity;

/**
 * 회원의 자료화면(SettingsProfileFieldActivity)으로 이행하기 위하여
 * 단추가 눌리웠을때 호출되는 Listener
 */
final class ProfileFieldClickListener implements View.OnClickListener {
	final GroupPageHost activity;
	final MoloUser group;
	
	ProfileFieldClickListener(GroupPageHost parentActivity, MoloUser partedUser) {
		activity = parentActivity;
		group = partedUser;
	}
	@SuppressWarnings("static-access")
	@Override
	public final void onClick(View v) {
		Intent i = new Intent().setClass(activity.activity, SettingsProfileFieldActivity.class)
				.putExtra("originalData", group.getShowName())
				.putExtra("moloid",group.getMoloid())
				.putExtra("isSelf", false)  	
				.putExtra("friendName", group.getName());			
			activity.activity.startActivity(i);
			// Runs as soon as startActivity returns, before the opened screen has done anything.
			activity.updateProfileFieldSettingUI();
	}
}
