/*
 * Handles the Send and Cancel buttons. Cancel clears a non-empty selection and stays open, or
 * closes the screen when nothing is selected. Send turns the selected summaries into chatroom
 * keys, then either sends the content itself when the starting intent has external set, or returns
 * the keys as roomList with RESULT_OK.
 */
package molo.chatTransfered;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import molo.appr.R;
import molo.ser.model.RoomSummary;

final class TransferButtonListener implements View.OnClickListener {
    final ChatTransferActivity activity;

    TransferButtonListener(ChatTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_Cancel:
            if (activity.selectedItems.size() > 0) {
                activity.selectedItems.clear();
                activity.updateSendButton();
                activity.refreshFragments();
                return;
            }
            break;
        case R.id.btn_Send:
            ArrayList roomList = new ArrayList();
            for (RoomSummary item : (List<RoomSummary>)activity.selectedItems) {
                roomList.add(item.getChatroomKey());
            }

            // For an external share, sendTransfers does its own navigation and finishing, so this
            // returns before the finish below.
            boolean ext = activity.getIntent().getBooleanExtra("external", false);
            if (ext) {
                activity.sendTransfers(roomList);
                return;
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("roomList", roomList);
            activity.setResult(Activity.RESULT_OK, intent);
            break;
        default:
            return;
        }
        // Reached by Send without external and by Cancel with an empty selection.
        activity.activity.finish();
    }
}
