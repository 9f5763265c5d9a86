/*
 * Keeps a FileTransferManager's bookkeeping in step with one chat file transfer and tells the chat
 * notifier about each change. onStart adds the message to transferIndex, sameDataList,
 * skippedFiles and activeDownloads with progress 0. onProgress updates the stored percent and the
 * message's status. onResponse, onFailure and onSuccess each remove the entry from skippedFiles,
 * activeDownloads, the requester's downloads (keyed by send time) and the manager's file-key
 * records. They differ only in which notifier call follows.
 */
package molo.appr;

import android.util.Log;

import molo.DataStructure.MsgRecord;
import molo.chat.transfer.TransferCallback;

/**
 * 文件传输回调：维护FileTransferManager中的传输状态，并通知聊天界面
 */
final class DownloadTaskCallback implements TransferCallback
{
    final FileTransferManager mgr;
    final String fileKey, savePath;
    final MsgRecord item;

    DownloadTaskCallback(FileTransferManager _mgr, String _fileKey, MsgRecord _item, String _savePath)
    {
        this.mgr = _mgr;
        this.fileKey = _fileKey;
        this.item = _item;
        this.savePath = _savePath;
    }

    @Override
    public final void onResponse()
    {
        this.mgr.fileRequester.removeDownload(item.sendTime);
        this.mgr.skippedFiles.remove(fileKey);
        this.mgr.activeDownloads.remove(fileKey);
        this.mgr.removeByFileKey(fileKey);
        OfflineService.instance.chatNotifier.postMessageChanged(savePath, item);
    }

    @Override
    public final void onStart()
    {
        // transferIndex is keyed by message id, while skippedFiles and activeDownloads use the
        // file key.
        this.mgr.transferIndex.put(item.msgId, item);
        this.mgr.sameDataList.add(item);
        this.mgr.skippedFiles.put(fileKey, item);
        this.mgr.activeDownloads.put(fileKey, 0);
        OfflineService.instance.chatNotifier.postMessageAdded(item);
    }

    @Override
    public final void onProgress(int progress)
    {
        // Progress is stored only while the key is still tracked, so a report that arrives after
        // removal does not add the transfer back.
        if (this.mgr.activeDownloads.containsKey(fileKey))
            this.mgr.activeDownloads.put(fileKey, progress);
        item.status = progress;
        // The message status is updated either way, but the chat UI is notified only while the
        // file is still listed in skippedFiles.
        if (this.mgr.skippedFiles.containsKey(fileKey))
            OfflineService.instance.chatNotifier.postMessageItem(savePath, item);
    }

    @Override
    public final void onFailure(MsgRecord message)
    {
        // The removal is keyed by the failing message's send time, not by the stored item's.
        this.mgr.fileRequester.removeDownload(message.sendTime);
        this.mgr.skippedFiles.remove(fileKey);
        this.mgr.removeByFileKey(fileKey);
        this.mgr.activeDownloads.remove(fileKey);

        OfflineService.instance.chatNotifier.postMessageStatus( savePath, message);
    }

    @Override
    public final void onSuccess()
    {
        Log.e("cancel","cancel");
        this.mgr.activeDownloads.remove(fileKey);
        this.mgr.fileRequester.removeDownload(item.sendTime);
        this.mgr.skippedFiles.remove(fileKey);
        this.mgr.removeByFileKey(fileKey);
        OfflineService.instance.chatNotifier.postMessage(item);
    }
}
