/*
 * Runnable that sends MainActivity's transText as a text message to each room in the
 * comma-separated chatroomKey. It pauses 100 ms after each room and then posts message 4.
 */
package molo.main;

import android.text.SpannableString;

import molo.DataStructure.MsgRecord;
import molo.app.util.EmoticonParser;
import molo.appr.OfflineService;

final class RecipientSendRunnable
implements Runnable
{
    final FileSendHandler handler;

    RecipientSendRunnable(final FileSendHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        String[] temp;
        for (String to : (temp=handler.activity.chatroomKey.split(","))) {
            // A new MsgRecord is built for every room, unlike the file path, which reuses one
            // record.
            MsgRecord msg = new MsgRecord();
            msg.senderMoloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
            // localPath carries the user's moloKey, and remoteUrl carries the message text.
            msg.localPath = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
            msg.sendState = 1;
            // Emoticon spans are flattened to plain text before sending.
            msg.remoteUrl = EmoticonParser.toPlainText(
                    new SpannableString(handler.activity.transText));
            handler.activity.contactListener.requestUpload(to, msg);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the remaining rooms are still sent.
                e.printStackTrace();
            }
        }
        handler.activity.messageHandler.sendEmptyMessage(4);
    }
}
