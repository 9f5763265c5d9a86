/*
 * Handles the reply to the second photo transfer, the compressed file started by
 * PhotoUploadCallback, and reads all state through that parent and its UploadTask. On resultCode 1
 * it stores the new name as the photo info's numeric fileName, renames the compressed file into
 * the user's person directory and calls the listener's onResponse. An empty reply, a parse error
 * or resultCode 0 reports failure instead.
 */
package molo.chat.transfer;

import android.util.Log;

import java.io.File;

import molo.appr.OfflineService;

import org.json.JSONObject;

import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.model.DataManager;

final class PhotoUploadResultCallback extends MissionListener {
    final PhotoUploadCallback parent;

    PhotoUploadResultCallback(PhotoUploadCallback parent) {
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
        Log.d("debug", "uploadPhoto onError：" + errorInfo);
        parent.owner.listener.onFailure(parent.owner.message);
    }

    @Override
    public void onSuccess(String responseString) {
        // Empty reply counts as failure, matching the first photo transfer.
        if (responseString.isEmpty()) {
            parent.owner.listener.onFailure(parent.owner.message);
            return;
        }
        try {
            JSONObject response = new JSONObject(responseString);
            int resultCode = response.getInt("resultCode");
            // Values other than 1 or 0 fall through with no listener call.
            if (resultCode == 1) {
                String newName = response.getString("newname");
                // Long.valueOf runs before the rename, so a non-numeric newname throws into the
                // catch and the compressed file keeps its path.
                parent.photoInfo.fileName = Long.valueOf(newName);
                parent.compressedFile.renameTo(new File(DataManager.userDataDir + "person/" + OfflineService.getModel().selfManager.getUserInfo().getMoloid() + "/" + newName));
                parent.owner.listener.onResponse();
            } else if (resultCode == 0) {
                // A missing or non-integer failMsg throws, and the catch then reports the failure
                // once.
                response.getInt("failMsg");
                parent.owner.listener.onFailure(parent.owner.message);
            }
        } catch (Exception e) {
            parent.owner.listener.onFailure(parent.owner.message);
        }
    }

    @Override
    public void onCancel() {
        // Cancellation and progress go to the same UploadTask listener that the first transfer
        // used.
        parent.owner.listener.onSuccess();
    }

    @Override
    public void onProgress(int progress) {
        parent.owner.listener.onProgress(progress);
    }

}
