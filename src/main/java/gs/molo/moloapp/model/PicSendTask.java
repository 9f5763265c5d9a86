/*
 * Prepares a picture message off the UI thread and queues it for sending. Only one instance works
 * at a time: it claims owner.pendingFlag under the owner's lock before working and clears it
 * afterwards. A task that finds the flag taken waits and re-queues itself. The task that works
 * compresses the image into the user's storage, fills in the MsgPicInfo already attached to the
 * record, stores the message and hands it to owner.messageSender.
 */
package gs.molo.moloapp.model;

import android.graphics.BitmapFactory;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.log.AppLog;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgPicInfo;
import molo.appr.OfflineService;
import molo.media2.MediaUtils;
import molo.chat.message.ChatMessageConverter;

final class PicSendTask implements Runnable {
    final ChatManager owner;
    private String receiverId;
    private String picPath;
    private MsgRecord messageData;
    private BaseMessage message;
    private boolean deleteSource;

    public PicSendTask(ChatManager owner, String receiverId, String picPath, MsgRecord messageData, BaseMessage message, boolean deleteSource) {
        this.owner = owner;
        this.receiverId = receiverId;
        this.picPath = picPath;
        this.messageData = messageData;
        this.message = message;
        this.deleteSource = deleteSource;
    }

    @Override
    public final void run() {
        try {
            // Starts as busy, so only a task that actually flips the flag from false to true goes
            // on.
            boolean busy = true;
            synchronized (owner) {
                if (!owner.pendingFlag) {
                    owner.pendingFlag = true;
                    busy = false;
                }
            }

            // Another picture is being processed: retry later without touching its flag.
            if (busy) {
                // The 200 ms sleep blocks this executor thread before re-queueing, which spaces
                // out the retries.
                Thread.sleep(200L);
                owner.fixedExecutor.execute(this);
                return;
            }

            long timestamp = TimeUtils.getTimestamp();
            OfflineService service = OfflineService.instance;
            String imagePath = FileUtils.getImagePath(OfflineService.getModel().selfManager.getUserInfo()
.getMoloid(), timestamp);
            File imageFile = new File(imagePath);
            File sourceFile = new File(this.picPath);
            MediaUtils.compressImageToFile(sourceFile, imageFile, OfflineService.screenWidth, OfflineService.screenHeight);
            // The source is removed only after compression has written the new copy.
            if (this.deleteSource && sourceFile.exists()) {
                sourceFile.delete();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without loading pixels, which
            // gives the size of the compressed file.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getPath(), options);
            MsgPicInfo picInfo = (MsgPicInfo) this.messageData.extraInfo;
            picInfo.fileName = timestamp;
            picInfo.fileSize = (int) imageFile.length();
            picInfo.width = options.outWidth;
            picInfo.height = options.outHeight;
            this.messageData.hidden = true;
            this.message.setContent(ChatMessageConverter.extractText(this.messageData));
            this.owner.insertMessage(this.message);
            long msgId = this.message.getMsgID();
            this.owner.pendingMessages.remove(msgId);
            this.owner.messageSender.scheduleWithMessage(this.receiverId, this.messageData, this.message);
        } catch (Exception e) {
            AppLog.logError(e);
        }

        synchronized (this.owner) {
            this.owner.pendingFlag = false;
        }
    }
}
