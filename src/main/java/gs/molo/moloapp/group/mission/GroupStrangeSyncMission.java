/*
 * Pulls updated names and avatar timestamps for known stranger chat users from the server, 25
 * records per page. It starts after the time stored in the GroupStrangeNotifyTime preference and
 * goes up to targetTime. The shared GroupManager2 syncing flag lets one such mission proceed at a
 * time; a mission that finds it busy sleeps 200 ms and resubmits itself. Each page goes through
 * RequestManager2, and the thread blocks in awaitSignal until GroupStrangeSyncCallback signals. A
 * non-empty page saves the server's lastTime and resubmits the mission for the next page. An empty
 * page ends the sync and notifies the core service.
 */
package gs.molo.moloapp.group.mission;

import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.model.GroupManager2;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.task.PrioritizedTask;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import molo.app.util.AppUtils;
import molo.appr.FileTransferManager;
import molo.appr.OfflineService;
import molo.appr.R;

/**
 * 陌生物件訊息同步
 */
public final class GroupStrangeSyncMission extends PrioritizedTask {

    /**
     * Upper bound of the sync: requests are sent only while the stored notify time is below this
     * value.
     */
    private long targetTime;

    /**
     * 單次同步數量
     */
    private final short syncCount = 25; // fixed count

    private ExecutorService executor;

    /**
     * Set by GroupStrangeSyncCallback and read here after awaitSignal returns. It is reset to null
     * before each send, so a status-only reply reads as no data.
     */
    PacketBuffer response;
    private GroupManager2 syncState;
    /**
     * 好友icon下載記憶
     */
    private HashMap iconTimes;

    /**
     * 陌生人notifytime
     */
    long strangeNotifyTime;

    public GroupStrangeSyncMission(long targetTime,ExecutorService executor,GroupManager2 syncState) {
        this.targetTime = targetTime;
        this.executor = executor;
        this.syncState = syncState;

        iconTimes = new HashMap();

    }

    @Override
    public final int getPriority() {
        // Same priority value that GroupSyncMission returns.
        return 10;
    }

