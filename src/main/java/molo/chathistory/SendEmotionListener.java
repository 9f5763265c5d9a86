/*
 * Sends the emotion tapped in the comic grid as a chat record. It derives the emotion ID from the
 * grid position, fills a MsgRecord as either a photo paste or an icon message, passes it to the
 * activity, records the ID as recent and reloads the current source. Finally it hides the
 * member-head container and clears the selected message, as CloseListener does.
 */
package molo.chathistory;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgIconInfo;
import molo.DataStructure.chat.MsgPhotoPasteInfo;
import molo.appr.OfflineService;

final class SendEmotionListener implements AdapterView.OnItemClickListener {
    final EmotionPanel panel;

    SendEmotionListener(EmotionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        int emotionId;

        // For a set the ID is set * 100 + position, so position 5 in set 128 gives 12805, matching
        // the names loadEmotions builds. For Recent the list is read again from the sticker model
        // and indexed by position.
        if (this.panel.selectedActor != -2) {
            emotionId = this.panel.selectedActor * 100 + position;
        } else {
            List recentIds = OfflineService.instance.getModel().stickerModel
                    .getRecentEmotions();
            emotionId = (Integer) recentIds.get(position);
        }

        MsgRecord msg = new MsgRecord();
        msg.senderMoloId = OfflineService.instance.getModel().selfManager.getUserInfo()
                .getMoloid();
        msg.localPath = OfflineService.instance.getModel().selfManager.getUserInfo()
                .getMoloKey();

        // Nonzero IDs whose division by 100 is 0, such as 7, go as photo pastes with state 100, a
        // sticker key looked up by ID and a fixed 240 by 240 size. Others, such as 12805, go as
        // icon numbers with state 101.
        if (emotionId != 0 && emotionId / 100 == 0) {
            msg.sendState = 100;

            MsgPhotoPasteInfo info = new MsgPhotoPasteInfo();
            info.molokey = OfflineService.instance.getModel().selfManager.getUserInfo()
                    .getMoloKey();
            info.iconST = OfflineService.model.stickerModel.getKeyById(emotionId);
            info.width = 240;
            info.height = 240;

            msg.extraInfo = info;
        } else {
            msg.sendState = 101;
            MsgIconInfo info = new MsgIconInfo();
            info.iconNumber = emotionId;
            msg.extraInfo = info;
        }
        this.panel.activity.sendRecord(msg);
        // Adding to recent before reloading means that, when Recent is selected, the redrawn grid
        // already includes the emotion just sent.
        OfflineService.instance.getModel().stickerModel.addToRecent(emotionId);
        this.panel.loadEmotions(this.panel.selectedActor);
        this.panel.activity.memberHeadContainer.setVisibility(View.INVISIBLE);
        this.panel.activity.selectedMessage = null;
    }
}
