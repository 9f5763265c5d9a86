/*
 * Receives the result of a group profile image upload started by GroupProfileUploadTask. On
 * failure it logs the code, deletes the source file if it still exists and hides loading. On
 * success it posts ProfileImageUpdateTask to the activity's handler, so the file rename and image
 * update run on that handler's thread.
 */
package gs.molo.moloapp.group;

import android.util.Log;

import java.io.File;

import gs.molo.moloapp.http.mission.MissionListener;

final class GroupProfileUploadCallback extends MissionListener {
    final GroupProfileUploadTask task;
    final File srcFile;
    final File dstFile;
    final String dstPath;

    GroupProfileUploadCallback(GroupProfileUploadTask task, File srcFile, File dstFile, String dstPath) {
        this.task = task;
        this.srcFile = srcFile;
        this.dstFile = dstFile;
        this.dstPath = dstPath;
    }

    @Override
    public final void onFailure(int code) {
        Log.d("debug", "upload error:" + code);
        if(this.srcFile.exists()) {

            this.srcFile.delete();
        }

        this.task.activity.dismissLoading();
    }

    @Override
    public final void onSuccess(String response) {
        this.task.activity.handler.post(new ProfileImageUpdateTask(this));
    }
}
