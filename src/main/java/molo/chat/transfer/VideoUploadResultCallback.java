/*
 * Handles the reply to the second video transfer, the thumbnail started by VideoUploadCallback,
 * reaching the message's UploadTask through that parent. On resultCode 1 it stores the server's
 * new name as the video's numeric file name, moves thumbFile into the user's person directory and
 * calls the listener's onResponse. Parse errors and resultCode 0 report failure.
 */
package molo.chat.transfer;

import android.util.Log;

import java.io.File;

import molo.appr.OfflineService;

import org.json.JSONObject;

import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.model.DataManager;

final class VideoUploadResultCallback extends MissionListener {
    final VideoUploadCallback parent;

    VideoUploadResultCallback(VideoUploadCallback parent) {
        this.parent = parent;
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
        Log.d("debug", "uploadVideo onError：" + errorInfo);
        parent.owner.listener.onFailure(parent.owner.message);
    }

    @Override
    public void onSuccess(String responseString) {
        // An empty reply ends the callback with no listener call at all.
        if (responseString.isEmpty()) {

        } else {
            try {
                JSONObject response = new JSONObject(responseString);
                int resultCode = response.getInt("resultCode");
                // Values other than 1 or 0 also end with no listener call.
                if (resultCode == 1) {
                    String newName = response.getString("newname");
                    // A non-numeric newname makes Long.valueOf throw before the rename, so the
                    // thumbnail keeps its path and onFailure runs.
                    parent.videoInfo.setFileName(Long.valueOf(newName));
                    parent.thumbFile.renameTo(new File(DataManager.userDataDir + "person/" + OfflineService.getModel().selfManager.getUserInfo().getMoloid() + "/" + newName));
                    parent.owner.listener.onResponse();
                } else if (resultCode == 0) {
                    // A missing or non-integer failMsg throws, and the catch reports the failure
                    // once.
                    response.getInt("failMsg");
                    parent.owner.listener.onFailure(parent.owner.message);
                }
            } catch (Exception e) {
                parent.owner.listener.onFailure(parent.owner.message);
            }
        }
    }

    @Override
    public void onCancel() {
        // Cancellation reaches the listener as onSuccess, and this transfer's progress goes to its
        // onProgress.
        parent.owner.listener.onSuccess();
    }

    @Override
    public void onProgress(int progress) {
        parent.owner.listener.onProgress(progress);
    }
}
