/*
 * Runnable that delivers one uploaded message record to each room in MainActivity's
 * comma-separated chatroomKey, then posts message 4 to report success.
 */
package molo.main;

import molo.DataStructure.MsgRecord;

final class MessageSendRunnable 
implements Runnable 
{
    final FileSendHandler handler;
    final MsgRecord message;

    MessageSendRunnable(final FileSendHandler handler, final MsgRecord message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        String[] temp;
        // The same MsgRecord instance goes to every room; for "a,b" it makes two requestUpload
        // calls, each followed by a 300 ms pause.
        for (String to : (temp=handler.activity.chatroomKey.split(","))) {
            handler.activity.contactListener.requestUpload(to,message);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop continues with the next room.
                e.printStackTrace();
            }
        }
        handler.activity.messageHandler.sendEmptyMessage(4);
    }
}
