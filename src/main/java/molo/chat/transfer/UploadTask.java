/*
 * Uploads the file parts of one outgoing chat message. The constructor marks the message's file
 * name in the file transfer manager's activeDownloads map and calls onStart. startUpload then
 * checks the local files in the user's own person directory and builds a multipart form with
 * addCommonFormParts. It starts the request through the mission manager with a type-specific
 * callback and records it in the uploader's requests map under sendTime, so FileUploader can
 * cancel it. sendState picks the branch, and types other than 2, 3, 4 and 6 start nothing.
 */
package molo.chat.transfer;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import java.io.File;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.http.upload.UploadRequest;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.NoOpMessageHandler;
import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.appr.OfflineService;
import molo.util.AppConfig;

public final class UploadTask
{
    final FileUploader uploader;
    TransferCallback listener;
    MsgRecord message;

    public UploadTask(FileUploader uploader, TransferCallback listener, MsgRecord message)
    {
        this.uploader = uploader;
        this.listener = listener;
        this.message = message;

        // Each branch puts the key "u" + senderMoloId + "_" + name with value 0. For example,
        // senderMoloId 7 and a picture named a.png give "u7_a.png". Pictures and videos use the
        // png name; voice and file messages use the file name.
        switch (message.sendState)
        {
            case 2:
            case 6:
            {
                MsgImgTypeInterface imgInfo = (MsgImgTypeInterface)message.extraInfo;
                NoOpMessageHandler handler = OfflineService.instance.getModel().noOpHandler;
                // For types 2 and 6, extraInfo must implement MsgImgTypeInterface, or this cast
                // throws out of the constructor before onStart runs.
                OfflineService.instance.getModel().fileTransferManager.activeDownloads.put("u" + message.senderMoloId + "_" + imgInfo.getPngName(), 0);
                break;
            }
            case 3:
            {
                MsgVoiceInfo voiceInfo = (MsgVoiceInfo)message.extraInfo;
                NoOpMessageHandler handler = OfflineService.instance.getModel().noOpHandler;
                OfflineService.instance.getModel().fileTransferManager.activeDownloads.put("u" + message.senderMoloId + "_" + voiceInfo.fileName, 0);
                break;
            }
            case 4:
            {
                MsgFileInfo fileInfo = (MsgFileInfo)message.extraInfo;
                NoOpMessageHandler handler = OfflineService.instance.getModel().noOpHandler;
                OfflineService.instance.getModel().fileTransferManager.activeDownloads.put("u" + message.senderMoloId + "_" + fileInfo.fileName, 0);
                break;
            }
        }

        // onStart runs for every type, including types that startUpload will ignore.
        listener.onStart();
    }

