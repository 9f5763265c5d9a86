/*
 * Handles the result of a single-file chat upload started through an UploadTask. When the mission
 * starts, it refreshes the stored message content. Progress goes to the task's listener. A
 * successful reply carries a new name, which becomes both the extra's file name and the local
 * file's name under the signed-in user's person directory. Cancellation also goes to the listener.
 */
package molo.chat.transfer;

import android.util.Log;

import java.io.File;

import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;

import org.json.JSONObject;

import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.model.DataManager;

final class FileUploadCallback extends MissionListener {
    final IFileMsgExtra extra;
    final File file;
    final UploadTask owner;

    FileUploadCallback(UploadTask owner, IFileMsgExtra extra, File file) {
        this.owner = owner;
        this.extra = extra;
        this.file = file;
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
            // Only codes 33 to 36 get a name in the log; the listener is told of the failure for
            // every code.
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
        Log.d("debug", "uploadFile onError：" + errorInfo);
        owner.listener.onFailure(owner.message);
    }

    @Override
    public void onSuccess(String responseString) {
        // An empty reply returns without calling the listener at all.
        if (responseString.isEmpty())
            return;
        try {
            JSONObject response = new JSONObject(responseString);
            int resultCode = response.getInt("resultCode");
            // Only resultCode 1 and 0 are acted on; any other value ends with no listener call.
            if (resultCode == 1) {
                String newName = response.getString("newname");
                // Long.valueOf runs before the rename, so a non-numeric newname throws into the
                // catch and leaves both the extra and the file unchanged.
                extra.setFileName(Long.valueOf(newName));
                file.renameTo(new File(DataManager.userDataDir + "person/" + OfflineService.getModel().selfManager.getUserInfo().getMoloid() + "/" + newName));
                owner.listener.onResponse();
            } else if (resultCode == 0) {
                // If failMsg is missing or not an integer, getInt throws and the catch reports the
                // failure instead, so onFailure still runs exactly once.
                response.getInt("failMsg");
                owner.listener.onFailure(owner.message);
            }
        } catch (Exception e) {
            owner.listener.onFailure(owner.message);
        }
    }

    @Override
    public void onCancel() {
        // Cancellation is forwarded to the listener's onSuccess.
        owner.listener.onSuccess();
    }

    @Override
    public void onProgress(int progress) {
        owner.listener.onProgress(progress);
    }

}
