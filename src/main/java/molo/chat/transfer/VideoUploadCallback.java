/*
 * Drives the first of two uploads for a video message. After the first transfer succeeds, it
 * stores the server's new name as the video's png name and moves videoFile there. It then sends
 * thumbFile to the put endpoint with a VideoUploadResultCallback and stores that request under the
 * message's sendTime. A cancelled mission, resultCode 0 or an unparseable reply stops the chain.
 * Cancellation is forwarded to the listener's onSuccess.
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

import molo.DataStructure.chat.MsgVideoInfo;
import molo.appr.OfflineService;

import org.json.JSONObject;

final class VideoUploadCallback extends MissionListener {

    final UploadTask owner;
    final MsgVideoInfo videoInfo;
    final File videoFile;
    /**
     * Sent by the second transfer; VideoUploadResultCallback renames it after that transfer
     * succeeds.
     */
    final File thumbFile;

    VideoUploadCallback(UploadTask owner, MsgVideoInfo videoInfo,
                        File videoFile, File thumbFile) {
        this.owner = owner;
        this.videoInfo = videoInfo;
        this.videoFile = videoFile;
        this.thumbFile = thumbFile;
    }

    @Override
    public void onStart() {
        UploadTask.updateContent(owner.message.content,
                owner.message.msgId);
    }

    @Override
    public void onFailure(int errorCode) {
        String errorInfo = "";
        // Only codes 33 to 36 get a name in the log; the listener is told of the failure for every
        // code.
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
        Log.d("debug", "uploadVideo aspect onError：" + errorInfo);
        owner.listener.onFailure(owner.message);
    }

    @Override
    public void onSuccess(String responseString) {
        // Looks up the mission stored under this message's sendTime; if it was cancelled, the
        // chain ends silently here.
        Mission request = (Mission) owner.uploader.requests.get(owner.message.sendTime);
        if (request.isCancelled()) {
            return;
        }
        // An empty reply skips parsing and still starts the second transfer; the photo flow treats
        // the same case as a failure.
        if (responseString.isEmpty()) {

        } else {
            try {
                JSONObject response = new JSONObject(responseString);
                int resultCode = response.getInt("resultCode");
                // Any resultCode other than 0 or 1 also falls through to the second transfer, with
                // nothing renamed.
                if (resultCode == 1) {
                    String newName = response.getString("newname");
                    // resolveInDir throws before setPngName, so a rejected name changes nothing
                    // and ends in onFailure.
                    File target = resolveInDir(DataManager.userDataDir + "person/" + OfflineService.getModel().selfManager.getUserInfo().getMoloid(), newName);
                    videoInfo.setPngName(newName);
                    videoFile.renameTo(target);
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
        }
        //上传文件
        MultipartBuilder builder = new MultipartBuilder();
        // Runs only when no failure was reported above.
        UploadTask.addCommonFormParts(builder, "putfile",
                "" + videoInfo.getFileName(), OfflineService
                        .getModel().selfManager.getUserInfo().getMoloid(), OfflineService
                        .getModel().selfManager.getUserInfo().getMoloKey());

        // The form built above names the file by videoInfo's file name, which is read now, before
        // VideoUploadResultCallback can replace it.
        UploadRequest compressRequest = OfflineService.missionManager
                .runFileDownloadToPath(new VideoUploadResultCallback(this),
                        "https://file.chatserver.example/server/FileServerPut.php", thumbFile.getPath(), "uploadedfile", builder);

        // Replacing the entry keyed by sendTime lets a later lookup by that key find the second
        // transfer.
        owner.uploader.requests.put(owner.message.sendTime, compressRequest);

    }

    @Override
    public void onCancel() {
        owner.listener.onSuccess();
    }

    /**
     * Accepts name only if its canonical form sits directly in dir. For example, "9" passes, while
     * "x/9" or "../9" throw IOException.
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
