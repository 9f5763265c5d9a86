/*
 * Fetches the file attached to a file-carrying chat message into the user data directory.
 * downloadFile builds the local path from the message extra, and returns if that file already
 * exists or if a transfer keyed by sender id and file name is active. Otherwise it posts a form
 * built by FileTransferManager and hands the result to a FileDownloadCallback that holds the same
 * file.
 */
package molo.chat.transfer;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.NoOpMessageHandler;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.FileTransferManager;
import molo.appr.OfflineService;

/**
 * 用于下载已经发送到服务器的 {@link molo.DataStructure.chat.iface.IFileMsgExtra} 消息
 */
public final class FileDownloader2 extends HttpClientBase {

    /**
     * 下载消息中的文件，本地已存在或正在下载时跳过
     */
    public void downloadFile(MsgRecord message) {
        FileDownloadRequest request = new FileDownloadRequest(this, message);
        IFileMsgExtra extra = (IFileMsgExtra) request.message.extraInfo;
        // Path is userDataDir + "person/" + destination directory + "/" + file name; for example,
        // destination "42" and name "7" give userDataDir/person/42/7.
        File file = new File(DataManager.userDataDir + "person/" + extra.getDestinationDirectory() + "/"
                + extra.getFileName());
        if (file.exists()) {
            return;
        }
        NoOpMessageHandler msgState = OfflineService.getModel().noOpHandler;
        // Active transfers are looked up by senderMoloId, an underscore and the file name, such as
        // "42_7"; only a missing entry starts a new post.
        if (OfflineService.getModel().fileTransferManager.activeDownloads
                .get(request.message.senderMoloId + "_" + extra.getFileName()) == null) {
            FileTransferManager itm = OfflineService.model.fileTransferManager;
            MultipartBuilder content = FileTransferManager.buildFileRequest(request.message, true);
            String imageUrl = "https://file.chatserver.example/server/FileServerGet.php";
            OfflineService.missionManager.runPost(new FileDownloadCallback(request, file), imageUrl
                    , file.getPath(), content);
        }
    }
}
