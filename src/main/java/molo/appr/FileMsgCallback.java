/*
 * Carries the progress and outcome of one file message transfer back into shared app state. Two
 * shared tables are touched. The first is messageSender's upload entries, keyed by msgId, which
 * are removed on start, response, success and failure. The second is the activeDownloads map of
 * the model's fileTransferManager, keyed "u<senderMoloId>_<fileName>", which onProgress fills and
 * clearRecordState empties on response or failure. Each event is then passed to OfflineService's
 * ChatNotifier, so initServices must already have run.
 */
package molo.appr;

import gs.molo.moloapp.model.NoOpMessageHandler;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.chat.transfer.TransferCallback;
import molo.handler.ChatNotifier;

final class FileMsgCallback
        implements TransferCallback
{
    final MsgRecord msg;
    final IFileMsgExtra extra;
    final FileTransferManager manager;

    FileMsgCallback(FileTransferManager fileTransfer, MsgRecord msgRecord, IFileMsgExtra filemsgextra)
    {
        this.manager = fileTransfer;
        this.msg = msgRecord;
        this.extra = filemsgextra;
    }

    /**
     * Removes progress entries according to the record's send state. States 2 and 6 drop both the
     * key for the image's png name and the key for the file name. States 3 and 4 drop only the
     * file-name key, and any other state leaves the map alone. Example: sender 42, state 3 and
     * file a.jpg remove "u42_a.jpg". The file name always comes from this callback's extra, even
     * when msgrecord is a different record. States 2 and 6 require extraInfo to be a
     * MsgImgTypeInterface.
     */
    private void clearRecordState(MsgRecord msgrecord)
    {
        NoOpMessageHandler noOpHandler;
        switch (msgrecord.sendState)
        {
            case 2:
            case 6:
                MsgImgTypeInterface msgimgtypeinterface = (MsgImgTypeInterface)msgrecord.extraInfo;
                noOpHandler = OfflineService.getModel().noOpHandler;

                FileTransferManager fileTransfer = OfflineService.getModel().fileTransferManager;
                StringBuilder stringbuilder = (new StringBuilder()).append("u").append(msgrecord.senderMoloId).append("_");
                fileTransfer.activeDownloads.remove(stringbuilder.append(msgimgtypeinterface.getPngName()).toString());
                noOpHandler = OfflineService.getModel().noOpHandler;
                FileTransferManager fileTransfer1 = OfflineService.getModel().fileTransferManager;
                StringBuilder stringbuilder1 = (new StringBuilder()).append("u").append(msgrecord.senderMoloId).append("_");
                fileTransfer1.activeDownloads.remove(stringbuilder1.append(this.extra.getFileName()).toString());
                break;

            case 3:
            case 4:
                noOpHandler = OfflineService.getModel().noOpHandler;
                FileTransferManager fileTransfer2 = OfflineService.getModel().fileTransferManager;
                StringBuilder stringbuilder2 = (new StringBuilder()).append("u").append(msgrecord.senderMoloId).append("_");
                fileTransfer2.activeDownloads.remove(stringbuilder2.append(this.extra.getFileName()).toString());
                break;
        }
    }

    @Override
    public final void onFailure(MsgRecord msgrecord)
    {
        // Progress keys are cleared for the record passed in rather than for this.msg. The upload
        // entry is then dropped by that record's msgId, and "0" is posted to the notifier.
        this.clearRecordState(msgrecord);
        FileTransferManager msgsender = this.manager;
        msgsender.messageSender.removeUpload(msgrecord.msgId);

        ChatNotifier notifier = OfflineService.instance.chatNotifier;
        notifier.postName("0");
    }

    @Override
    public final void onResponse()
    {
        // The upload entry is removed before the progress keys are cleared. After both, the
        // notifier is told that this.msg was sent.
        FileTransferManager msgsender = this.manager;
        msgsender.messageSender.removeUpload(this.msg.msgId);
        this.clearRecordState(this.msg);

        ChatNotifier notifier = OfflineService.instance.chatNotifier;
        notifier.postMessageSent(this.msg);
    }

    @Override
    public final void onSuccess()
    {
        // Unlike onResponse and onFailure, this path does not clear the activeDownloads key for
        // the file.
        FileTransferManager msgsender = this.manager;
        msgsender.messageSender.removeUpload(this.msg.msgId);

        ChatNotifier notifier = OfflineService.instance.chatNotifier;
        notifier.notifyFinish();
    }

    @Override
    public final void onStart()
    {
        FileTransferManager msgsender = this.manager;
        msgsender.messageSender.removeUpload(this.msg.msgId);
    }

    @Override
    public final void onProgress(int progress)
    {
        // Stores the latest progress under the same key that clearRecordState removes, overwriting
        // any earlier value. It then posts that progress as both ends of a range, so 40 posts (40,
        // 40). The map is reached through getModel() rather than through manager.
        NoOpMessageHandler noOpHandler = OfflineService.getModel().noOpHandler;
        FileTransferManager fileTransfer = OfflineService.getModel().fileTransferManager;
        StringBuilder stringbuilder = (new StringBuilder()).append("u").append(this.msg.senderMoloId).append("_");
        fileTransfer.activeDownloads.put(stringbuilder.append(this.extra.getFileName()).toString(), progress);
        ChatNotifier notifier = OfflineService.instance.chatNotifier;
        notifier.postRange((long)progress, (long)progress);
    }
}
