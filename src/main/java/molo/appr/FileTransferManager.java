/*
 * Coordinates file and image transfers for the chat client and holds the shared state the transfer
 * callbacks read and change. Static builders create the multipart form bodies for icon, file and
 * profile requests. Instance methods start transfers either through the uploader and downloader
 * objects created in the constructor or through MissionManager posts, each paired with a callback
 * object that receives this manager. sameDataList, activeDownloads, transferIndex and skippedFiles
 * are keyed either by msgId or by strings of the form directory + "_" + fileName. These keys
 * decide whether a download is started, skipped or reported as already present. The maps live on
 * this single instance, so every caller and callback shares them.
 */
package molo.appr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.NoOpMessageHandler;
import gs.molo.moloapp.http.MissionManager;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.util.AppConfig;
import molo.chat.transfer.AvatarUploadTask;
import molo.chat.transfer.ExecutorHolder;
import molo.chat.transfer.FileDownloader;
import molo.chat.transfer.FileDownloader2;
import molo.chat.transfer.FileUploader;
import molo.chat.transfer.HeadPhotoUploader;
import molo.chat.transfer.ProfileUploadTask;
import molo.ser.model.MoloUser;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;

public final class FileTransferManager {
    public FileDownloader fileRequester;
    public HeadPhotoUploader profileRequester;
    public FileUploader messageSender;
    public AvatarUploadTask taskRunner;
    FileDownloader2 messageRequester;
    ProfileUploadTask stickerRequester;
    ExecutorHolder imageRequester;
    public List sameDataList;
    /**
     * Maps transfer key strings to progress values. FileTaskCallback and downloadProfileTemp write
     * it, and requestFileDownload reads it to avoid starting a second download of the same file.
     */
    public ConcurrentHashMap activeDownloads;
    /**
     * Maps msgId to its MsgRecord for transfers that are under way. Entries are added by
     * FileTaskCallback.onStart and removed on every terminal callback and by removeByFileKey.
     */
    public HashMap transferIndex;
    public List pendingRequests;
    public List queuedRequests;
    public ConcurrentHashMap pendingMessages;
    public HashMap skippedFiles;
    Context context;
    Scheme httpsScheme;

    public FileTransferManager(Context context) {
        this.activeDownloads = new ConcurrentHashMap();
        this.pendingMessages = new ConcurrentHashMap();
        this.transferIndex = new HashMap();
        this.sameDataList = new CopyOnWriteArrayList();
        this.skippedFiles = new HashMap();
        this.pendingRequests = new ArrayList();
        this.queuedRequests = new ArrayList();

        this.context = context;

        // Loads a keystore from the bundled raw resource with a null password and wraps it in an
        // HTTPS scheme on port 443. If any step throws, the exception is caught, httpsScheme stays
        // null, and construction continues with the transfer helpers.
        try {
            InputStream moloStream = this.context.getResources().openRawResource(R.raw.moloapp);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(moloStream, null);

            SSLSocketFactory sslFactory = new SSLSocketFactory(keyStore);
            sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

            this.httpsScheme = new Scheme("https", sslFactory, 443);
        } catch (Exception sslException) {
        }

        this.messageSender = new FileUploader();
        this.taskRunner = new AvatarUploadTask();
        this.fileRequester = new FileDownloader();
        this.messageRequester = new FileDownloader2();
        this.stickerRequester = new ProfileUploadTask();
        this.profileRequester = new HeadPhotoUploader();
        this.imageRequester = new ExecutorHolder();
    }

    public static MultipartBuilder buildIconRequest(String key, long timestamp) {
        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        multipartBuilder = multipartBuilder.addFormDataPart("action", "geticon");
        multipartBuilder = multipartBuilder.addFormDataPart("molokey", key);
        multipartBuilder = multipartBuilder.addFormDataPart("timestamp", String.valueOf(timestamp));

        // The auth part is added only when AppConfig.userName is non-empty, so anonymous requests
        // carry just action, molokey and timestamp.
        if (!TextUtils.isEmpty(AppConfig.userName)) {
            multipartBuilder = multipartBuilder.addFormDataPart("auth", AppConfig.userName);
        }

        return multipartBuilder;
    }

    /**
     * Chooses the filename part from the extras. With fullName true it uses getFileName(). With
     * fullName false it uses the PNG name, but only for image-type extras. Otherwise the filename
     * stays "". The first character of content selects the auth source, so content must be
     * non-empty or charAt(0) throws.
     */
    public static MultipartBuilder buildFileRequest(MsgRecord msgRecord, boolean fullName) {
        String fileName = "";

        if (msgRecord.extraInfo instanceof IFileMsgExtra) {
            String.valueOf(((IFileMsgExtra) msgRecord.extraInfo).getDestinationDirectory());
            if (fullName) {
                fileName = String.valueOf(((IFileMsgExtra) msgRecord.extraInfo).getFileName());
            } else if (msgRecord.extraInfo instanceof MsgImgTypeInterface) {
                fileName = ((MsgImgTypeInterface) msgRecord.extraInfo).getPngName();
            }
        }

        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        multipartBuilder = multipartBuilder.addFormDataPart("molotype", "getfile");
        multipartBuilder = multipartBuilder.addFormDataPart("filename", fileName);
        // Content starting with 'U' uses the logged-in user name as auth. Any other content is
        // passed to groupManager.getAuthCode2, and its result is sent only if non-empty.
        if (msgRecord.content.charAt(0) == 'U') {
            if (!TextUtils.isEmpty(AppConfig.userName)) {
                multipartBuilder = multipartBuilder.addFormDataPart("auth", AppConfig.userName);
            }
        } else {
            String authToken = OfflineService.model.groupManager.getAuthCode2(msgRecord.content);

            if (!TextUtils.isEmpty(authToken)) {
                multipartBuilder = multipartBuilder.addFormDataPart("auth", authToken);
            }
        }

        return multipartBuilder;
    }

