/*
 * When the current page has loaded, posts a message carrying a one-element list with that photo's
 * message id, then opens ChatTransferActivity with request code 9.
 */
package molo.gallery;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;

import molo.appr.OfflineService;
import molo.chatTransfered.ChatTransferActivity;

final class ShareImageListener implements View.OnClickListener {

    final ChatPhotoDetailActivity activity;

    ShareImageListener(ChatPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Clicks are ignored until the current page's holder is marked loaded.
        if (activity.adapter.isCurrentLoaded()) {

            ArrayList<Long> msgIDsToBeShare = new ArrayList<>();
            msgIDsToBeShare.add(((BaseMessage) activity.images.get(activity.currentPosition)).getMsgID());
            // The list is posted before the transfer screen starts and holds the id of the page at
            // currentPosition.
            Message message = MessageFactory.createMessage(11010, msgIDsToBeShare);
            OfflineService.model.postMessage(message);
            Intent intent = new Intent(activity, ChatTransferActivity.class);
            activity.startActivityForResult(intent, 9);
        }
    }
}
