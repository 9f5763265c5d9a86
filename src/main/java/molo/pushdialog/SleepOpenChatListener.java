/*
 * Opens the chat history of the selected push message's room, as a new task with no history entry
 * and no entry in recents.
 */
package molo.pushdialog;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.model.ChatManager;
import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;
import molo.chathistory.ChatHistoryActivity;

final class SleepOpenChatListener implements View.OnClickListener {
				final PushDialogSleepActivity activity;
				SleepOpenChatListener(final PushDialogSleepActivity activity){
					this.activity=activity;
				}
				public void onClick(View v) {
					// Null when no push messages remain; otherwise the record at the index stored
					// by the selection listener.
					MsgRecord msgRecord = (ChatManager.pushMessages.size() > 0 ? (MsgRecord) ChatManager.pushMessages.get(activity.selectedIndex) : null);
					if(msgRecord!=null)
					{
						ChatRoomState target = OfflineService.getModel().chatManager.getChatRoom(msgRecord.content);
						// A message without a known room does nothing.
						if (target == null) {
							return;
						}
						Intent intent = new Intent(activity.activity4,
								ChatHistoryActivity.class);

						intent.putExtra("roomid",
								target.getChatRoomID());
						intent.putExtra("initialType", 9998);
						intent.putExtra("startFrom", getClass().getName());

						// setFlags replaces any earlier flags, then the others are added;
						// CLEAR_TASK together with NEW_TASK clears the target task before
						// starting.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

						
						activity.activity4.startActivityForResult(intent, 0);
					}
				}
			}
