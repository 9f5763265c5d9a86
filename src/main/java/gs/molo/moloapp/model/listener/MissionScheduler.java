/*
 * Owns the retry tasks for outgoing chat messages, each a ChatRetryTask that runs on one
 * "checkMission" handler thread and registers itself in tasks under "roomId_msgId". schedule and
 * scheduleWithMessage post a task only when none is registered under that key, while resend
 * cancels any pending task and always posts. Callers report progress through markFirstSend,
 * markAckTime, markAcked, resumeTask and completeUpload, which set fields the task reads on its
 * next run. cancel takes a task off both the handler queue and the map.
 */
package gs.molo.moloapp.model.listener;

import android.os.Handler;
import android.os.HandlerThread;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.model.ChatManager;

import java.util.HashMap;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.chat.message.ChatMessageConverter;

public final class MissionScheduler {

  Handler handler;
  ChatManager model;
  /**
   * Maps "roomId_msgId" to its ChatRetryTask; puts and removes lock on the map itself.
   */
  HashMap tasks = new HashMap();

  public MissionScheduler(ChatManager paramChatManager) {
    // Every task runs on this single looper thread in posting order, so runs of different tasks
    // never overlap.
    HandlerThread localHandlerThread = new HandlerThread("checkMission");
    localHandlerThread.start();
    this.handler = new Handler(localHandlerThread.getLooper());
    this.model = paramChatManager;
  }

  public final Handler getHandler() {
    return this.handler;
  }

  /**
   * Marks the task of the message as acknowledged and cancels it
   */
  public final void markAcked(BaseMessage msg) {
    if (this.tasks.containsKey(msg.getChatRoomID() + "_" + msg.getMsgID())) {
      ((ChatRetryTask) this.tasks.get(msg.getChatRoomID() + "_" + msg.getMsgID())).acked = true;
      // acked is set before removal, so a run that still fires returns at once.
      cancel(msg.getChatRoomID() + "_" + msg.getMsgID());
    }
  }

  public final void cancel(String key) {
    if (this.tasks.containsKey(key)) {
      synchronized (this.tasks) {
        this.handler.removeCallbacks((ChatRetryTask) this.tasks.get(key));
        this.tasks.remove(key);
      }
    }
  }

  public final void schedule(String roomId, MsgRecord info) {
    // A task appears in the map only once its run has started.
    if (!this.tasks.containsKey(roomId + "_" + info.msgId)) {
      this.handler.post(new ChatRetryTask(this, roomId, info));
    }
  }

  public final void scheduleWithMessage(String roomId, MsgRecord info, BaseMessage msg) {
    if (!this.tasks.containsKey(roomId + "_" + info.msgId)) {
      this.handler.post(new ChatRetryTask(this, roomId, info, msg));
    }
  }

  public final void cancelTask(MsgRecord info) {
    // A null record does nothing.
    if (info != null) {
      cancel(info.content + "_" + info.msgId);
    }

  }

  /**
   * Records the time of the first send
   */
  public final void markFirstSend(BaseMessage msg) {
    if (this.tasks.containsKey(msg.getChatRoomID() + "_" + msg.getMsgID())) {
      ChatRetryTask localChatRetryTask = (ChatRetryTask) this.tasks.get(msg.getChatRoomID() + "_" + msg.getMsgID());
      // Only the first call sets the time, so expiry counts from the first send.
      if (localChatRetryTask.firstSendTime == 0L) {
        localChatRetryTask.firstSendTime = System.currentTimeMillis();
      }
    }
  }

  /**
   * Readies a record taken from a stored message to be sent again as a new message: its
   * attachment is already uploaded, so it is shown at once and its old progress is cleared.
   */
  public final void prepareRecord(MsgRecord info) {
    // Clearing hidden makes the next ChatRetryTask run take the plain send path instead of
    // restarting an upload.
    info.hidden = false;
    info.progress = 0;
  }

  /**
   * Posts a new task for the message, cancelling a pending one
   */

  public final void resend(String chatID, MsgRecord info) {
    if (this.tasks.containsKey(chatID + "_" + info.msgId)) {
      cancelTask(info);
    }
    this.handler.post(new ChatRetryTask(this, chatID, info));
  }

  /**
   * Clears the sending flag and marks the upload as complete
   */
  public final void resumeTask(MsgRecord info) {
    if (this.tasks.containsKey(info.content + "_" + info.msgId)) {
      ((ChatRetryTask) this.tasks.get(info.content + "_" + info.msgId)).sending = false;
    }
    // completeUpload also cancels the task, so no further runs follow resumeTask.
    completeUpload(info);
  }

  /**
   * Records the ack time of the task
   */
  public final void markAckTime(MsgRecord msg) {
    if (this.tasks.containsKey(msg.content + "_" + msg.msgId)) {
      ChatRetryTask localChatRetryTask = (ChatRetryTask) this.tasks.get(msg.content + "_" + msg.msgId);
      if (localChatRetryTask.ackTime == 0L) {
        localChatRetryTask.ackTime = System.currentTimeMillis();
      }
    }
  }

  public final void completeUpload(MsgRecord info) {
    BaseMessage message = model.getMessageById(info.msgId);
    // Locks the stored message while its flag and content are updated and inserted.
    synchronized (message) {
      // Only send states 2, 6, 4 and 3 mark the extra as uploaded; other states leave extraInfo as
      // it is but still rewrite the content.
      switch (info.sendState) {
        case 0x2:
          ((MsgPicInfo) info.extraInfo).isUploadComplete = true;
          break;
        case 0x6:
          ((MsgVideoInfo) info.extraInfo).isUploadComplete = true;
          break;
        case 0x4:
          ((MsgFileInfo) info.extraInfo).isUploadComplete = true;
          break;
        case 0x3:
          ((MsgVoiceInfo) info.extraInfo).isUploadComplete = true;
          break;
      }
      // The content is rebuilt from the record so the stored message carries the updated upload
      // flag.
      message.setContent(ChatMessageConverter.extractText(info));

      model.insertMessage(message);
    }

    cancelTask(info);
  }
}
