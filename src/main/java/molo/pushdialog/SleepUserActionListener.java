package molo.pushdialog;

import android.view.View;

import java.util.Arrays;

import gs.molo.moloapp.model.ChatManager;
import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;

/**
 * Same as the room action, but passes the selected message's sender key as a one-element list to
 * setVirtualFriends (the block request).
 */
final class SleepUserActionListener implements View.OnClickListener {
				final PushDialogSleepActivity activity;
				SleepUserActionListener(final PushDialogSleepActivity activity){
					this.activity=activity;
				}
				public void onClick(View v) {
					activity.showProgress();
					OfflineService.getModel().friendManager
							.setVirtualFriends(Arrays
											.asList(new String[]{OfflineService.getModel().friendManager.getPlayerByMoloId(((MsgRecord) ChatManager.pushMessages.get(activity.selectedIndex)).senderMoloId).getMoloKey()}));
				}
			}
