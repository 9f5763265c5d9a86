/*
 * Synchronises read receipts for one chat room as a prioritized task. run first claims the room
 * through its notifyEnabled flag, and requeues itself after 200 ms while the store's initialized
 * flag is set or another task holds the claim. If the room's last read time is below floorTime, it
 * sends a request and blocks until ChatroomReadCallback stores the reply. A member read list in
 * that reply updates each member, adds one read to the messages inside each new read range, and
 * advances the room's last read time. A reply with at least batchSize entries requeues the task,
 * and the claim is released at the end.
 */
package gs.molo.moloapp.chatsync;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseChatUser;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.group.ChatMember;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.task.PrioritizedTask;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import molo.DataStructure.ChatRoomState;
import molo.appr.OfflineService;

public final class ChatroomReadSyncMission extends PrioritizedTask {
	private final String tag = "ChatroomReadSyncMission";

	/**
	 * A reply carrying at least this many member entries counts as a full batch, and the task runs
	 * again.
	 */
	private final short batchSize = 50;

	private final String chatRoomId;

	/**
	 * Sync only runs while the room's last read time is below this value. It also becomes the
	 * room's last read time when the reply's notify time is 0.
	 */
	private final long floorTime;

	private ExecutorService executor;

	private ChatManager dataStore;

	/**
	 * Set by ChatroomReadCallback.onEvent before it signals, read after awaitSignal, and cleared
	 * when another batch is queued.
	 */
	PacketBuffer reply;

	public ChatroomReadSyncMission(String chatRoomId, long startTime,
			ExecutorService executor, ChatManager dataStore) {
		this.chatRoomId = chatRoomId;
		this.floorTime = startTime;
		this.executor = executor;
		this.dataStore = dataStore;
	}

	@Override
	public int getPriority() {
		return 19;
	}

	@Override
	public void run() {

		ChatRoomState chatRoom = dataStore.getChatRoom(chatRoomId);
		if (chatRoom == null)
			return;

		boolean dbinited = false, notifyEnabled = false;

		synchronized (dataStore) {
			dbinited = dataStore.initialized;
		}

		// the room is only claimed while the store flag is clear
		if (!dbinited) {
			// notifyEnabled works as a per-room claim: the test and the set happen under the room
			// lock, so only one task sees false and goes on.
			synchronized (chatRoom) {
				if (!(notifyEnabled = chatRoom.notifyEnabled))
					chatRoom.notifyEnabled = true;
			}
		}

		// Either the store flag is set or another task holds the room, so this task waits 200 ms
		// and requeues itself. It returns without clearing notifyEnabled, because it did not set
		// it.
		if (notifyEnabled || dbinited) {

			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}

			executor.submit(this);
			return;
		}

		long lastReadTime = chatRoom.getLastReadTime();

