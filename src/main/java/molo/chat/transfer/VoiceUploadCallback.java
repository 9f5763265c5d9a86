/*
 * Handles the single transfer of a voice message through an UploadTask. Starting the mission
 * refreshes the stored message content, and progress and cancellation go to the task's listener. A
 * resultCode 1 reply records the server's new name on the message extra and renames the local
 * recording to it inside the user's person directory.
 */
package molo.chat.transfer;

import android.util.Log;

import java.io.File;

import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;

import org.json.JSONObject;

import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.model.DataManager;

final class VoiceUploadCallback extends MissionListener {
    final UploadTask owner;
    final IFileMsgExtra extra;
    final File file;

    VoiceUploadCallback(UploadTask owner, IFileMsgExtra extra, File file) {
        this.owner = owner;
        this.extra = extra;
        this.file = file;
    }

    @Override
    public void onStart() {
        // Same content refresh that the other UploadTask callbacks perform when their mission
        // starts.
        UploadTask.updateContent(owner.message.content,
                owner.message.msgId);
    }

    @Override
    public void onFailure(int errorCode) {
        String errorInfo = "";
        switch (errorCode) {
            // Only codes 33 to 36 get a name in the log; every code still ends in the listener's
            // onFailure.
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
        Log.d("debug", "uploadVoice onError：" + errorInfo);
        owner.listener.onFailure(owner.message);
    }

    @Override
    public void onSuccess(String responseString) {
        // An empty reply returns silently: neither onResponse nor onFailure is called.
        if (responseString.isEmpty())
            return;
        try {
            JSONObject response = new JSONObject(responseString);
            int resultCode = response.getInt("resultCode");
            // Codes other than 1 and 0 end with no listener call.
            if (resultCode == 1) {
                String newName = response.getString("newname");
                // Long.valueOf runs before the rename, so a non-numeric newname throws into the
                // catch and the recording keeps its name.
                extra.setFileName(Long.valueOf(newName));
                file.renameTo(new File(DataManager.userDataDir + "person/" + OfflineService.getModel().selfManager.getUserInfo().getMoloid() + "/" + newName));
                owner.listener.onResponse();
            } else if (resultCode == 0) {
                // A missing or non-integer failMsg throws, and the catch then reports the failure
                // once.
                response.getInt("failMsg");
                owner.listener.onFailure(owner.message);
            }
        } catch (Exception e) {
            owner.listener.onFailure(owner.message);
        }
    }

    @Override
    public void onCancel() {
        // Cancellation reaches the listener as onSuccess.
        owner.listener.onSuccess();
    }

    @Override
    public void onProgress(int progress) {
        owner.listener.onProgress(progress);
    }
}
