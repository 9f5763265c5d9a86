/*
 * Syncs chat-room change notices from the server in batches of up to 50, then starts read and
 * message sync tasks for each room. The shared ChatManager's initialized field acts as a mutex: a
 * run that finds it set sleeps 200 ms and resubmits itself. The run that takes it sends a request
 * from the saved last time and blocks in awaitSignal until ChatroomNotifyCallback stores a reply
 * or signals without one. It then merges each room's notify times, saves the newest time, and
 * resubmits itself while full batches keep coming.
 */
package gs.molo.moloapp.chatsync;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.task.PrioritizedTask;
import molo.app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * @spec 本類別用來實作檢查聊天室的更新狀況並取獲更新訊息。
 */
public final class ChatroomNotifySyncMission extends PrioritizedTask {
    private final String logTag = "ChatroomMsgNotifySync";
	/** 一次取幾筆資料 */
	private final short batchSize = 50;

	/** 目標更新時間，只需要更新比這個時間早的 */
	private final long targetTime;
	/** 執行緒執行器 */
	private ExecutorService executor;
	/** 對聊天仍訊息進行存取管理 */
	private ChatManager chatroomStore;
	
	/**
	 * Written by ChatroomNotifyCallback from another thread. It is set to null before each
	 * request, so null after awaitSignal means no reply came.
	 */
	PacketBuffer response;

	/**
	 * True while a full read-mark resync is under way. It makes each listed room's read times zero
	 * before merging, and it is set again on each resubmitted run until a short batch ends the
	 * resync.
	 */
	private boolean readFlagPending;


	public ChatroomNotifySyncMission(long targetTime, ExecutorService executor, ChatManager chatroomStore) {
		this.targetTime = targetTime;
		this.executor = executor;
		this.chatroomStore = chatroomStore;
		readFlagPending = false;
	}

	@Override
	public int getPriority() {
		// 越大優先級越高
		return 10;
	}

