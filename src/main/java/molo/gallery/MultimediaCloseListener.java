/*
 * Click handler that closes the multimedia screen. It shows the loading bar and sets RESULT_OK.
 * Unless mode is 11, 12, 14 or 15, it posts a message through the offline model. It then finishes
 * the activity.
 */
package molo.gallery;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.app.util.AppConfig;

final class MultimediaCloseListener implements View.OnClickListener {

    final MultimediaDetailActivity activity;

    MultimediaCloseListener(MultimediaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.activity.setResult(Activity.RESULT_OK);

        if (!(activity.mode == 11 || activity.mode == 12
                || activity.mode == 14 || activity.mode == 15)) {

            // Only the chat room id and the configured password vary between calls; the other
            // arguments are fixed.
            Message message = MessageFactory.createMessage(11015, activity.chatRoom.getChatRoomID(), AppConfig.password, 256, 256, true);
            OfflineService.model.postMessage(message);
        }

        activity.activity.finish();
    }
}
