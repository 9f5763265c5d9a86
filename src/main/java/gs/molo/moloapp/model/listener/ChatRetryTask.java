/*
 * Resends one outgoing chat message on the scheduler's handler thread until it is acknowledged or
 * expires. Each run loads the stored message or creates a local one. It hides a media record whose
 * upload is not complete and registers itself in MissionScheduler.tasks under "room_msgId". It
 * then either restarts the file transfer or sends the message again, and reposts itself every 65
 * s. MissionScheduler sets acked, sending, firstSendTime and ackTime from outside, and a run after
 * acked is set does nothing.
 */
package gs.molo.moloapp.model.listener;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.model.NoOpMessageHandler;

import java.util.Arrays;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;
import molo.chat.message.ChatMessageConverter;

public final class ChatRetryTask
    implements Runnable {

  private String chatRoomId;
  private MsgRecord info;
  private BaseMessage message;
  /**
   * 600000 ms is ten minutes; once that much time has passed since the first send, or since the
   * ack time for uploads, the task stops and resets the message status to 0.
   */
  private long expireMs;
  /**
   * 65000 ms between runs, so about nine reposts fit inside expireMs.
   */
  private long retryIntervalMs;
  /**
   * Set by MissionScheduler.markAcked; once true, run returns without reposting, so the chain of
   * posts ends.
   */
  boolean acked;
  /**
   * True while a restarted file upload is in progress; cleared here or by
   * MissionScheduler.resumeTask so the next run can restart the upload.
   */
  boolean sending;
  long firstSendTime; // time of the first send, in ms
  long ackTime; // time the ack was recorded, in ms
  final MissionScheduler manager;

  public ChatRetryTask(MissionScheduler paramMsgTaskManager, String paramString, MsgRecord paramMsgInfo) {
    this.manager = paramMsgTaskManager;
    this.retryIntervalMs = 65000L;
    this.expireMs = 600000L;
    this.acked = false;
    this.sending = false;
    this.firstSendTime = 0L;
    this.ackTime = 0L;
    this.info = paramMsgInfo;
    this.chatRoomId = paramString;
  }

  public ChatRetryTask(MissionScheduler paramMsgTaskManager, String paramString, MsgRecord paramMsgInfo, BaseMessage paramMsg) {
    this.manager = paramMsgTaskManager;
    this.retryIntervalMs = 65000L;
    this.expireMs = 600000L;
    this.acked = false;
    this.sending = false;
    this.firstSendTime = 0L;
    this.ackTime = 0L;
    this.info = paramMsgInfo;
    this.chatRoomId = paramString;
    this.message = paramMsg;
  }

  @Override
  public final void run() {
    /*has not been acknowledged yet*/
    if (!this.acked) {
      if (this.message == null) {
        // load the stored message or create a local one
        if (this.manager.model.getMessageById(this.info.msgId) == null) {
          this.message = manager.model.createLocalMessage(this.chatRoomId, this.info.sendState, ChatMessageConverter.extractText(this.info));
        } else {
          this.message = manager.model.getMessageById(this.info.msgId);
        }
      }
      // check whether the media file is uploaded successfully. If not, hide it
      if (this.info.extraInfo != null) {
        boolean flag = false;
        // sendState picks the extra-info type: 2 picture, 6 video, 4 file and 3 voice take their
        // isUploadComplete flag, and 100 counts as complete. Any other state leaves flag false, so
        // the record is hidden.
        switch (this.info.sendState) {
          case 0x2:
            MsgPicInfo picInfo = (MsgPicInfo) this.info.extraInfo;
            flag = picInfo.isUploadComplete;
            break;
          case 100:
            flag = true;
            break;
          case 0x6:
            MsgVideoInfo videoInfo = (MsgVideoInfo) this.info.extraInfo;
            flag = videoInfo.isUploadComplete;
            break;
          case 0x4:
            MsgFileInfo fileInfo = (MsgFileInfo) this.info.extraInfo;
            flag = fileInfo.isUploadComplete;
            break;
          case 0x3:
            MsgVoiceInfo voiceInfo = (MsgVoiceInfo) this.info.extraInfo;
            flag = voiceInfo.isUploadComplete;
            break;
        }
        if (!flag) {
          this.info.hidden = true;
        } else {
          this.info.hidden = false;
        }
      } else {
        this.info.hidden = false;
      }
      if (this.message != null) {
        // Registering makes the task reachable by markAcked, markFirstSend, markAckTime and
        // cancel.
        if (!this.manager.tasks.containsKey(this.message.getChatRoomID() + "_" + this.message.getMsgID())) {
          synchronized (this.manager.tasks) {
            this.manager.tasks.put(this.chatRoomId + "_" + this.message.getMsgID(), this);
          }
        }
          /*file upload not finished yet*/
        if ((this.info.hidden) && ((this.info.extraInfo instanceof IFileMsgExtra))) {
            /*need to re-initiate*/
          if (!this.sending) {
            // A hidden file message is uploaded again only when no upload is already running. Its
            // progress under "u<senderMoloId>_<fileName>" is reset to 0.
            IFileMsgExtra localIFileMsgExtra = (IFileMsgExtra) this.info.extraInfo;
            /*restart send*/
            NoOpMessageHandler model = OfflineService.model.noOpHandler;
            OfflineService.model.fileTransferManager.activeDownloads.put("u" + this.info.senderMoloId + "_" + localIFileMsgExtra.getFileName(), 0);
            this.info.read = true;
            this.info.msgId = this.message.getMsgID();
            // progress is filled with the message's position in the room, as returned by
            // getMessagePosition.
            this.info.progress = this.manager.model.getMessagePosition(this.chatRoomId, this.info.msgId);
            OfflineService.model.fileTransferManager.startFileTransfer(this.chatRoomId, this.info);
            this.sending = true;
          }
        } else {
            // send message
          this.info.msgId = this.message.getMsgID();
          // Messages that are not hidden file uploads are sent again on every run until acked or
          // expired.
          this.manager.model.sendChatMessage(this.message.getMsgID(), this.chatRoomId, this.info);
        }
          /*if the upload was restarted*/
        if (this.sending) {
          // An entry for msgId in transferIndex means the transfer is still running, so the task
          // only waits another interval.
          if (OfflineService.model.fileTransferManager.transferIndex.get(this.info.msgId) != null) {

            this.manager.handler.postDelayed(this, this.retryIntervalMs);
          } else {
            // upload no longer running
            if (System.currentTimeMillis() - this.ackTime >= this.expireMs) {
              if (this.ackTime != 0L) {
                // update 状态
                this.manager.cancel(this.chatRoomId + "_" + this.info.msgId);
                // On expiry the task leaves the map and its pending post, the message status
                // becomes 0 and is stored, and the core service is notified.
                this.message.setStatus((byte) 0);
                this.manager.model.updateMessages(Arrays.asList(this.message));
                OfflineService.instance.getCoreService().notifyResumed();
              } else {
                this.sending = false;
                this.manager.handler.postDelayed(this, this.retryIntervalMs);
              }
            } else {
              this.sending = false;
              this.manager.handler.postDelayed(this, this.retryIntervalMs);
            }
          }
        } else if (System.currentTimeMillis() - this.firstSendTime >= this.expireMs) {
          if (this.firstSendTime != 0L) {
            // update 状态
            this.manager.cancel(this.chatRoomId + "_" + this.info.msgId);
            this.message.setStatus((byte) 0);
            this.manager.model.updateMessages(Arrays.asList(this.message));
            OfflineService.instance.getCoreService().notifyResumed();
          } else {
            this.manager.handler.postDelayed(this, this.retryIntervalMs);
          }
        } else {
          this.manager.handler.postDelayed(this, this.retryIntervalMs);
        }
      }
    }
  }
}