	@Override
	public void run() {
		boolean isTasksRunning = false;


		// The check and the set happen under the store's monitor, so only one mission gets past
		// this point at a time.
		synchronized (chatroomStore) {
			if (chatroomStore.initialized) {
                isTasksRunning = true;
			}
			else {
                chatroomStore.initialized = true;
				Log.i(logTag, "isSyncNotifyMission lock!");
			}
		}

		// 任務互斥：假如別的任務正在執行，就將此次任務丟到下一個排程
		if (isTasksRunning) {
			// 過一段時間後重新提交本任務
			try {
				Thread.sleep(200);
			}
			catch (Exception e) {
				// NOPs
			}

			// The same instance is queued again, so its targetTime is kept.
			executor.submit(this);
			Log.i(logTag, "任務重複！重新");
		}
		else {
			// 讀取上次同步到的聊天室訊息時間。
			long currentTime = (Long) AppUtils.getPreference("LAST_CHATROOM_MESSAGE_TIME", 0l, Long.class);

			// While the one-time read-count sync is enabled, a saved time of 0 is sent as 1 and
			// rooms get their read times reset below. The preference is written false once a short
			// batch ends the sync.
			boolean SyncReadNumberFlag = (Boolean) AppUtils.getPreference("SyncReadNumberFlag", true, Boolean.class);
			if(SyncReadNumberFlag){
				if (currentTime == 0) {
					currentTime = 1;
				}
				readFlagPending = true;
			}

			boolean bMsgIsUpdate = false;


            //檢查最新的通知訊息。如果時間一致的話就不進行訊息同步，反之則進行最新的訊息同步。
			if (targetTime > currentTime) {
				// 提交執行緒工作，自伺服器來獲取聊天室通知更新。
				PacketBuffer packet = new PacketBuffer();
				// Request layout: two command bytes, the last synced time, start index 1 and the
				// batch size of 50.
				packet.writeUnsignedByte(0x08);
				packet.writeUnsignedByte(0x2a); // 聊天室通知更新指令
				packet.writeLong(currentTime);
				packet.writeUnsignedByte(1); // start index
				packet.writeShort(batchSize);
				response = null;
				// awaitSignal keeps a signal sent before it starts waiting, so a reply that
				// arrives before the wait begins still wakes this run.
				RequestManager2.send(packet, new ChatroomNotifyCallback(this));

				// 等待訊號通知。
				this.awaitSignal();

				int status = 0;
				
				if (response != null) {
					// Skips the first two bytes to reach the status byte.
					response.seek(2);
					status = response.readByte();
					int eventStatus = status;

					// Process each status.
					switch (eventStatus) {

					// Status 0 saves nothing and does not resubmit; bMsgIsUpdate stays false, so
					// no per-room tasks start.
					case 0x00:
						// Error

						int errorCode = response.readByte();
						break;

					/*
					 * 同步訊息有兩種 1.同步訊息 2.標記已讀
					 */
					case 0x01:
						// Success
						long allMsgLastestUpdateTime = response.readLong();

						// readChar yields an unsigned 16-bit value, so count ranges from 0 to
						// 65535.
						long count = response.readChar();

						if (count > 0) {

							BaseChatRoom record;
							List<BaseChatRoom> records = new ArrayList<BaseChatRoom>();

							// 取出每一個聊天室資訊是否有異動。
							for (int i = 0; i < count; i++) {
								// Each entry is read in order: update time, room id, then type
								// byte.
								long updateTime = response.readLong();// 取到更新時間
								String ChatroomID = response.readString();
								// Tracks the newest time seen. For example, a saved 1000 with
								// entries 1500 and 1200 ends at 1500, which becomes the next
								// starting point.
								if (updateTime > currentTime) {
										currentTime = updateTime;// 紀錄最後一次更新時間
								}
								byte updatetype = response.readByte();

								// In resync mode both read times are zeroed, so a later type 101
								// entry sets the read notify time afresh and read sync reruns.
								record = chatroomStore.getOrCreateChatRoom(ChatroomID);
                                if(readFlagPending && record != null){
                                    record.setLastReadTime(0);
                                    record.setReadNotifyTime(0);
                                }

								if (record == null) {
                                    Log.i("debug","chatroom null:"+ChatroomID);
								} else {
                                    synchronized (record) {
                                        boolean roomUpdated = false;
                                        // Type 100 moves the message notify time forward and type
                                        // 101 moves the read notify time forward, each only
                                        // forward. Other types change nothing, and a room is
                                        // collected only once however many entries name it.
                                        switch (updatetype) {
                                            case 100:
                                                // 訊息更新
                                                if (record.getMsgNotifyTime() < updateTime) {
                                                    record.setMsgNotifyTime(updateTime);
                                                    roomUpdated = true;
                                                }
                                                break;
                                            case 101:
                                                //添加未讀標記
                                                if (record.getReadNotifyTime() < updateTime) {
                                                    record.setReadNotifyTime(updateTime);
                                                    roomUpdated = true;
                                                }
                                                break;
                                        }
                                        if (roomUpdated && !records.contains(record)) {
                                            records.add(record);
                                        }
                                    }
                                }
							}
							// Changed rooms are written in one call. The newest time is saved
							// whenever count is above zero, even if no room changed.
							if (records.size() > 0) {
								BaseChatRoom[] array = new BaseChatRoom[records.size()];
								records.toArray(array);
								chatroomStore.updateChatRooms(array);
							}
							AppUtils.savePreference("LAST_CHATROOM_MESSAGE_TIME", currentTime, Long.class);
						}

						// 假如傳回的項目數上限，則遞迴再排程執行緒。
						if (count >= batchSize) {
							// A batch of 50 or more means more may be waiting, so this instance
							// resumes from the saved time. If it starts before the flag is cleared
							// below, it simply retries after 200 ms.
							executor.submit(this);
						} else {
							bMsgIsUpdate = true;
							readFlagPending = false;
							// 關閉訊息已讀未讀同步
							if(SyncReadNumberFlag){
								 AppUtils.savePreference("SyncReadNumberFlag", false, Boolean.class);
							}
						}
						break;

					default:
						// 其他事件
						break;
					}
				}
				else {
					// onStatus only signalled, so the mission is retried here with the saved time
					// unchanged.
					executor.submit(this);
				}
			}else {
                // Already at or past the target, so the request is skipped and per-room syncs
                // start right away.
                bMsgIsUpdate = true;
                readFlagPending = false;
            }

            // 更新完聊天室訊息之後 執行最新的已讀及通知的同步
            if (bMsgIsUpdate) {
                // Reached only after a complete sync, that is a short batch or nothing to fetch.
                // It checks every room getChatRooms returns, not only those changed here.
                List<BaseChatRoom> chatRooms = null;
                chatRooms = chatroomStore.getChatRooms();

                //同步已讀
                for (BaseChatRoom chatRoom : chatRooms) {
                    // A room whose read notify time is past its last read time gets a read sync up
                    // to that time.
                    if (chatRoom != null && chatRoom.getReadNotifyTime() > chatRoom.getLastReadTime()) {
                        executor.submit(new ChatroomReadSyncMission(chatRoom.getChatRoomID(), chatRoom.getReadNotifyTime(), executor, chatroomStore));
                    }
                }

                //同步聊天訊息
                for (BaseChatRoom chatRoom : chatRooms) {
                    // A room whose message notify time is past its last message time gets a
                    // message sync up to that time.
                    if (chatRoom != null && chatRoom.getMsgNotifyTime() > chatRoom.getLastMsgTime()) {
                        executor.submit(new ChatroomMsgSyncMission(chatRoom.getChatRoomID(), chatRoom.getMsgNotifyTime(), executor, chatroomStore));
                    }
                }
            }

			// Releases the mutex taken at the start so waiting missions can proceed.
			synchronized (chatroomStore) {
	            chatroomStore.initialized = false;
				Log.i(logTag, "isSyncNotifyMission unlock!");
			}
		}

	}


}
