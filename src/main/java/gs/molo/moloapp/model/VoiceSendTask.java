/*
 * Saves recorded voice bytes as a file under the user's data directory and announces them as an
 * outgoing voice message through ChatManager.notifyMessage. The file path is userDataDir, then
 * "person/", the user's own id, "/" and a timestamp, and the same timestamp becomes the info's
 * file name.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.os.TimeUtils;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.appr.OfflineService;
import molo.util.FileUtils2;

final class VoiceSendTask implements Runnable {
    final ChatManager owner;
    private byte[] audioBytes;
    private int length;
    private String receiverId;

    public VoiceSendTask(ChatManager owner, String receiverId, byte[] audioBytes, int length) {
        this.owner = owner;
        this.receiverId = receiverId;
        this.audioBytes = audioBytes;
        this.length = length;
    }

    @Override
    public final void run() {
        long timestamp = TimeUtils.getTimestamp();
        String dataDir = DataManager.userDataDir;
        OfflineService service = OfflineService.instance;
        String voicePath = dataDir + "person/" + OfflineService.getModel().selfManager.getUserInfo().getMoloid() + "/" + timestamp;
        FileUtils2.writeBytes(voicePath, this.audioBytes);
        // Dropping the array reference lets the audio buffer be collected while the task object is
        // still alive.
        this.audioBytes = null;
        File voiceFile = new File(voicePath);
        MsgRecord record = new MsgRecord();
        service = OfflineService.instance;
        record.localPath = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
        record.read = true;
        service = OfflineService.instance;
        record.senderMoloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
        record.content = this.receiverId;
        // sendState differs by media type: 3 here, 4 for files and 6 for video.
        record.sendState = 3;
        MsgVoiceInfo info = new MsgVoiceInfo();
        service = OfflineService.instance;
        info.dir = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
        info.fileName = timestamp;
        // fileSize is measured from the written file, while length is the value the caller passed
        // in, used unchanged.
        info.fileSize = (int) voiceFile.length();
        info.length = this.length;
        record.extraInfo = info;
        record.hidden = true;
        this.owner.notifyMessage(this.receiverId, record);
    }
}
