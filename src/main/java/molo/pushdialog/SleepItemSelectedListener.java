/*
 * Runs whenever the gallery selection changes: it stores the index in the activity and refreshes
 * the sender name, group line, arrows, counter, avatar and action buttons for that message. The
 * record is read straight from ChatManager.pushMessages at the position, so that list must match
 * the adapter's items.
 */
package molo.pushdialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.model.ChatManager;
import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;

final class SleepItemSelectedListener implements AdapterView.OnItemSelectedListener {
				
				final PushDialogSleepActivity activity;
				SleepItemSelectedListener(final PushDialogSleepActivity activity){
					this.activity=activity;
				}
				
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Stored first because the open-chat, room-action and user-action listeners
					// read it.
					activity.selectedIndex = position;

					// Nothing is refreshed when the adapter has no items.
					if (activity.adapter.getCount() != 0) {
						activity.senderText.setText(((MsgRecord) ChatManager.pushMessages.get(activity.selectedIndex)).fileKey);

						// Arrows and counter are hidden first and shown again below only when
						// there is more than one item.
						activity.nextArrow.setVisibility(View.GONE);
						activity.preArrow.setVisibility(View.GONE);
						activity.messageNumText.setVisibility(View.GONE);

						MsgRecord msgRecord = (MsgRecord) ChatManager.pushMessages
								.get(position);

						ChatRoomState target = OfflineService.model.chatManager
								.getChatRoom(msgRecord.content);

						// Room type 1 hides the group line; type 4 shows member names joined by
						// commas, e.g. "Ann,Bob,Cy"; other types show the room name.
						if (target.roomType != 1) {
							activity.groupNameText.setVisibility(View.VISIBLE);
							String temp = "";
							if (target.roomType == 4) {
								List<ChatGroupMember> members = ((GroupRoom) target.roomInfo)
										.loadMembers();
								for (ChatGroupMember mem : members) {

									// A comma is added only before the second and later names.
									if (!temp.equals("")) {
										temp = temp
												+ ","
												+ mem
														.getChatUserInfo()
														.getName();

									} else {
										temp = temp
												+ mem
														.getChatUserInfo()
														.getName();
									}
								}
								activity.groupNameText.setText(temp);
							} else {
								activity.groupNameText.setText(target.roomInfo.getRoomName());
							}
						} else {
							activity.groupNameText.setVisibility(View.GONE);
						}

						if (activity.adapter.getCount() > 1) {

							// With 3 items: index 0 shows next only, index 2 previous only, and
							// index 1 both; the counter then reads "2/3", since selectedIndex + 1
							// is added as numbers before the string is joined.
							if (activity.selectedIndex == 0) {

								activity.nextArrow.setVisibility(View.VISIBLE);

							} else if (activity.selectedIndex == activity.adapter.getCount() - 1) {

								activity.preArrow.setVisibility(View.VISIBLE);
							} else {
								activity.preArrow.setVisibility(View.VISIBLE);
								activity.nextArrow.setVisibility(View.VISIBLE);
							}
							activity.messageNumText.setVisibility(View.VISIBLE);
							activity.messageNumText.setText(activity.selectedIndex + 1 + "/"
									+ activity.adapter.getCount());

						}

						// localPath serves here as the sender key, both for the avatar and for the
						// friend lookup.
						activity.imageLoader.loadAvatar(
								msgRecord.localPath, activity.groupAvatar);
						MoloUser person = OfflineService.getModel().friendManager.getPlayerByKey(msgRecord.localPath);
						if (person != null) {
							// Relation 6 falls through to 1, so both show close and express and
							// hide join and block; an unknown sender leaves the buttons unchanged.
							switch (person.getRelationType()) {
							case 6:

							case 1: {
								activity.joinButton
										.setVisibility(View.GONE);
								activity.blockButton
										.setVisibility(View.GONE);
								activity.closeButton
										.setVisibility(View.VISIBLE);
								activity.expressButton
										.setVisibility(View.VISIBLE);
								
							}
							    break;
							default:
								// Any other relation offers join and block instead.
								activity.joinButton.setVisibility(View.VISIBLE);
								activity.blockButton.setVisibility(View.VISIBLE);
								activity.closeButton.setVisibility(View.GONE);
								activity.expressButton.setVisibility(View.GONE);
								break;

							}

						}
					}

				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Do nothing.
				}
			}
