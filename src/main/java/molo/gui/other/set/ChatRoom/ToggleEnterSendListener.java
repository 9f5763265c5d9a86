/*
 * Flips the Enter-to-send setting. It inverts the check icon, reads the new state back from the
 * icon's tag, stores it as "1" or "0" through setSetting10, and then calls notifyClearing on the
 * core service.
 */
package molo.gui.other.set.ChatRoom;

import android.view.View;

import gs.molo.moloapp.model.ChatManager;

import molo.appr.OfflineService;

final class ToggleEnterSendListener implements View.OnClickListener {
	final ChatRoomSetActivity activity;
	ToggleEnterSendListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view){
		
		// The tag must already hold a Boolean, because a null tag fails on unboxing.
		if((Boolean) activity.enterSendIcon.getTag())
			activity.updateEnterSendIcon(false);
		else
			activity.updateEnterSendIcon(true);
		
		// The stored value is read from the tag after the update, so the icon and the saved
		// setting agree.
		boolean allow = (Boolean) activity.enterSendIcon.getTag();
		ChatManager chatManager = OfflineService.getModel().chatManager;
		String value = allow? "1" : "0";
		chatManager.host.handlerDispatcher.dataStore.setSetting10(value);
		OfflineService.instance.getCoreService().notifyClearing();
	}
}
