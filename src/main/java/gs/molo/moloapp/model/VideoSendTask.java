/*
 * Turns a local video into an outgoing video message. run writes a thumbnail of the video, shrinks
 * it into a second thumbnail file bounded by 256 by 256, and deletes the first. It then copies the
 * video into the user's storage and passes a MsgRecord with a MsgVideoInfo describing the copy and
 * the small thumbnail to ChatManager.notifyMessage. Each file is named by its own getTimestamp
 * call.
 */
package gs.molo.moloapp.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.media2.MediaUtils;
import molo.util.FileUtils2;

final class VideoSendTask implements Runnable {
    final ChatManager owner;
    private String receiverId;
    private String videoPath;

    public VideoSendTask(ChatManager owner, String receiverId, String videoPath) {
        this.owner = owner;
        this.receiverId = receiverId;
        this.videoPath = videoPath;
    }

    @Override
    public final void run() {
        long rawThumbnailTimestamp = TimeUtils.getTimestamp();
        OfflineService service = OfflineService.instance;
        String rawThumbnailPath = FileUtils.getThumbnailPath(OfflineService.getModel().selfManager.getUserInfo().getMoloid(), rawThumbnailTimestamp);
        Bitmap thumbnail = AppUtils.createVideoThumbnail(this.videoPath);
        AppUtils.saveBitmap(thumbnail, rawThumbnailPath);
        // The bitmap is recycled right after saving, since later steps read only the file.
        thumbnail.recycle();
        File rawThumbnailFile = new File(rawThumbnailPath);
        long thumbnailTimestamp = TimeUtils.getTimestamp();
        service = OfflineService.instance;
        String thumbnailPath = FileUtils.getThumbnailPath(OfflineService.getModel().selfManager.getUserInfo().getMoloid(), thumbnailTimestamp);
        File thumbnailFile = new File(thumbnailPath);
        MediaUtils.compressImageToFile(rawThumbnailFile, thumbnailFile, 256, 256);
        // Only the compressed thumbnail is kept and referenced by the message.
        rawThumbnailFile.delete();
        File sourceFile = new File(this.videoPath);
        long videoTimestamp = TimeUtils.getTimestamp();
        service = OfflineService.instance;
        String targetPath = FileUtils.getVideoPath(OfflineService.getModel().selfManager.getUserInfo().getMoloid(), videoTimestamp);
        File targetFile = new File(targetPath);

        try {
            FileUtils2.copyFile(sourceFile, targetFile);
        } catch (Exception e) {
            // A failed copy returns before any record exists, and the compressed thumbnail file
            // stays in place.
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Width and height come from the compressed thumbnail file, not from the video itself.
        BitmapFactory.decodeFile(thumbnailPath, options);
        MsgRecord record = new MsgRecord();
        service = OfflineService.instance;
        record.senderMoloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
        service = OfflineService.instance;
        record.localPath = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
        record.read = true;
        record.content = this.receiverId;
        record.sendState = 6;
        MsgVideoInfo info = new MsgVideoInfo();
        service = OfflineService.instance;
        info.dir = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
        // The thumbnail name is stored as text while the video file name stays a numeric
        // timestamp; both sizes are cast to int.
        info.thumbnailName = String.valueOf(thumbnailTimestamp);
        info.thumbnailSize = (int) thumbnailFile.length();
        info.fileName = videoTimestamp;
        info.fileSize = (int) targetFile.length();
        info.realName = sourceFile.getName();
        info.width = options.outWidth;
        info.height = options.outHeight;
        record.extraInfo = info;
        record.hidden = true;
        this.owner.notifyMessage(this.receiverId, record);
    }
}
