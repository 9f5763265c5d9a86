/*
 * Reacts to one message's file transfer events, tracked by the owning FileTransferManager. onStart
 * registers the record in the owner's transferIndex and announces it. onProgress stores the
 * progress value and refreshes an existing activeDownloads entry. Exactly one terminal path
 * (onResponse, onFailure or onSuccess) then removes the upload from the owner's uploader and the
 * record from transferIndex. onResponse goes on to send the chat message, onFailure may reset a
 * stale message's status, and onSuccess deletes the message from the database.
 */
package molo.appr;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.NoOpMessageHandler;

import java.util.Arrays;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.chat.transfer.TransferCallback;

final class FileTaskCallback implements TransferCallback {
    final MsgRecord message;
    final String fileKey;
    final FileTransferManager owner;

    FileTaskCallback(FileTransferManager manager, MsgRecord msgRecord, String cacheKey) {
        this.owner = manager;
        this.message = msgRecord;
        this.fileKey = cacheKey;
    }

    /**
     * Removes the activeDownloads entries keyed "u" + senderMoloId + "_" + name. States 3 and 4
     * clear only the file name. States 2 and 6 also clear the PNG name, so their extraInfo must
     * implement both interfaces. Any other sendState removes nothing.
     */
    private static void clearTransferState(MsgRecord msgRecord) {
        IFileMsgExtra extra = (IFileMsgExtra) msgRecord.extraInfo;
        switch (msgRecord.sendState) {
            case 3:
            case 4:
                NoOpMessageHandler model = OfflineService.getModel().noOpHandler;
                OfflineService.getModel().fileTransferManager.activeDownloads.remove("u" + msgRecord.senderMoloId + "_" + extra.getFileName());
                break;
            case 2:
            case 6:
                MsgImgTypeInterface imgExtra = (MsgImgTypeInterface) msgRecord.extraInfo;

                NoOpMessageHandler model2 = OfflineService.getModel().noOpHandler;
                OfflineService.getModel().fileTransferManager.activeDownloads.remove("u" + msgRecord.senderMoloId + "_" + imgExtra.getPngName());

                NoOpMessageHandler model3 = OfflineService.getModel().noOpHandler;
                OfflineService.getModel().fileTransferManager.activeDownloads.remove("u" + msgRecord.senderMoloId + "_" + extra.getFileName());
                break;
        }
    }

    @Override
    public final void onResponse() {
        OfflineService.getModel().chatManager.messageSender.resumeTask(this.message);
        this.owner.messageSender.removeUpload(this.message.msgId);
        clearTransferState(this.message);
        this.owner.transferIndex.remove(Long.valueOf(this.message.msgId));
        OfflineService.getModel().chatManager.sendChatMessage(this.message.msgId, this.fileKey, this.message);
    }

    @Override
    public final void onProgress(int message) {
        this.message.status = message;

        IFileMsgExtra fileExtra = (IFileMsgExtra) this.message.extraInfo;

        // The containsKey guard means progress only updates an entry someone else created and
        // never adds a new one, so keys already cleared by clearTransferState stay gone.
        if (this.owner.activeDownloads.containsKey("u" + this.message.senderMoloId + "_" + fileExtra.getFileName())) {
            NoOpMessageHandler model = OfflineService.getModel().noOpHandler;
            OfflineService.getModel().fileTransferManager.activeDownloads.put("u" + this.message.senderMoloId + "_" + fileExtra.getFileName(), message);
        }

        OfflineService.instance.getCoreService().postMessageDelivery(this.fileKey, this.message);
    }

    @Override
    public final void onFailure(MsgRecord msgRecord) {
        // Cleanup comes before the message lookup, so the in-memory maps are cleared even if the
        // status update below does not happen.
        clearTransferState(msgRecord);
        this.owner.messageSender.removeUpload(msgRecord.msgId);
        this.owner.transferIndex.remove(Long.valueOf(msgRecord.msgId));
        ChatManager chatManager = OfflineService.getModel().chatManager;
        BaseMessage baseMessage = chatManager.getMessageById(msgRecord.msgId);
        synchronized (baseMessage) {
            // The status is reset only when more than 600000 ms have passed since getSendTime().
            // For example, a message sent 700000 ms ago gets status 0, while one sent 5000 ms ago
            // keeps its current status.
            if (System.currentTimeMillis() - baseMessage.getSendTime() > 600000) {
                baseMessage.setStatus((byte) 0);
            }
        }

        chatManager.updateMessages(Arrays.asList(baseMessage));
        OfflineService.instance.getCoreService().notifyDone();
    }

    @Override
    public final void onStart() {
        // Must run before the transfer is reported. The terminal callbacks all remove the msgId
        // entry that this put creates.
        OfflineService.model.chatManager.messageSender.markAckTime(this.message);
        this.owner.transferIndex.put(this.message.msgId, this.message);
        OfflineService.instance.getCoreService().postMessageAdded(this.message);
    }

    @Override
    public final void onSuccess() {
        this.owner.messageSender.removeUpload(this.message.msgId);
        this.owner.transferIndex.remove(Long.valueOf(this.message.msgId));
        ChatManager chatManager = OfflineService.model.chatManager;
        long msgId = this.message.msgId;
        // On success the local database row for this msgId is deleted rather than updated.
        chatManager.database.deleteMessage(msgId);
        OfflineService.instance.getCoreService().notifyFinish();
    }
}
