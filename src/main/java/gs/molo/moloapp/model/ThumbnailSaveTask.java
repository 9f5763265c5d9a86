/*
 * Makes a thumbnail for an image to be sent, then starts the send. The image is decoded at screen
 * size, scaled down and written as a PNG under a path named by a timestamp. The PNG is described
 * in a MsgPicInfo attached to a new MsgRecord, and a local message is created. A PicSendTask is
 * then queued on the chat manager's fixed executor with the same image path and send flag.
 */
package gs.molo.moloapp.model;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgPicInfo;
import molo.appr.OfflineService;
import molo.chat.message.ChatMessageConverter;

final class ThumbnailSaveTask implements Runnable {
    final ChatManager owner;
    final String imagePath;
    final String targetId;
    final boolean sendFlag;

    ThumbnailSaveTask(ChatManager owner, String imagePath, String targetId, boolean sendFlag) {
        this.owner = owner;
        this.imagePath = imagePath;
        this.targetId = targetId;
        this.sendFlag = sendFlag;
    }

    @Override
    public final void run() {
        // One timestamp names both the thumbnail file and picInfo.name, so both must use the same
        // ts.
        long ts = TimeUtils.getTimestamp();
        String thumbPath = FileUtils.getThumbnailPath(OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid(), ts);
        File thumbFile = new File(thumbPath);

        // The image is decoded scaled to the screen; a null bitmap from a failed decode ends the
        // task here.
        Bitmap bmp = BitmapUtils.decodeFileScaled(this.imagePath, OfflineService.screenWidth, OfflineService.screenHeight);
        if(bmp == null) {
            return;
        }
        float zoom;
        // Wide images are fitted to half the screen width and tall ones to a third of the screen
        // height. With a 1080x1920 screen, a 1080x720 bitmap gets zoom 540/1080 = 0.5 and becomes
        // 540x360. A 720x1280 bitmap gets zoom 640/1280 = 0.5 and becomes 360x640.
        if(bmp.getWidth() >= bmp.getHeight()) {
            zoom = OfflineService.screenWidth / 2f / bmp.getWidth();
        }
        else {
            zoom = OfflineService.screenHeight / 3f / bmp.getHeight();
        }

        // The scaled sizes are truncated to int; the returned thumbnail's own width and height are
        // what get recorded.
        Bitmap thumbImg = ThumbnailUtils.extractThumbnail(bmp, ((int)(bmp.getWidth() * zoom)), ((int)(bmp.getHeight() * zoom)), 2);
        int targetWidth = thumbImg.getWidth();
        int targetHeight = thumbImg.getHeight();
        // A write failure is only printed and the task goes on; thumbFile.length() is then 0 if no
        // file was created.
        try {
            FileOutputStream fos = new FileOutputStream(thumbFile);
            thumbImg.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        }
        catch(Exception e) {
             e.printStackTrace();
        }

        // Both bitmaps are released here, because the record needs only the sizes saved above.
        bmp.recycle();
        thumbImg.recycle();
        MsgPicInfo picInfo = new MsgPicInfo();
        picInfo.dir = OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid();
        picInfo.name = String.valueOf(ts);
        // The file's byte length is cast to int.
        picInfo.size = (int)thumbFile.length();
        picInfo.width = targetWidth;
        picInfo.height = targetHeight;

        MsgRecord record = new MsgRecord();
        record.senderMoloId = OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid();
        // The record's content is set to the target ID, and send state 2 is also passed to
        // createLocalMessage.
        record.content = this.targetId;
        record.sendState = 2;
        record.extraInfo = picInfo;
        BaseMessage message = this.owner.createLocalMessage(this.targetId, record.sendState, ChatMessageConverter.extractText(record));
        // The send runs as a separate task on the fixed executor, so this task returns without
        // waiting for it.
        this.owner.fixedExecutor.execute(new PicSendTask(this.owner, this.targetId, this.imagePath, record, message, this.sendFlag));
    }
}
