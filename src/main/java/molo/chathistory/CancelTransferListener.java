/*
 * Cancels a media transfer when its cancel control is clicked, reading the row's
 * ChatMediaViewHolder from the view's plain tag. When the message's errorCode is 1, it cancels the
 * upload through the message sender, removes the matching activeDownloads keys, sets the adapter's
 * copy of the message to status 3 and asks the activity for room info. Otherwise it handles a
 * download. It removes activeDownloads keys, then either cancels one request by send time or takes
 * this message out of the sameDataList and transferIndex queues, posting a message to the core
 * service in both branches.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.model.NoOpMessageHandler;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;

final class CancelTransferListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    CancelTransferListener(ChatHistoryAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public final void onClick(View view) {
        Log.i("debug", "我按下badapter取消下載");
        ChatMediaViewHolder chatmediaviewholder = (ChatMediaViewHolder) view.getTag();
        // Views without a holder, or whose holder has no message, are ignored.
        if (chatmediaviewholder == null || chatmediaviewholder.message == null) {
            return;
        }
        if (chatmediaviewholder.message.errorCode == 1) {
            // The upload is cancelled before any key cleanup, whatever the sendState. Only states
            // 2, 3, 4 and 6 clear activeDownloads entries; any other state goes straight to the
            // status update.
            adapter.activity.dataManager.fileTransferManager.messageSender.cancelUpload(chatmediaviewholder.message.msgId);
            switch (chatmediaviewholder.message.sendState) {
                case 2:
                    MsgPicInfo msgpicinfo = (MsgPicInfo) chatmediaviewholder.message.extraInfo;
                    NoOpMessageHandler pichandler = adapter.activity.dataManager.noOpHandler;
                    // Upload-side keys carry a "u" prefix: sender 42 with name a.jpg gives
                    // "u42_a.jpg". Both the picture's name key and its fileName key are removed.
                    adapter.activity.dataManager.fileTransferManager.activeDownloads.remove("u" + chatmediaviewholder.message.senderMoloId + "_" + msgpicinfo.name);
                    NoOpMessageHandler pichandler1 = adapter.activity.dataManager.noOpHandler;
                    adapter.activity.dataManager.fileTransferManager.activeDownloads.remove("u" + chatmediaviewholder.message.senderMoloId + "_" + msgpicinfo.fileName);
                    break;
                case 4:
                    MsgFileInfo msgfileinfo = (MsgFileInfo) chatmediaviewholder.message.extraInfo;
                    NoOpMessageHandler filehandler = adapter.activity.dataManager.noOpHandler;
                    adapter.activity.dataManager.fileTransferManager.activeDownloads.remove("u" + chatmediaviewholder.message.senderMoloId + "_" + msgfileinfo.fileName);
                    break;

                case 6:
                    MsgVideoInfo msgvideoinfo = (MsgVideoInfo) chatmediaviewholder.message.extraInfo;
                    NoOpMessageHandler videohandler = adapter.activity.dataManager.noOpHandler;
                    // Video removes its thumbnail key as well as its file key.
                    adapter.activity.dataManager.fileTransferManager.activeDownloads.remove("u" + chatmediaviewholder.message.senderMoloId + "_" + msgvideoinfo.thumbnailName);
                    NoOpMessageHandler videohandler1 = adapter.activity.dataManager.noOpHandler;
                    adapter.activity.dataManager.fileTransferManager.activeDownloads.remove("u" + chatmediaviewholder.message.senderMoloId + "_" + msgvideoinfo.fileName);
                    break;

                case 3:
                    MsgVoiceInfo msgvoiceinfo = (MsgVoiceInfo) chatmediaviewholder.message.extraInfo;
                    NoOpMessageHandler voicehandler = adapter.activity.dataManager.noOpHandler;
                    adapter.activity.dataManager.fileTransferManager.activeDownloads.remove("u" + chatmediaviewholder.message.senderMoloId + "_" + msgvoiceinfo.fileName);
                    break;
            }
            ((BaseMessage) adapter.messages.get(chatmediaviewholder.position)).setStatus((byte) 3);
            Toast.makeText(adapter.activity, "取消上傳", 0).show();
            adapter.activity.requestRoomInfo();
        } else {
            // Download-side keys have no "u" prefix, for example "42_clip.mp4". Only sendState 4
            // and 6 have entries removed here.
            switch (chatmediaviewholder.message.sendState) {
                case 4:
                    MsgFileInfo msgfileinfo1 = (MsgFileInfo) chatmediaviewholder.message.extraInfo;
                    NoOpMessageHandler filehandler1 = adapter.activity.dataManager.noOpHandler;
                    adapter.activity.dataManager.fileTransferManager.activeDownloads.remove(chatmediaviewholder.message.senderMoloId + "_" + msgfileinfo1.fileName);
                    break;

                case 6:
                    MsgVideoInfo msgvideoinfo1 = (MsgVideoInfo) chatmediaviewholder.message.extraInfo;
                    NoOpMessageHandler videohandler2 = adapter.activity.dataManager.noOpHandler;
                    adapter.activity.dataManager.fileTransferManager.activeDownloads.remove(chatmediaviewholder.message.senderMoloId + "_" + msgvideoinfo1.fileName);
                    break;
            }
            // Every message reaching this branch must have an extraInfo that implements
            // IFileMsgExtra, or this cast throws ClassCastException.
            IFileMsgExtra ifilemsgextra = (IFileMsgExtra) chatmediaviewholder.message.extraInfo;
            long s = ifilemsgextra.getDestinationDirectory();
            // The queue key joins the destination directory and the file name: directory 42 and
            // report.pdf give "42_report.pdf". FileDownloadClickListener builds its key the same
            // way.
            String s1 = s + "_" + ifilemsgextra.getFileName();
            Log.e("samszie", "" + adapter.activity.dataManager.fileTransferManager.countMatchingFiles(s1));
            // Only when countMatchingFiles returns exactly 1 does the code cancel through
            // fileRequester, using the send time of the skippedFiles record. A count of 0 or more
            // than 1 takes the loop instead.
            if (adapter.activity.dataManager.fileTransferManager.countMatchingFiles(s1) == 1) {
                MsgRecord msgrecord = (MsgRecord) adapter.activity.dataManager.fileTransferManager.skippedFiles.get(s1);
                OfflineService.instance.getCoreService().postMessage(chatmediaviewholder.message);
                adapter.activity.dataManager.fileTransferManager.fileRequester.cancelDownload(msgrecord.sendTime);
            } else {
                for (int i = 0; i < adapter.activity.dataManager.fileTransferManager.sameDataList.size(); i++) {
                    MsgRecord msgrecord1 = (MsgRecord) adapter.activity.dataManager.fileTransferManager.sameDataList.get(i);
                    // Entries are matched by msgId. Each match is removed from both sameDataList
                    // and transferIndex, and the queued record, not the row's message, is posted.
                    if (msgrecord1.msgId == chatmediaviewholder.message.msgId) {
                        adapter.activity.dataManager.fileTransferManager.sameDataList.remove(i);
                        adapter.activity.dataManager.fileTransferManager.transferIndex.remove(Long.valueOf(msgrecord1.msgId));
                        OfflineService.instance.getCoreService().postMessage(msgrecord1);
                    }
                }

            }
            // This toast covers both download branches; the upload branch shows its own toast.
            Toast.makeText(adapter.activity, "取消下載", 0).show();
            return;
        }
    }
}