    void startUpload() {
        // Every local path is userDataDir + "person/" + own moloid + "/" + name. For example,
        // moloid 5 and voice file v.amr give userDataDir + "person/5/v.amr".
        switch (message.sendState)
        {
            case 2:
                // A picture message's extraInfo is cast three ways, so the one object must be a
                // MsgPicInfo that also implements IFileMsgExtra and MsgImgTypeInterface.
                MsgPicInfo picInfo = (MsgPicInfo)message.extraInfo;
                IFileMsgExtra fileInfo = (IFileMsgExtra)message.extraInfo;
                final MsgImgTypeInterface imgInfo1 = (MsgImgTypeInterface)message.extraInfo;
                String path1 = DataManager.userDataDir + "person/" +
                        OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "/" + imgInfo1.getPngName();
                File imgfile = new File(path1);
                String path2 = DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "/" + fileInfo.getFileName();
                File photofile = new File(path2);
                // Both the png and the picture file must exist. If either is missing, onFailure is
                // sent and no request is stored.
                if ((!imgfile.exists()) || (!photofile.exists()))
                {
                    listener.onFailure(message);
                    break;
                }
                MultipartBuilder multipartBuilder2 = new MultipartBuilder();
                addCommonFormParts(multipartBuilder2, "putfile", "" + imgInfo1.getPngName(), OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid(), OfflineService.instance.getModel().selfManager.getUserInfo().getMoloKey());
                // This request sends only the png, saved under its png name. PhotoUploadCallback
                // also receives the picture info and the second file.
                UploadRequest task2 = OfflineService.missionManager.runFileDownloadToPath(new PhotoUploadCallback(this, picInfo, imgfile, fileInfo, photofile), "https://files.example/app/FileServerPut.php", imgfile.getPath(), "uploadedfile", multipartBuilder2);
                // The request is stored under sendTime, the key that FileUploader.cancelUpload and
                // removeUpload use.
                uploader.requests.put(message.sendTime, task2);
                break;
            case 3:
                IFileMsgExtra voiceInfo = (IFileMsgExtra)message.extraInfo;
                String path0 = DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "/" + voiceInfo.getFileName();
                final File voicefile = new File(path0);
                // If the voice file is missing, onFailure is sent and nothing is queued.
                if (!voicefile.exists())
                {
                    listener.onFailure(message);
                    break;
                }
                MultipartBuilder multipartBuilder1 = new MultipartBuilder();
                addCommonFormParts(multipartBuilder1, "putfile", "" + voiceInfo.getFileName(), OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid(), OfflineService.instance.getModel().selfManager.getUserInfo().getMoloKey());
                UploadRequest task1 = OfflineService.missionManager.runFileDownloadToPath(new VoiceUploadCallback(this, voiceInfo, voicefile), "https://files.example/app/FileServerPut.php", voicefile.getPath(), "uploadedfile", multipartBuilder1);
                uploader.requests.put(message.sendTime, task1);
                break;
            case 4:
                final IFileMsgExtra fileInfo0 = (IFileMsgExtra)message.extraInfo;
                String path3 = DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "/" + fileInfo0.getFileName();
                final File file = new File(path3);
                if (!file.exists())
                {
                    listener.onFailure(message);
                    break;
                }
                MultipartBuilder multipartBuilder0 = new MultipartBuilder();
                // Generic files follow the voice path: one request that sends the file itself as
                // the uploadedfile part.
                addCommonFormParts(multipartBuilder0, "putfile", "" + fileInfo0.getFileName(), OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid(), OfflineService.instance.getModel().selfManager.getUserInfo().getMoloKey());
                UploadRequest task0 = OfflineService.missionManager.runFileDownloadToPath(new FileUploadCallback(this, fileInfo0, file), "https://files.example/app/FileServerPut.php", file.getPath(), "uploadedfile", multipartBuilder0);
                uploader.requests.put(message.sendTime, task0);
                break;
            case 6:
                final MsgVideoInfo videoInfo = (MsgVideoInfo)message.extraInfo;
                final MsgImgTypeInterface imgInfo0 = (MsgImgTypeInterface)message.extraInfo;
                String path5 = DataManager.userDataDir + "person/" +
                        OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "/" + imgInfo0.getPngName();
                File img = new File(path5);
                String path4 = DataManager.userDataDir + "person/" + OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid() + "/" + videoInfo.getFileName();
                File video = new File(path4);
                // A video needs both its png and its video file. This is the last branch, so
                // return here has the same effect as break.
                if ((!img.exists()) || (!video.exists()))
                {
                    listener.onFailure(message);
                    return;
                }
                MultipartBuilder multipartBuilder00 = new MultipartBuilder();
                addCommonFormParts(multipartBuilder00, "putfile", "" + imgInfo0.getPngName(), OfflineService.instance.getModel().selfManager.getUserInfo().getMoloid(), OfflineService.instance.getModel().selfManager.getUserInfo().getMoloKey());
                // As with pictures, the png is sent first, and VideoUploadCallback also receives
                // the video file.
                UploadRequest task00 = OfflineService.missionManager.runFileDownloadToPath(new VideoUploadCallback(this, videoInfo, img, video), "https://files.example/app/FileServerPut.php", img.getPath(), "uploadedfile", multipartBuilder00);
                uploader.requests.put(message.sendTime, task00);
                break;
        }
    }

    /**
     * Writes the message's content to its stored row (read, set, update); a message not in the
     * database is left alone.
     */
    static void updateContent(String content, long msgId)
    {
        BaseMessage stored = OfflineService.model.database.getMessageByMsgID(msgId);
        if (stored != null) {
            stored.setContent(content);
            OfflineService.model.database.updateMessage(stored);
        }
    }

    /**
     * Builds the form fields every upload sends: molotype, molokey, moloid as a decimal string and
     * savename. auth is added only when AppConfig.userToken is non-empty. Example: moloid 5 and
     * savename a.png add moloid=5 and savename=a.png.
     */
    static void addCommonFormParts(MultipartBuilder multipartBuilder, String molotype, String savename, long moloid, String molokey)
    {
        multipartBuilder.type(MultipartBuilder.FORM);
        multipartBuilder.addFormDataPart("molotype", molotype);
        multipartBuilder.addFormDataPart("molokey", molokey);
        multipartBuilder.addFormDataPart("moloid", String.valueOf(moloid));

        multipartBuilder.addFormDataPart("savename", savename);
        if (!TextUtils.isEmpty(AppConfig.userToken)) {
            multipartBuilder.addFormDataPart("auth", AppConfig.userToken);
        }

        Log.d("debug", "molotype:" + molotype + "\nmolokey:" + molokey + "\nmoloid:" + moloid + "\nsavename:" + savename);
    }
}
