package molo.chathistory;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.chatTransfered.ChatTransferActivity;

// EN: TransferClickListener - listener for transfer button click
// DN: TransferClickListener - 轉移按鈕點擊監聽器
final class TransferClickListener implements View.OnClickListener {
    final ChatMediaStorageActivity activity;

    TransferClickListener(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    // EN: Post transfer message and open transfer activity for result
    // DN: 發送轉移訊息並開啟轉移活動等待結果
    @Override
    public final void onClick(View v) {
        MessageController eventManager = this.activity.eventManager;
        // Message 11010 carries the selected ids to the model before the transfer screen opens, so
        // they are posted first.
        Message message = MessageFactory.createMessage(11010, this.activity.selectedFiles);
        OfflineService.model.postMessage(message);
        Intent intent = new Intent(this.activity.activity, ChatTransferActivity.class);
        // Request code 1 lets the activity recognise the transfer result.
        this.activity.activity.startActivityForResult(intent, 1);
    }
}
