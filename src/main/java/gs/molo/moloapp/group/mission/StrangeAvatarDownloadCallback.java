/*
 * Finishes one stranger avatar download. Success renames the temp file onto the final image path
 * and then calls notifyBackground on the core service. Failure deletes the temp file if it exists,
 * leaving the previous image.
 */
package gs.molo.moloapp.group.mission;

import java.io.File;

import gs.molo.moloapp.http.mission.MissionListener;
import molo.appr.OfflineService;

/**
 * 群組陌生人大頭貼下載
 */
final class StrangeAvatarDownloadCallback extends MissionListener {
    final GroupStrangeSyncMission mission;
    final File tempFile;
    final File file;

    StrangeAvatarDownloadCallback(GroupStrangeSyncMission mission, File tempFile, File file) {
        this.mission = mission;
        this.tempFile = tempFile;
        this.file = file;
    }

    @Override
    public final void onFailure(int code) {
        if(tempFile.exists())
            tempFile.delete();
    }

    @Override
    public final void onSuccess(String data) {
        //覆蓋檔案
        tempFile.renameTo(file);
        OfflineService.instance.getCoreService().notifyBackground();
    }
}
