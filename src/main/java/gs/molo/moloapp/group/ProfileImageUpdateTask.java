/*
 * Runs on the activity's handler after a successful upload. It moves the source file to its
 * timestamped path, shows the decoded image, stores the upload timestamp for the group, and hides
 * loading.
 */
package gs.molo.moloapp.group;

import android.graphics.BitmapFactory;

import molo.appr.OfflineService;

final class ProfileImageUpdateTask implements Runnable {
    final GroupProfileUploadCallback callback;

    ProfileImageUpdateTask(GroupProfileUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.srcFile.renameTo(this.callback.dstFile);
        this.callback.task.activity.groupImage.setImageBitmap(BitmapFactory.decodeFile(this.callback.dstPath));
        OfflineService.instance.groupManager.setMemberState(this.callback.task.groupId, this.callback.task.timestamp);
        this.callback.task.activity.dismissLoading();
    }
}
