/*
 * Handles the result of a group avatar upload started by GroupManager.uploadGroupProfile. On
 * failure it logs a name for error codes 33 to 36 and dispatches message 13019. On success it
 * stamps the group's member state on OfflineService.instance.groupManager with the current time.
 * Both paths then delete the uploaded file from disk.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;

import molo.appr.OfflineService;

final class GroupAvatarUploadCallback extends MissionListener {
    final GroupManager owner;
    final String groupId;
    final File tempFile;

    GroupAvatarUploadCallback(GroupManager groupManager, String groupId, File file) {
        owner = groupManager;
        this.groupId = groupId;
        tempFile = file;
    }

    @Override
    public final void onFailure(int i) {
        // Codes outside 33 to 36 leave the logged name empty, and the numeric code itself is not
        // logged.
        String error = "";
        switch (i) {
            case 33:
                error = "ERROR_LENGTH_WRONG";
                break;
            case 34:
                error = "ERROR_SD_NO_SPACE";
                break;
            case 35:
                error = "ERROR_REQUEST_DELAG";
                break;
            case 36:
                error = "ERROR_RESPONSE_FAILED";
                break;
            default:
                break;
        }
        Log.d("debug", "upload error:" + error);
        OfflineService service = OfflineService.instance;
        FriendManager friendManager = OfflineService.getModel().friendManager;
        DataManager.dispatchMessage(MessageFactory.createMessage(13019, "上傳群組頭貼失敗"));
        if (this.tempFile.exists()) {
            this.tempFile.delete();
        }
    }

    @Override
    public final void onSuccess(String s) {
        Log.d("debug", "upload onComplete");
        // The stamp is System.currentTimeMillis(), the same kind of long that message 13006 passes
        // to setMemberState.
        OfflineService.instance.groupManager.setMemberState(this.groupId, System.currentTimeMillis());
        if (this.tempFile.exists()) {
            this.tempFile.delete();
        }
    }
}
