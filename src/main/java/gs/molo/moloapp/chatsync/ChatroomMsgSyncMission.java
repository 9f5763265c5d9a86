package gs.molo.moloapp.chatsync;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.group.ChatMember;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.GroupManager;
import gs.molo.moloapp.task.PrioritizedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;
import molo.chat.message.ChatMessageConverter;
import molo.util.MoloUtils;

/**
 * Pulls one room's messages from the server in batches of batchSize, starting after the room's
 * last known message time, and requeues itself until a batch comes back short.
 */
public final class ChatroomMsgSyncMission extends PrioritizedTask {
	private final String tag = "ChatroomMsgSyncMission";

	private final short batchSize = 50;

	private final String chatRoomId;

	private final long startTime;

	private ExecutorService executor;

	private ChatManager dataStore;

	PacketBuffer reply;

	public ChatroomMsgSyncMission(String chatRoomId, long startTime,
			ExecutorService executor, ChatManager dataStore) {
		this.chatRoomId = chatRoomId;
		this.startTime = startTime;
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

		// The store flag is read under the store's lock; while it is set the mission only waits
		// and requeues itself, so no request is sent.
		synchronized (dataStore) {
			dbinited = dataStore.initialized;
		}

		// the room is only claimed while the store flag is clear
		if (!dbinited) {
			synchronized (chatRoom) {
				// Test-and-set of notifyEnabled under the room lock lets only one mission work on
				// a room at a time; a mission that finds it already set backs off and retries.
				if (!(notifyEnabled = chatRoom.notifyEnabled))
					chatRoom.notifyEnabled = true;
			}
		}

		if (notifyEnabled || dbinited) {
			try {
				// Sleeps before resubmitting so a blocked mission does not spin on the executor;
				// an interrupt just ends the wait early.
				Thread.sleep(100);
			} catch (Exception e) {
			}

			executor.submit(this);
			return;
		}

		long lastMsgTime;

		// The resume point falls back from last message time to last read time to startTime; if
		// both are 0 it equals startTime and no request is sent.
		if ((lastMsgTime = chatRoom.getLastMsgTime()) == 0) {
			if ((lastMsgTime = chatRoom.getLastReadTime()) == 0)
				lastMsgTime = startTime;
		}

		if (lastMsgTime < startTime) {

			PacketBuffer buffer = new PacketBuffer();

			buffer.writeUnsignedByte(11);
			buffer.writeUnsignedByte(13);
			buffer.writeLengthPrefixedString(chatRoomId);
			buffer.writeLong(lastMsgTime);
			buffer.writeUnsignedByte(1);
			buffer.writeShort(batchSize);

			RequestManager2.send(buffer, new ChatroomMsgCallback(this));

			// Blocks until the callback reports an event or a status; on a status alone reply
			// stays null and nothing below runs.
			awaitSignal();

			if (reply != null) {

				// Skips the two header bytes so the next byte is the reply kind.
				reply.seek(2);

				switch (reply.readByte()) {
				case 0:

					switch (reply.readByte()) {
					case 1:

						reply.readString();

						synchronized (chatRoom) {
							chatRoom.setLastMsgTime(chatRoom.getMsgNotifyTime());
							chatRoom.setRoomName(chatRoom.roomInfo.getRoomName());
						}

						dataStore.updateChatRooms(new BaseChatRoom[] { chatRoom });

						break;
					}

					break;

				case 1:

					String currentChatRoomID = reply.readString();

					// The count is read as a char, an unsigned 16-bit value, so it is never
					// negative.
					char count = reply.readChar();

					Log.i(tag, "CRID:" + currentChatRoomID+" 回傳訊息筆數："+(int)count);
					
					if (count > 0) {

						long msgTime;

						byte msgType;

						String content;

						String senderMoloKey;

						BaseMessage msg;

						List<Long> deletedMessageList = new ArrayList<Long>();

						ArrayList<BaseMessage> newMessageList = new ArrayList<BaseMessage>();

						BaseMessage lastMsg = null;

						for (int i = 0; i < count; i++) {

							msgTime = reply.readLong();

							msgType = reply.readByte();

							// lastMsgTime becomes the newest time seen in the batch, including
							// deletes and clears, so the next batch starts after it.
							lastMsgTime = (msgTime > lastMsgTime) ? msgTime : lastMsgTime;

							switch (msgType) {
							case 110: // 刪除訊息
								deletedMessageList.add(reply.readLong());
								break;

							case 111: // 清空聊天室

								synchronized (chatRoom) {
									// Clearing the room resets its summary and drops lastMsg, so
									// only messages later in the same batch can become the
									// preview.
									chatRoom.setSortTime(0);
									chatRoom.setLastMsg("");
									chatRoom.setMsgCount(0);
									chatRoom.setReadCount(0);
								}

								dataStore.clearRoomMessages(chatRoom.getChatRoomID());

								lastMsg = null;

								break;

							default:
								content = reply.readString();

								senderMoloKey = reply.readString();

								msg = new BaseMessage();

								msg.setMsgID(msgTime);
								msg.setSendTime(MoloUtils.fileTimeToMillis(msgTime));
								msg.setChatRoomID(currentChatRoomID);
								msg.setMsgType(msgType);
								msg.setReadCount(0);

								if (msgType != 0)
									msg.setSenderID(senderMoloKey);
								else
									msg.setSenderID("");
								
								Log.d("debug","{11,3} 訊息內容:"+content+" / senderMoloKey:"+senderMoloKey);
								Log.d("debug","msgType:"+msgType+" SenderID:"+msg.getSenderID());
								

								msg.setContent(content);
								msg.setStatus((byte) 2);

								// Keeps the message with the largest msgID, which is its server
								// time, as the room preview.
								if (lastMsg == null)
									lastMsg = msg;
								else if (msgTime > lastMsg.getMsgID())
									lastMsg = msg;

								if (!newMessageList.contains(msg))
									newMessageList.add(msg);
								break;
							}
						}

						if (newMessageList.size() > 0)
							dataStore.database.insertMessageBatch(newMessageList);

						if (deletedMessageList.size() > 0) {

							dataStore.deleteMessages(chatRoomId, deletedMessageList);

							// Only when deletes happen and no new message was kept does the
							// preview fall back to the newest stored message.
							if (lastMsg == null)
								lastMsg = dataStore.getLastMessage(chatRoomId);
						}

						int readCount;

						String selfMoloKey = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
						ChatMember member;

						if (currentChatRoomID.charAt(0) == 'U')
							member = dataStore.getChatUser(currentChatRoomID, selfMoloKey);

						else {
							GroupManager.lastAction = tag;
							member = dataStore.getGroupMember(currentChatRoomID, selfMoloKey);
						}

						long roomLastReadTime = chatRoom.getMyLastReadTime();
						// Uses the later of the room's and the member's own read time, so the
						// unread count never moves back.
						roomLastReadTime = (roomLastReadTime > member.fetchLastRead()) ? roomLastReadTime : member
								.fetchLastRead();

						readCount = dataStore.getReadMessageCount(currentChatRoomID, selfMoloKey,
								roomLastReadTime);

						int messageCount = dataStore.getMessageCount(currentChatRoomID, lastMsgTime);

						synchronized (chatRoom) {
							chatRoom.setMsgCount(messageCount);
							chatRoom.setReadCount(readCount);
						}

						dataStore.updateReadCounts(currentChatRoomID, newMessageList);

						if (lastMsg != null) {

							MsgRecord data = ChatMessageConverter.toChatData(lastMsg);

							synchronized (chatRoom) {
								chatRoom.setSortTime(lastMsg.getMsgID());
								chatRoom.setLastMsg(dataStore.getPreviewText(data));
							}

							dataStore.handleIncomingMessages(chatRoom.getChatRoomID(), newMessageList);
						}

						if (count > 0) {

							synchronized (chatRoom) {

								if (lastMsgTime > chatRoom.getLastMsgTime())
									chatRoom.setLastMsgTime(lastMsgTime);

								chatRoom.setRoomName(chatRoom.roomInfo.getRoomName());
							}

							dataStore.updateChatRooms(new BaseChatRoom[] { chatRoom });
						}

						dataStore.updateUnreadCount();

						// A full batch means more may be waiting, so the mission requeues itself.
						// reply is cleared so the next run does not read this packet.
						if (count >= batchSize) {

							executor.submit(this);
							reply = null;
						} else {
							
							OfflineService.instance.getCoreService().notifyFinish();
						}

					} else {/* count == 0 沒有取到任何訊息 */

						synchronized (chatRoom) {
							// With no messages returned, the room is marked synced up to
							// startTime.
							chatRoom.setLastMsgTime(startTime);
						}

						dataStore.updateChatRooms(new BaseChatRoom[] { chatRoom });
						
						OfflineService.instance.getCoreService().notifyFinish();
					}

					break;
				}
			}

		} else {
			synchronized (chatRoom) {
				chatRoom.setLastMsgTime(lastMsgTime);
			}
			dataStore.updateChatRooms(new BaseChatRoom[] { chatRoom });
		}

		synchronized (chatRoom) {
			// Releases the room claim on every path that reaches here, including null and error
			// replies.
			chatRoom.notifyEnabled = false;
		}
	}

}