    @Override
    public final void run() {
        boolean isNeedSignout = false;
        boolean removeLock = false;
        // Check-and-set under the syncState monitor, so two missions cannot both see syncing as
        // false and both go ahead.
        synchronized(syncState) {
            if (syncState.syncing) {
                removeLock = true;
            } else {
                syncState.syncing = true;
                Log.i("GroupStrangeSyncMission","Group isStrangeSyncNotifyMission lock!");
            }
        }

        if (removeLock) {
            //等待鎖
            try {
                //等待unlock
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Retries by resubmitting instead of waiting on this thread. The copy keeps cycling
            // until the current holder clears syncing.
            executor.submit(this);
            Log.i("GroupStrangeSyncMission", OfflineService.instance.getString(R.string.mission_Repeat));
        } else {

            // Cursor of the last synced server time. The default of 0 makes a first run start from
            // the beginning.
            this.strangeNotifyTime = (Long) AppUtils.readPreference(OfflineService.instance, "MoloApp", "GroupStrangeNotifyTime", 0l, 3);

            // Check time
                if(targetTime > strangeNotifyTime) {
                    Log.i("GroupStrangeSyncMission", "目標時間:" + targetTime + " 打出時戳:" + strangeNotifyTime);
                    // Request layout: two header bytes, the cursor time to continue from, then the
                    // page size 25.
                    PacketBuffer request = new PacketBuffer();
                    request.writeUnsignedByte(9);
                    request.writeUnsignedByte(44);
                    request.writeLong(strangeNotifyTime);
                    request.writeInt(syncCount);
                    response = null;
                    // Sent with the extra arguments 10000 and true. Either callback path signals,
                    // so awaitSignal returns on a reply and also on a status.
                    RequestManager2.send(request, new GroupStrangeSyncCallback(this),10000,true);
                    awaitSignal();
                    //request sent
                    if (response != null) {
                        // Skips the two header bytes of the reply. Then it reads the server's
                        // lastTime and the record count.
                        response.seek(2);

                        //Get server 時間(lastModify)
                        long lastTime = response.readLong();
                        int groupCount = 0;

                        // 物件數量
                        groupCount = response.readInt();

                        Log.d("GroupStrangeSyncMission", "lastTime:" + lastTime + " 筆數:" + groupCount);

                        // 陌生人資料更新
                        for (int i = 0; i < groupCount; i++) {
                            // 跳過該筆的長度
                            response.seek(response.getPosition() + 2);
                            // moloKey
                            String moloKey = response.readString();
                            // 暱稱
                            String name = response.readString();
                            // 大頭貼時戳
                            long icon = response.readLong();

                            Log.d("GroupStrangeSyncMission", "molokey:" + moloKey);
                            Log.d("GroupStrangeSyncMission", "name:" + name);
                            Log.d("GroupStrangeSyncMission", "headIcon:" + icon);

                            // Only users already known to chatManager are updated. Records for
                            // other moloKeys are still read, which keeps the buffer position
                            // aligned, but they are otherwise ignored.
                            BaseChatUserInfo contact = OfflineService.model.chatManager.getChatUserInfo(moloKey);
                            if (contact != null) {
                                contact.setName(name);

                                if (contact.getIcon() != icon) {
                                    // iconTimes remembers which timestamp this mission has already
                                    // requested for each moloKey. A repeated record with the same
                                    // stamp, for example in a later page handled by the same
                                    // resubmitted instance, starts no second download.
                                    if (iconTimes.get(moloKey) == null || ((Long) iconTimes.get(moloKey)).longValue() != icon) {

                                        iconTimes.put(moloKey,icon);
                                        // The download targets a "_temp" path first.
                                        // StrangeAvatarDownloadCallback moves it over the
                                        // "G"+moloKey image only on success.
                                        String filePath = FileUtils.getImagePath(String.valueOf(OfflineService.model.selfManager.getUserInfo().getMoloid()), "G" + moloKey);
                                        String tmpFilePath = FileUtils.getImagePath(String.valueOf(OfflineService.model.selfManager.getUserInfo().getMoloid()), "G" + moloKey + "_temp");
                                        //生成檔案
                                        File file = new File(filePath);
                                        File tmpFile = new File(tmpFilePath);

                                        //連線
                                        MultipartBuilder multipartBuilder = FileTransferManager.buildProfileRequest(moloKey);
                                        OfflineService.missionManager.runPostWithTimeout(new StrangeAvatarDownloadCallback(this, tmpFile, file), "https://files.example/app/profile.php", tmpFilePath, multipartBuilder);
                                    }
                                }
                                // The new stamp is stored right away, while the download still
                                // runs asynchronously.
                                contact.setIcon(icon);

                                //更新陌生人
                                OfflineService.model.chatManager.updateChatUserInfo(contact);
                            }
                        }

                        // A page with records may have more after it, so the cursor advances to
                        // lastTime and the same instance is resubmitted. For example, 25 records
                        // returned after time T move the cursor to the server's lastTime for the
                        // next request.
                        if (groupCount != 0) {
                            AppUtils.putPreference(OfflineService.instance, "MoloApp", "GroupStrangeNotifyTime", lastTime, 3);
                            executor.submit(this);
                            Log.d("GroupStrangeSyncMission", OfflineService.instance.getString(R.string.group_before_sync_go_next)+lastTime);
                        } else {
                            // On an empty page the cursor becomes lastTime, or targetTime when the
                            // server sends 0. A later mission with the same targetTime then takes
                            // the "not newer" branch.
                            if (lastTime != 0l) {
                                AppUtils.putPreference(OfflineService.instance, "MoloApp", "GroupStrangeNotifyTime", lastTime, 3);
                                Log.d("GroupStrangeSyncMission", OfflineService.instance.getString(R.string.group_before_sync_complete) + lastTime);
                            } else {
                                AppUtils.putPreference(OfflineService.instance, "MoloApp", "GroupStrangeNotifyTime", targetTime, 3);
                                Log.d("GroupStrangeSyncMission", OfflineService.instance.getString(R.string.group_before_sync_complete) + targetTime);
                            }
                            isNeedSignout = true;
                        }
                        //更新陌生人UI訊息
                        OfflineService.model.postMessage(MessageFactory.createMessage(10055));

                    }
                }else{
                    // Time is not newer
                    isNeedSignout = true;
                    Log.d("GroupStrangeSyncMission", OfflineService.instance.getString(R.string.group_sync_done));
                }

            // The core service is notified only when the sync completes. It is not notified
            // between pages or when no reply arrived.
            if (isNeedSignout) {
                OfflineService.instance.getCoreService().notifySync();
                OfflineService.instance.getCoreService().notifyBackground();
            }
            // Releases the flag this run took, so a waiting or resubmitted mission can proceed.
            synchronized(syncState) {
                syncState.syncing = false;
                Log.i("GroupStrangeSyncMission","Group isStrangeSyncNotifyMission unlock!");
            }

        }
    }
}
