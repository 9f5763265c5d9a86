/*
 * Uploads the current user's temporary picture as a group profile image. The constructor captures
 * the user's moloid and moloKey. run stamps the current time, renames the per-user _tmp file to a
 * timestamped image path, and sends that file as a multipart form carrying the request type, the
 * group id and, when present, the auth token. The callback receives this task and both file paths,
 * and ProfileImageUpdateTask later reads groupId and timestamp back from it.
 */
package gs.molo.moloapp.group;

import android.text.TextUtils;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;

import molo.appr.OfflineService;
import molo.util.AppConfig;

final class GroupProfileUploadTask implements Runnable {
    final CreateGroupActivity activity;
    long timestamp;
    String groupId;
    /**
     * Used as both folder and file-name prefix, so moloid 42 gives the temp file person/42/42_tmp
     * under the user data directory.
     */
    private String moloIdText;
    private String moloKey;

    public GroupProfileUploadTask(CreateGroupActivity activity, String groupId) {
        super();
        this.activity =  activity;
        this.timestamp = 0;
        this.groupId = groupId;
        OfflineService service = OfflineService.instance;
        this.moloIdText = String.valueOf(OfflineService.getModel().selfManager.getUserInfo().getMoloid());
        service = OfflineService.instance;
        this.moloKey = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
    }

    @Override
    public void run() {
        // This single value names the stored image and is later handed to setMemberState.
        this.timestamp = System.currentTimeMillis();
        String tmpFileName = DataManager.userDataDir + "person/" + this.moloIdText + "/" + this.moloIdText + "_tmp";
        String fileName = FileUtils.getImagePath(this.moloIdText, String.valueOf(this.timestamp));
        File srcFile = new File(tmpFileName);
        File dstFile = new File(fileName);
        // If there is no temporary file, nothing is uploaded and no callback runs.
        if(srcFile.exists()) {
            srcFile.renameTo(dstFile);
            String groupId = this.groupId;
            MultipartBuilder builder = new MultipartBuilder();
            builder.type(MultipartBuilder.FORM);
            builder.addFormDataPart("molotype","putgroupprofile");
            builder.addFormDataPart("groupid",groupId);
            // The auth part is left out when the token is null or empty.
            if(!TextUtils.isEmpty(AppConfig.userToken)) {
                builder.addFormDataPart("auth",AppConfig.userToken);
            }

            MissionManager missionManager = OfflineService.missionManager;
            // The file is sent under the form field name uploadedfile.
            MissionManager.runFileDownload(new GroupProfileUploadCallback(this, srcFile, dstFile, fileName), "https://files.groupchat.example/App/app_Profile.php",
                    dstFile, "uploadedfile", builder);
        }
    }
}
