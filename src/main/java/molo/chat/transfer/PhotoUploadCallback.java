/*
 * Drives the first of two uploads for a photo message. If the first transfer replies with
 * resultCode 1, it adopts the server's new name for the photo info and moves photoFile to that
 * name. It then starts a second transfer of the compressed file with a PhotoUploadResultCallback.
 * The task's stored request under the message's sendTime is replaced with that second mission. Bad
 * replies and failures go to the task's listener and stop the chain.
 */
package molo.chat.transfer;

import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.mission.Mission;
import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.http.upload.UploadRequest;
import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.io.IOException;

import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;

import org.json.JSONObject;

final class PhotoUploadCallback extends MissionListener {
    final MsgPicInfo photoInfo;
    final File photoFile;
    final IFileMsgExtra fileExtra;
    /**
     * Compressed copy sent by the second transfer; PhotoUploadResultCallback renames it once that
     * transfer succeeds.
     */
    final File compressedFile;
    final UploadTask owner;

    PhotoUploadCallback(UploadTask owner, MsgPicInfo photoInfo, File photoFile,
                        IFileMsgExtra fileExtra, File compressedFile) {
        this.owner = owner;
        this.photoInfo = photoInfo;
        this.photoFile = photoFile;
        this.fileExtra = fileExtra;
        this.compressedFile = compressedFile;
    }

    @Override
    public void onStart() {
        UploadTask.updateContent(owner.message.content,
                owner.message.msgId);
    }

    @Override
    public void onFailure(int errorCode) {
        String errorInfo = "";
        switch (errorCode) {
            case 33:
                errorInfo = "ERROR_LENGTH_WRONG";
                break;
            case 34:
                errorInfo = "ERROR_SD_NO_SPACE";
                break;
            case 35:
                errorInfo = "ERROR_REQUEST_DELAG";
                break;
            case 36:
                errorInfo = "ERROR_RESPONSE_FAILED";
                break;
        }
        Log.d("debug", "uploadPhoto aspect onError：" + errorInfo);
        owner.listener.onFailure(owner.message);
    }

    @Override
    public void onSuccess(String responseString) {
        // Looks up the mission stored under this message's sendTime; if it was cancelled, the
        // chain ends here with no listener call.
        Mission request = (Mission) owner.uploader.requests.get(owner.message.sendTime);
        if (request.isCancelled()) {
            return;
        }
        // Unlike the single-file callbacks, an empty reply here counts as a failure.
        if (responseString.isEmpty()) {
            owner.listener.onFailure(owner.message);
            return;
        }
        try {
            JSONObject response = new JSONObject(responseString);
            int resultCode = response.getInt("resultCode");
            // A resultCode other than 0 or 1 matches neither branch and still goes on to the
            // second transfer, with nothing renamed.
            if (resultCode == 1) {
                String newName = response.getString("newname");
                // resolveInDir throws before photoInfo.name is set, so a rejected name leaves both
                // the info and the file untouched and the catch reports failure.
                File target = resolveInDir(DataManager.userDataDir + "person/" + OfflineService.getModel().selfManager.getUserInfo().getMoloid(), newName);
                photoInfo.name = newName;
                photoFile.renameTo(target);
            } else if (resultCode == 0) {
                // A missing or non-integer failMsg throws into the catch, which reports the
                // failure once instead.
                response.getInt("failMsg");
                owner.listener.onFailure(owner.message);
                return;
            }
        } catch (Exception e) {
            owner.listener.onFailure(owner.message);
            return;
        }

        //上传压缩图片
        MultipartBuilder builder = new MultipartBuilder();
        // Runs only after a parse that did not call onFailure above, because those paths
        // return.
        UploadTask.addCommonFormParts(builder, "putfile",
                "" + fileExtra.getFileName(), OfflineService
                        .getModel().selfManager.getUserInfo().getMoloid(), OfflineService
                        .getModel().selfManager.getUserInfo().getMoloKey());

        // The form passed here carries the putfile type, fileExtra's file name and the user's id
        // and key. The compressed file is sent under the part name uploadedfile.
        UploadRequest compressRequest = OfflineService.missionManager
                .runFileDownloadToPath(new PhotoUploadResultCallback(this),
                        "https://file.chatserver.example/server/FileServerPut.php", compressedFile.getPath(), "uploadedfile", builder);

        // Overwriting the entry keyed by sendTime lets a later lookup by that key reach the second
        // transfer instead of the finished first one.
        owner.uploader.requests.put(owner.message.sendTime, compressRequest);
    }

    @Override
    public void onCancel() {
        // Cancellation is forwarded to the listener's onSuccess.
        owner.listener.onSuccess();
    }

    /**
     * Canonicalizes dir and dir/name, and accepts the name only if the result sits directly in
     * dir. For example, "123" passes, while "a/123" (parent dir/a) and "../123" (parent is dir's
     * parent) throw IOException.
     */
    private static File resolveInDir(String dir, String name) throws IOException {
        File base = new File(dir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!base.equals(target.getParentFile())) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }
}
