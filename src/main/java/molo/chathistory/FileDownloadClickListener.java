/*
 * Starts or queues a file download for a tapped row. When offline, it hides the row's emptyLayout
 * and shows a no-internet toast. When online and requestFileDownload returns true, it opens the
 * open-or-save dialog. When that call returns false, it queues the message in both transferIndex
 * and sameDataList unless the message is already tracked.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;
import molo.appr.R;

final class FileDownloadClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    FileDownloadClickListener(ChatHistoryAdapter chathistoryadapter) {
        adapter = chathistoryadapter;
    }

    @Override
    public final void onClick(View view) {
        ChatMediaViewHolder chatmediaviewholder = (ChatMediaViewHolder) view.getTag(R.id.tag_first);
        if (chatmediaviewholder == null || chatmediaviewholder.message == null) {
            return;
        }
        if (OfflineService.connection.isOnline()) {
            if (adapter.activity.dataManager.fileTransferManager.requestFileDownload(adapter.activity.currentRoom.getChatRoomID(), chatmediaviewholder.message)) {
                adapter.activity.showOpenOrSaveDialog(chatmediaviewholder.message);
            } else if (!OfflineService.model.fileTransferManager.transferIndex.containsKey(chatmediaviewholder.message.msgId)) {
                IFileMsgExtra ifilemsgextra = (IFileMsgExtra) chatmediaviewholder.message.extraInfo;
                String s = ifilemsgextra.getDestinationDirectory() + "_" + ifilemsgextra.getFileName();
                if (!adapter.activity.dataManager.fileTransferManager.containsMessage(chatmediaviewholder.message)) {
                    // Both collections are updated together, keeping transferIndex, keyed by
                    // msgId, in step with sameDataList. CancelTransferListener later searches
                    // sameDataList by msgId.
                    adapter.activity.dataManager.fileTransferManager.transferIndex.put(chatmediaviewholder.message.msgId, chatmediaviewholder.message);
                    adapter.activity.dataManager.fileTransferManager.sameDataList.add(chatmediaviewholder.message);
                }
            }
            Log.e("sameSize", adapter.activity.dataManager.fileTransferManager.sameDataList.size() + "");
        } else {
            // The offline path changes only the row's emptyLayout and queues nothing.
            chatmediaviewholder.emptyLayout.setVisibility(View.GONE);
            Toast.makeText(adapter.activity, R.string.hint_NoInterNet, 0).show();
        }
    }
}
