/*
 * Sends the signed-in user's temporary profile photo to the profile endpoint. uploadHeadPhoto
 * finds the file from the user's own id and builds a multipart form with the request type, key and
 * optional auth token. It then hands the form to the mission manager with a
 * HeadPhotoUploadCallback, which reports back through the given VoiceCallback.
 */
package molo.chat.transfer;

import android.text.TextUtils;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.appr.OfflineService;
import molo.util.AppConfig;
import molo.chat.message.transfer.callback.VoiceCallback;

/**
 * 上传头像
 */
public final class HeadPhotoUploader extends HttpClientBase {

    public void uploadHeadPhoto(VoiceCallback callback, long moloId, String moloKey) {
        HeadPhotoUploadRequest request = new HeadPhotoUploadRequest(this, callback,
                moloId, moloKey);
        // Path is userDataDir/person/<id>/<id>_tmp for the signed-in user; the moloId argument
        // plays no part in it.
        String path = DataManager.userDataDir + "person/" + OfflineService.getModel().selfManager.getUserInfo().getMoloid() + "/"
                + OfflineService.getModel().selfManager.getUserInfo().getMoloid() + "_tmp";
        File file = new File(path);
        if (!file.exists()) {
            request.callback.onStart();
            return;
        }
        String imageUrl = "https://file.chatserver.example/server/Profile.php";

        // The moloKey argument is overwritten here, so the form carries the signed-in user's key
        // regardless of what was passed.
        moloKey = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();

        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);
        builder.addFormDataPart("molotype", "putpersonprofile");
        builder.addFormDataPart("molokey", moloKey);
        // TextUtils.isEmpty covers both null and "", so the auth part is added only when a
        // non-empty token is set.
        if (!TextUtils.isEmpty(AppConfig.userToken)) {
            builder.addFormDataPart("auth", AppConfig.userToken);
        }
        OfflineService.missionManager.runFileDownload(
                new HeadPhotoUploadCallback(request),
                imageUrl, file, "uploadedfile", builder);
    }

}