    public static MultipartBuilder buildProfileRequest(String key) {
        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        multipartBuilder = multipartBuilder.addFormDataPart("molotype", "getpersonprofile");
        multipartBuilder = multipartBuilder.addFormDataPart("molokey", key);

        return multipartBuilder;
    }

    /**
     * Counts sameDataList entries whose directory + "_" + fileName equals fileKey. For example, a
     * list holding records for "12_a.jpg", "12_a.jpg" and "7_b.mp4" gives 2 for "12_a.jpg" and 0
     * for "12_b.jpg". Every entry is cast to IFileMsgExtra, so all records in the list need that
     * extra type.
     */
    public final int countMatchingFiles(String fileKey) {
        int count = 0;
        for (int i = 0; i < this.sameDataList.size(); i++) {
            MsgRecord msgRecord = (MsgRecord) this.sameDataList.get(i);
            IFileMsgExtra fileMsg = (IFileMsgExtra) msgRecord.extraInfo;
            String key = fileMsg.getDestinationDirectory() + "_" + fileMsg.getFileName();
            if (key.equals(fileKey)) {
                count++;
            }
        }

        return count;
    }

    public final void downloadProfileIfMissing(int stateKey, long userId, String filename) {
        // The local profile path repeats the user id as both folder and file name, for example
        // person/42/42 under userDataDir.
        File profileFile = new File(DataManager.userDataDir + "person/" + userId + "/" + userId);
        MoloUser moloUser = OfflineService.model.friendManager.getPlayerByMoloId(userId);
        // Download the file if it's missing and valid
        if (moloUser.getHeadCT() != 0 && moloUser.getMoloid() != 0 && !profileFile.exists()) {
            MultipartBuilder multipartBuilder = FileTransferManager.buildProfileRequest(filename);
            MissionManager.runPostWithTimeout(new FileDownloadCallback(this, stateKey, userId, profileFile), "https://files.messenger.example/srv/profile.php",
                    profileFile.getPath(), multipartBuilder);
        }
    }

    public final void downloadProfileTemp(long userId, String key) {
        // The temporary path is built from the signed-in user's own moloid with a "_tmp" suffix,
        // not from userId. RemoveCallback receives that file.
        String profileFile = DataManager.userDataDir + "person/" + OfflineService.getModel().selfManager.getUserInfo().getMoloid() + "/"
                + OfflineService.getModel().selfManager.getUserInfo().getMoloid() + "_tmp";
        File profileTempFile = new File(profileFile);
        RemoveCallback removeCallback = new RemoveCallback(this, userId, profileTempFile);
        NoOpMessageHandler noOpMessageHandler = OfflineService.getModel().noOpHandler;
        // The key userId + "_" + userId is marked with progress 0 before the request starts, so it
        // is already present in activeDownloads while the request is running.
        OfflineService.getModel().fileTransferManager.activeDownloads.put(userId + "_" + userId, 0);
        profileRequester.uploadHeadPhoto(removeCallback, userId, key);
    }

    public final void downloadSticker(String stickerId, String stickerNumber) {
        // The cache path is AppConfig.otpCode + stickerId + "/" + stickerNumber. The same string
        // serves as the MissionManager target path and as the File handed to
        // DownloadStateCallback.
        String storagePath = molo.app.util.AppConfig.otpCode + stickerId + "/" + stickerNumber;
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("molotype", "getimage")
                .addFormDataPart("stickerid", stickerId).addFormDataPart("stickernum", stickerNumber);
        File cachedFile = new File(storagePath);
        DownloadStateCallback downloadStateCallback = new DownloadStateCallback(this, stickerId, cachedFile);
        MissionManager.runPostWithTimeout(downloadStateCallback, "https://files.messenger.example/srv/sticker.php", storagePath, multipartBuilder);
    }

    public final void startFileTransfer(String path, MsgRecord msgRecord) {
        // Sets errorCode to 1 before handing the record to the uploader. FileTaskCallback then
        // drives index and cleanup, and path becomes its fileKey.
        msgRecord.errorCode = 1;

        FileTaskCallback fileTaskCallback = new FileTaskCallback(this, msgRecord, path);
        this.messageSender.upload(fileTaskCallback, msgRecord);
    }