		if (lastReadTime < floorTime) {

			PacketBuffer buffer = new PacketBuffer();

			// Request body: two unsigned header bytes, the length-prefixed room id, then the
			// room's current last read time.
			buffer.writeUnsignedByte(11);
			buffer.writeUnsignedByte(5);
			buffer.writeLengthPrefixedString(chatRoomId);
			buffer.writeLong(lastReadTime);

			RequestManager2.send(buffer, new ChatroomReadCallback(this));

			// Blocks until ChatroomReadCallback signals; if only a status arrived, reply keeps its
			// earlier value, and when that is null, processing is skipped.
			awaitSignal();

			if (reply != null) {

				// Skips the two header bytes; the next byte picks the reply shape: 0 carries an
				// action byte, and 1 carries a member read list.
				reply.seek(2);

				switch (reply.readByte()) {
				case 0:

					byte act = reply.readByte();

					reply.readString();

					// Action 1 copies the room's read-notify time into its last read time; any
					// other action changes nothing.
					switch (act) {

					case 1:

						synchronized (chatRoom) {
							chatRoom.setLastReadTime(chatRoom.getReadNotifyTime());
						}

						dataStore.updateChatRooms(new BaseChatRoom[] { chatRoom });
						break;
					}

					break;

				case 1:

					String chatRoomId = reply.readString();

					long readNotifyTime = reply.readLong();

					int size = reply.readInt();

					if (size > 0) {

						String moloKey;
						long readTime, minNotify = 0, maxRead = 0;
						ChatMember member;

						ArrayList<ReadRange> readList = new ArrayList<ReadRange>();

						Map<String, ChatMember> memberMap = null;

						// Rooms whose id starts with 'G' look members up in a map built once from
						// the group list, while 'U' rooms fetch each chat user by key.
						if (chatRoomId.charAt(0) == 'G') {

							List<ChatMember> memberList = OfflineService.model.chatManager
									.getGroupMembers(chatRoomId);

							memberMap = new HashMap<String, ChatMember>();

							for (ChatMember m : memberList)
								memberMap.put(m.getMoloKey(), m);

						}

						ArrayList<BaseChatUser> userList = new ArrayList<BaseChatUser>();
						ArrayList<BaseGroupMember> memberList = new ArrayList<BaseGroupMember>();

						for (int i = 0; i < size; i++) {
							moloKey = reply.readString();
							readTime = reply.readLong();

							if (chatRoomId.charAt(0) == 'U')
								member = OfflineService.model.chatManager.getChatUser(chatRoomId, moloKey);

							else
								member = memberMap.get(moloKey);

							boolean updated = false;

							if (member != null) {

								synchronized (member) {

									// set member last read time
									if (readTime > member.fetchLastRead()) {

										member.storeLastRead(readTime);

										updated = true;
									}

									// readStart keeps the earliest read time seen, with 0 meaning
									// unset.
									if (member.fetchReadStart() == 0 || readTime < member.fetchReadStart())
										member.storeReadStart(readTime);

									// determine the start read time
									if (readTime > member.fetchReadEnd()) {

										// The user's own reads add no range, so they never raise
										// message read counts; readEnd still advances below.
										if (!member.getMoloKey().equals(
												OfflineService.model.selfManager.getUserInfo().getMoloKey())) {

											long from = member.fetchReadEnd();

											// A group member with no readEnd counts from its
											// change-state time, e.g. 1000 with readTime 1500
											// gives the range (1000, 1500].
											if (member instanceof BaseGroupMember
													&& from == 0l) {
												from = ((BaseGroupMember) member)
														.getChangeStateTime();
											}

											// Worked example: ranges (100,300] then (50,200] leave
											// minNotify 50 and maxRead 300 for the single message
											// query.
											readList.add(new ReadRange(this, from,
													readTime));

											// minNotify and maxRead bound one database query that
											// covers every range; the first range sets minNotify.
											minNotify = (readList.size() == 1) ? from
													: Math.min(minNotify,
															from);
											maxRead = Math.max(maxRead,
													readTime);
										}

										member.storeReadEnd(readTime);
									}
								}

								// Only members whose lastRead advanced are queued for saving.
								if (updated) {

									if (member instanceof BaseChatUser) {
										userList.add((BaseChatUser) member);
									} else {
										memberList.add((BaseGroupMember) member);
									}

									String selfMoloKey = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();

									// For the user's own entry, the room read count is recomputed
									// from the latest of the room's own read time, the member's
									// lastRead and this readTime.
									if (selfMoloKey.contains(moloKey)) {

										long roomLastReadTime = chatRoom
												.getMyLastReadTime();
										roomLastReadTime = (roomLastReadTime > member
												.fetchLastRead()) ? roomLastReadTime
												: member.fetchLastRead();

										roomLastReadTime = (readTime > roomLastReadTime) ? readTime
												: roomLastReadTime;

										int readCount = OfflineService.model.chatManager
												.getReadMessageCount(
														chatRoomId,
														OfflineService
																.getModel().selfManager.getUserInfo()
																.getMoloKey(),
														roomLastReadTime);

										synchronized (chatRoom) {
											chatRoom.setReadCount(readCount);
										}

										dataStore
												.updateChatRooms(new BaseChatRoom[] { chatRoom });
									}
								}
							} else
								Log.e("debug", "user null!!!!!!!!!!!");
						}

						// When no range was added, minNotify and maxRead both stay 0.
						List<BaseMessage> messageList = dataStore.database
								.getMessageByReange(chatRoomId, minNotify,
										maxRead);

						for (BaseMessage msg : messageList) {

							// A message gains one read for each range whose interval (from, to]
							// contains its id, e.g. id 250 with ranges (100,300] and (50,200]
							// gains exactly one.
							for (ReadRange r : readList) {

								if (msg.getMsgID() > r.from
										&& msg.getMsgID() <= r.to)
									msg.setReadCount(msg.getReadCount() + 1);

							}
						}

						dataStore.updateMessages(messageList);

						if (chatRoomId.charAt(0) == 'U') {

							if (userList.size() > 0) {
								OfflineService.model.chatManager.updateChatUsers(userList);
							}

						} else if (memberList.size() > 0) {
							OfflineService.model.groupManager.updateGroupMembers(memberList);
						}

						Log.i(tag, "CRID:" + chatRoom.getChatRoomID()
								+ "   最後已讀時間:"+ chatRoom.getLastReadTime()
								+ " 本次同步到的通知已讀時間" + readNotifyTime+ "  預計同步通知已讀時間:" + chatRoom.getReadNotifyTime());

						// Moves the room's last read time up to the reply's notify time, or to
						// floorTime when that is 0, then refreshes unread counts and dispatches
						// message 11039.
						if (chatRoom.getLastReadTime() < readNotifyTime
								|| readNotifyTime == 0) {

							synchronized (chatRoom) {

								if (readNotifyTime == 0)
									chatRoom.setLastReadTime(floorTime);
								else
									chatRoom.setLastReadTime(readNotifyTime);
							}

							dataStore.updateChatRooms(new BaseChatRoom[] { chatRoom });

							dataStore.updateUnreadCount();

							DataManager.dispatchMessage(MessageFactory
									.createMessage(11039));
						}

						// A full batch requeues the task. reply is cleared so that the next run
						// does not reuse this packet if its wait ends without an event.
						if (size >= batchSize) {
							executor.submit(this);
							reply = null;
						}
					}

					break;
				}
			}
		}

		// The claim is held for 200 ms more, so a queued next batch that starts sooner sees
		// notifyEnabled still set and requeues itself.
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}

		synchronized (chatRoom) {
			chatRoom.notifyEnabled = false;
		}
	}

}
