/*
 * Handles the delete button by posting a message with code 18004 and the panel's selected actor ID
 * to the offline model. Whatever follows from it is left to the model's handling.
 */
package molo.chathistory;

import android.os.Message;
import android.view.View;

import molo.appr.OfflineService;
import gs.molo.moloapp.util.MessageFactory;

final class DeleteEmotionListener implements View.OnClickListener {
    final EmotionPanel panel;

    DeleteEmotionListener(EmotionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        Message msg = MessageFactory.createMessage(
                18004,
                panel.selectedActor);
        OfflineService.model.postMessage(msg);
    }
}