    public final void startFileUpload(MsgRecord msgRecord) {
        IFileMsgExtra fileMsg = (IFileMsgExtra) msgRecord.extraInfo;
        FileMsgCallback fileMsgCallback = new FileMsgCallback(this, msgRecord, fileMsg);
        this.messageSender.upload(fileMsgCallback, msgRecord);
    }

    /**
     * Removes every record whose directory + "_" + fileName matches, both from sameDataList and,
     * by msgId, from transferIndex. The index steps back after each removal because later elements
     * shift left by one. Without that step, two adjacent matches would leave the second one in
     * place.
     */
    public final void removeByFileKey(String keyToRemove) {
        for (int i = 0; i < this.sameDataList.size(); i++) {
            MsgRecord msgRecord = (MsgRecord) this.sameDataList.get(i);
            IFileMsgExtra fileMsg = (IFileMsgExtra) msgRecord.extraInfo;
            String key = fileMsg.getDestinationDirectory() + "_" + fileMsg.getFileName();
            if (key.equals(keyToRemove)) {
                this.sameDataList.remove(msgRecord);
                this.transferIndex.remove(Long.valueOf(msgRecord.msgId));
                i--;
            }
        }

        Log.e("samedatalist", this.sameDataList.size() + "");
        Log.e("transferIndex", this.transferIndex.size() + "");
    }

    public final void downloadFile(MsgRecord msgRecord) {
        long directoryNum = 0;
        String fileName = "";

        MultipartBuilder multipartBuilder = buildFileRequest(msgRecord, false);

        // Only sendState 2 (MsgPicInfo) and 6 (MsgVideoInfo, using its thumbnail name) supply a
        // location. For any other state, directoryNum stays 0 and fileName stays "", so the target
        // path becomes userDataDir + "person/0/".
        switch (msgRecord.sendState) {
            case 2:
                MsgPicInfo imgInfo = (MsgPicInfo) msgRecord.extraInfo;
                directoryNum = imgInfo.dir;
                fileName = imgInfo.name;
                break;
            case 6:
                MsgVideoInfo videoInfo = (MsgVideoInfo) msgRecord.extraInfo;
                directoryNum = videoInfo.dir;
                fileName = String.valueOf(videoInfo.thumbnailName);
                break;
        }

        String imgPath = DataManager.userDataDir + "person/" + directoryNum + "/" + fileName;
        File imgFile = new File(imgPath);

        Log.d("debug", "start AspectDownloadMission...");
        FileErrorCallback fileErrorCallback = new FileErrorCallback(this, imgFile);
        MissionManager.runPost(fileErrorCallback, "https://files.messenger.example/srv/file_get.php", imgPath, multipartBuilder);
    }

    /**
     * Returns true only when no active download exists for directory + "_" + fileName, the file is
     * already on disk, and skippedFiles has no entry for that key. When the file is missing, it
     * sets errorCode to 0 and starts a download, but still returns false. For example, an absent
     * file "5_x.jpg" with no active entry triggers fileRequester.download and returns false.
     */
    public final boolean requestFileDownload(String auth, MsgRecord msgRecord) {
        IFileMsgExtra fileMsg = (IFileMsgExtra) msgRecord.extraInfo;
        File filePath = new File(DataManager.userDataDir + "person/" + fileMsg.getDestinationDirectory() + "/" + fileMsg.getFileName());
        String fileIndex = fileMsg.getDestinationDirectory() + "_" + fileMsg.getFileName();
        if (!this.activeDownloads.containsKey(fileMsg.getDestinationDirectory() + "_" + fileMsg.getFileName())) {
            if (filePath.exists()) {
                boolean shouldProcess = !this.skippedFiles.containsKey(fileIndex);
                return shouldProcess;
            } else {
                IFileMsgExtra msgExtra = (IFileMsgExtra) msgRecord.extraInfo;
                String downloadKey = msgExtra.getDestinationDirectory() + "_" + msgExtra.getFileName();
                msgRecord.errorCode = 0;
                DownloadTaskCallback downloadTaskCallback = new DownloadTaskCallback(this, downloadKey, msgRecord, auth);
                NoOpMessageHandler noOpMessageHandler = OfflineService.getModel().noOpHandler;

                // Repeats the active-download check through the service's manager instance, right
                // before the download is started.
                if (OfflineService.getModel().fileTransferManager.activeDownloads.get(msgExtra.getDestinationDirectory() + "_" + msgExtra.getFileName()) == null) {
                    fileRequester.download(downloadTaskCallback, msgRecord);
                }
            }
        }

        return false;
    }

    /**
     * Matches by msgId only and scans the whole list even after a match, so duplicates make no
     * difference to the result.
     */
    public final boolean containsMessage(MsgRecord msgRecord) {
        boolean exists = false;
        for (MsgRecord existingMessage : (List<MsgRecord>) this.sameDataList) {
            if (msgRecord.msgId == existingMessage.msgId) {
                exists = true;
            }
        }
        return exists;
    }

    public final void resendMessage(MsgRecord msgRecord) {
        this.messageRequester.downloadFile(msgRecord);
    }
}
