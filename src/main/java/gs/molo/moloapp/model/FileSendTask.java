/*
 * Copies a file the user picked into the sender's own storage and announces it as an outgoing file
 * message. run copies the file to a path built from the user's own id and a fresh timestamp. It
 * then fills a MsgRecord with a MsgFileInfo pointing at that copy and passes the record to
 * ChatManager.notifyMessage. If the copy throws, no record is built and nothing is announced.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.appr.OfflineService;
import molo.util.FileUtils2;

final class FileSendTask implements Runnable {
    final ChatManager owner;
    private String receiverId;
    private String filePath;

    public FileSendTask(ChatManager owner, String receiverId, String filePath) {
        this.owner = owner;
        this.receiverId = receiverId;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        File sourceFile = new File(this.filePath);
        long timestamp = TimeUtils.getTimestamp();
        OfflineService service = OfflineService.instance;
        String targetPath = FileUtils.getFilePath(OfflineService.getModel().selfManager.getUserInfo().getMoloid(), timestamp);
        File targetFile = new File(targetPath);

        try {
            // Any exception from the copy ends the task here, so no message is built for a file
            // that was not copied.
            FileUtils2.copyFile(sourceFile, targetFile);
        } catch (Exception e) {
            return;
        }

        MsgRecord record = new MsgRecord();
        service = OfflineService.instance;
        record.senderMoloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
        service = OfflineService.instance;
        record.localPath = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
        record.read = true;
        record.content = this.receiverId;
        record.sendState = 4;
        MsgFileInfo info = new MsgFileInfo();
        service = OfflineService.instance;
        info.dir = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
        // The timestamp that named the copy is stored as the file name, which ties the record to
        // that copy; the size is then cast to int.
        info.fileName = timestamp;
        info.fileSize = (int) targetFile.length();
        info.realName = sourceFile.getName();
        record.extraInfo = info;
        record.hidden = true;
        this.owner.notifyMessage(this.receiverId, record);
    }
}
