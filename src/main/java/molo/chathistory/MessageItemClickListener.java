/*
 * Dispatches a tap on a chat row by the message's sendState. State 2 posts an 11010 message
 * listing the id and opens ChatPhotoDetailActivity. State 6 opens or queues a file download. State
 * 100 shows the progress bar with -3. State 101 either shows the progress bar for an owned emotion
 * key or opens EmotionPreDownloadActivity. Any other state does nothing.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.model.StickerInfo;
import gs.molo.moloapp.model.StickerModel;
import gs.molo.moloapp.util.MessageFactory;

import molo.DataStructure.chat.MsgIconInfo;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.emotion.EmotionPreDownloadActivity;
import molo.gallery.ChatPhotoDetailActivity;

final class MessageItemClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    MessageItemClickListener(ChatHistoryAdapter chathistoryadapter) {
        adapter = chathistoryadapter;
    }

    @Override
    public final void onClick(View view) {
        ChatMediaViewHolder chatmediaviewholder = (ChatMediaViewHolder) view.getTag(R.id.tag_first);
        if (chatmediaviewholder == null || chatmediaviewholder.message == null) {
            return;
        }
        switch (chatmediaviewholder.message.sendState) {
            case 2:
                try {
                    // adapter.items is a field of the adapter reused on every tap. It is cleared
                    // first so the posted message carries exactly this one id.
                    adapter.items.clear();
                    adapter.items.add(Long.valueOf(chatmediaviewholder.message.msgId));
                    Message message = MessageFactory.createMessage(11010, adapter.items);
                    OfflineService.model.postMessage(message);
                    Intent intent = new Intent();
                    intent.setClass(adapter.activity, ChatPhotoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("roomid", adapter.activity.currentRoom.getChatRoomID());
                    bundle.putLong("msgID", chatmediaviewholder.message.msgId);
                    intent.putExtras(bundle);
                    adapter.activity.startActivityForResult(intent, 9);
                } catch (Exception exception1) {
                    System.out.println(exception1.getMessage());
                }
                break;

            case 6:
                // Makes the same decision as FileDownloadClickListener but without the online
                // check. A true result opens the dialog; otherwise the message is queued only when
                // neither transferIndex nor containsMessage already has it.
                if (adapter.activity.dataManager.fileTransferManager.requestFileDownload(adapter.activity.currentRoom.getChatRoomID(), chatmediaviewholder.message)) {
                    adapter.activity.showOpenOrSaveDialog(chatmediaviewholder.message);
                    break;
                }
                if (!OfflineService.model.fileTransferManager.transferIndex.containsKey(chatmediaviewholder.message.msgId) && !adapter.activity.dataManager.fileTransferManager.containsMessage(chatmediaviewholder.message)) {
                    adapter.activity.dataManager.fileTransferManager.sameDataList.add(chatmediaviewholder.message);
                    adapter.activity.dataManager.fileTransferManager.transferIndex.put(chatmediaviewholder.message.msgId, chatmediaviewholder.message);
                }
                break;

            case 100:
                ChatHistoryActivity activity = adapter.activity;
                StickerModel stickermodel = OfflineService.model.stickerModel;
                // -3 goes to showProgressBar where case 101 passes an emotion key.
                activity.showProgressBar(-3);
                // searchType is reset to initialType after the progress bar is shown, both here
                // and in case 101.
                adapter.activity.searchType = adapter.activity.initialType;
                break;

            case 101:
                MsgIconInfo msgiconinfo = (MsgIconInfo) chatmediaviewholder.message.extraInfo;
                // Only rows with msgType 2 are handled; any other type falls through to break.
                if (chatmediaviewholder.message.msgType == 2) {
                    // Dividing by 100 drops the last two digits: icon 10305 gives key 103, which
                    // is used to look up emotionInfos.
                    int i = msgiconinfo.iconNumber / 100;
                    StickerInfo stickerinfo = (StickerInfo) OfflineService.instance.getModel().stickerModel.emotionInfos.get(i);
                    // Key 101 is excluded even when it exists and is enabled, so icon 10105 does
                    // nothing.
                    if (stickerinfo != null && i != 101 && stickerinfo.enabled) {
                        // If the key is among loadOwnedEmotions, the progress bar is shown for it.
                        // Otherwise EmotionPreDownloadActivity opens with the key as EmotionSn and
                        // request code 999.
                        if (adapter.activity.dataManager.stickerModel.loadOwnedEmotions().contains(msgiconinfo.iconNumber / 100)) {
                            adapter.activity.showProgressBar(msgiconinfo.iconNumber / 100);
                            adapter.activity.searchType = adapter.activity.initialType;
                        } else {
                            Intent intent1 = new Intent();
                            intent1.setClass(adapter.activity, EmotionPreDownloadActivity.class);
                            intent1.putExtra("EmotionSn", msgiconinfo.iconNumber / 100);
                            adapter.activity.startActivityForResult(intent1, 999);
                        }
                    }
                }
                break;
        }
    }
}
