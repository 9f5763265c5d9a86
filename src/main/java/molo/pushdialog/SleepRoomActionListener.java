/*
 * Click handler bound to the push dialog activity; the message it acts on is the one at the
 * activity's shared selectedIndex.
 */
package molo.pushdialog;

import android.view.View;

import gs.molo.moloapp.model.ChatManager;
import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;

/**
 * Shows the progress, then passes the selected message's senderMoloId to
 * friendManager.processUser.
 */
final class SleepRoomActionListener implements View.OnClickListener {
				final PushDialogSleepActivity activity;
				SleepRoomActionListener(final PushDialogSleepActivity activity){
					this.activity=activity;
				}
				public void onClick(View v) {
					// The progress is shown before the request is made.
					activity.showProgress();
					OfflineService.getModel().friendManager
							.processUser(((MsgRecord) ChatManager.pushMessages
											.get(activity.selectedIndex)).senderMoloId);
					
				}
			}
