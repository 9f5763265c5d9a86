/*
 * Synchronises group data from the server in pages, keyed by the GroupNotifyTime preference: group
 * info, member states, nicknames and avatars, permissions, auth codes and notify settings. When no
 * time is stored yet, it first pages backwards using a negative page count until an empty page
 * comes back. It then switches to forward paging and saves that choice in
 * GroupNotifyGetBackDirection. run takes the shared GroupManager2 loading flag, sends a request
 * and blocks in awaitSignal until GroupSyncCallback fills response. It then hands each reply
 * section flagged in a bitmask to readGroupList, inline loops or readNotifyMembers. Touched group
 * ids collect in groupIds, and flushGroupStates processes them when syncing completes.
 */
package gs.molo.moloapp.group.mission;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.database.BaseGroup;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.GroupManager;
import gs.molo.moloapp.model.GroupManager2;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.task.PrioritizedTask;
import gs.molo.moloapp.util.MessageFactory;
import molo.DataStructure.ChatRoomState;
import molo.app.util.AppUtils;
import molo.appr.FileTransferManager;
import molo.appr.MoloRoot;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.main.MainActivity;
import molo.ser.model.GroupRoom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 群組資訊同步任務 同步群組資訊(名稱、成員等)
 */
public final class GroupSyncMission extends PrioritizedTask {

    /**
     * Paging stops once the stored GroupNotifyTime equals this value exactly.
     */
    private long targetTime;

    /**
     * 單次同步數量
     */
    private final short syncCount = 25; // fixed count
    /**
     * True while paging backwards. It picks the sign of pullCount and suppresses invite
     * notifications in readGroupList.
     */
    private boolean getBackDirection;

    private ExecutorService executor;

    /**
     * Written by GroupSyncCallback and read by run and readGroupList. It is reset to null before
     * each send, so a status-only reply reads as no data.
     */
    PacketBuffer response;
    private GroupManager2 syncState;
    /**
     * Members whose state ended as 1 while the current group was read in readGroupList. It is
     * cleared after each group; an empty list means that group's id goes into groupIds.
     */
    private List changedGroups;
    /**
     * 好友icon下載記憶
     */
    private HashMap iconTimes;

    /**
     * 群組notifytime
     */
    long notifyTime;

    /**
     * 群組temp
     */
    private HashMap groupIds;

    public GroupSyncMission(long targetTime,ExecutorService executor,GroupManager2 syncState) {
        this.targetTime = targetTime;
        this.executor = executor;
        this.syncState = syncState;

        this.changedGroups = new ArrayList();
        groupIds = new HashMap();
        iconTimes = new HashMap();

        // Read once per instance. A stored time of 0 means nothing has been synced yet, so
        // backward paging is forced and saved. Otherwise the saved direction is reused, with true
        // as the default.
        this.notifyTime = (Long) AppUtils.getPreference("GroupNotifyTime", 0l, Long.class);
        // 如果資料庫中notify time問0 表示要往回推
        if (this.notifyTime == 0) {
            AppUtils.savePreference("GroupNotifyGetBackDirection", true, Boolean.class);
            getBackDirection = true;
        }else{
            getBackDirection = (Boolean) AppUtils.getPreference("GroupNotifyGetBackDirection", true, Boolean.class);
        }
    }

    /**
     * 解析群組基本資訊封包
     * (1.群組名稱、2.群組組員、3.群成員基本資訊 暱稱,大頭貼時戳,狀態改變時戳)
     */
    private void readGroupList(PacketBuffer packetBuffer, int groupCount) {
        // Group record order: 2-byte length (skipped), gid, type byte, name, icon stamp, member
        // count, member records, then a permission string and an auth code long. Fields must be
        // read in exactly this order because run keeps reading the same buffer afterwards.
        while (groupCount > 0) {

            //跳過該筆的長度
            packetBuffer.seek(packetBuffer.getPosition() + 2);
            // 群id
            String gid = packetBuffer.readString();
            // 類型
            byte type = packetBuffer.readByte();
            // 群名稱
            String groupName = packetBuffer.readString();
            // 群大頭貼時戳
            long headIcon = packetBuffer.readLong();
            // 群成員數量
            int memberCount = packetBuffer.readInt();

            // Used without a null check, so the code relies on getGroup returning an object for
            // every gid in this section.
            BaseGroup gri = OfflineService.getModel().groupManager.getGroup(gid);
            // Sets value
            gri.setGid(gid);

            // 類型為2時保留原類型
            if (gri.getType() != 2) {
                gri.setType(type);
            }
            gri.setName(groupName);
            gri.setIcon(headIcon);
            gri.setMemberCount(memberCount);

            // A zero icon stamp means the group has no avatar, so the cached icon is cleared.
            if (headIcon == 0) {
                OfflineService.getModel().groupManager.clearIcon(gid);
            }

            // Decremented before the test below, so groupCount now counts the groups left after
            // this one.
            groupCount--;
            // When this is the last group and it has zero members, the permission read, the auth
            // code read, the group save and the groupIds bookkeeping below are all skipped.
            if ((memberCount > 0) || (groupCount > 0)) {
                // 當群成員>0 或
                // TODO: do we support empty group

                while (memberCount != 0) {
                    //跳過該筆的長度
                    packetBuffer.seek(packetBuffer.getPosition() + 2);
                    // user's mk
                    String getMoloKey = packetBuffer.readString();
                    // 群暱稱
                    String nickName = packetBuffer.readString();
                    // 群大頭貼時戳
                    long iconStamp = packetBuffer.readLong();
                    // 狀態
                    byte stateChange = packetBuffer.readByte();
                    // 狀態改變時間
                    long changeStateTime = packetBuffer.readLong();

                    // Records the current step in GroupManager's static lastAction field.
                    GroupManager.lastAction = "GroupSyncMission SplitMemberPackge";
                    BaseGroupMember ggm = OfflineService.getModel().groupManager.getGroupMember(gri.getGid(), getMoloKey);
                    BaseChatUserInfo contact = ggm.getChatUserInfo();
                    // 若是陌生人 存入
                    if (contact == null || TextUtils.isEmpty(nickName)) {

                        ggm = OfflineService.getModel().groupManager.getGroupMember(gri.getGid(), getMoloKey);
                        contact.setName("");
                    }

                    // The reported nickname and icon stamp overwrite the member's chat user info,
                    // which is then saved through chatManager.
                    contact.setName(nickName);
                    contact.setIcon(iconStamp);

                    OfflineService.getModel().chatManager.updateChatUserInfo(contact);

                    // The state is normalised under the member's monitor. In type 1 groups, states
                    // 0 and 5 become 1; in other groups, 5 becomes 0. Example: a type 1 group
                    // reporting 5 stores 1 and adds the member to changedGroups.
                    synchronized (ggm) {

                        if (type == 1) {
                            if (stateChange == 0 || stateChange == 5)
                                stateChange = 1;
                        } else {
                            if (stateChange == 5)
                                stateChange = 0;
                        }
                        ggm.setState(stateChange);
                        ggm.setChangeStateTime(changeStateTime);

                        if(stateChange == 1){
                            changedGroups.add(ggm);
                        }

                        // 跟自己有關 處理需要被邀請到的answerType
                        if (getMoloKey.equals(OfflineService.model.selfManager.getUserInfo().getMoloKey())) {
                            if (gri.getType() == 2) {

                                if (ggm.getState() == 1) {
                                    // 變回一般群組
                                    gri.setType((byte) 0);
                                }
                            }
                        }

                        OfflineService.getModel().groupManager.updateGroupMember(ggm);

                        memberCount--;
                    }
                }
                //Group permission

                String permission = response.readString();
                // Reads from the response field rather than from packetBuffer. run always passes
                // response, so both name the same buffer and position.
                if (!TextUtils.isEmpty(permission)) {
                    OfflineService.model.groupManager.setGroupPermission(gri.getGid(),permission);
                }
                // Invites are raised only while paging forwards, and only for type 0 groups whose
                // permission value differs from the current user's moloKey.
                if(!getBackDirection) {
                    if (!OfflineService.model.selfManager.getUserInfo().getMoloKey().equals(permission) && gri.getType() == 0) {
                        // 群組邀請通知
                        OfflineService service = OfflineService.instance;
                        Log.d("ddd", "invite group notification!!!! start");
                        Intent intent = new Intent(service.getBaseContext(), MainActivity.class);
                        intent.putExtra("inviteGroupNotify", true);
                        intent.putExtra("roomid", gri.getGid());
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(service);
                        stackBuilder.addParentStack(MoloRoot.class);
                        stackBuilder.addNextIntent(intent);
                        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service);
                        notificationBuilder.setSmallIcon(R.drawable.icon_logo).setContentTitle(gri.getName())
                                .setTicker(service.getString(R.string.hint_group_invite))
                                .setContentText(service.getString(R.string.hint_group_invite)).setAutoCancel(true)
                                .setContentIntent(pendingIntent);
                        SettingConfig config = OfflineService.model.handlerDispatcher.dataStore;
                        Message message = new Message();
                        ((NotificationManager) OfflineService.instance.getSystemService("notification")).notify(0, notificationBuilder.build());
                        // Setting6 and Setting7 equal to "1" each trigger a sound manager message,
                        // 21007 and 21003 respectively. The second one carries Setting17 as an
                        // Integer, and both reuse the same Message object.
                        if (config.getSetting6().equals("1")) {
                            message.what = 21007;
                            OfflineService.model.soundManager.handleMessage(message);
                        }
                        if (config.getSetting7().equals("1")) {
                            message.what = 21003;
                            message.obj = new Object[]{Integer.valueOf(config.getSetting17())};
                            OfflineService.model.soundManager.handleMessage(message);
                        }
                    }
                }
                //群授權碼
                String authCode = String.valueOf(response.readLong());
                // String.valueOf of a long always gives digits, so this check passes for every
                // value; 0, for example, is stored as "0".
                if (!TextUtils.isEmpty(authCode)) {
                    gri.setAuthCode(authCode);
                }

                ChatManager chatManager = OfflineService.model.chatManager;
                ChatRoomState chatRoomState = chatManager.getChatRoom(gri.getGid());
                // roomType becomes 4 for type 1 groups and 2 otherwise. The name and roomInfo are
                // refreshed only for types 0, 1 and 2.
                if (chatRoomState != null) {
                    if (gri.getType() == 1)
                        chatRoomState.roomType = 4;
                    else
                        chatRoomState.roomType = 2;
                    if (gri.getType() == 0 || gri.getType() == 1 || gri.getType() == 2) {
                        //更新群名 圖片ST
                        chatRoomState.setRoomName(gri.getName());
                        chatRoomState.roomInfo = (GroupRoom) gri;
                    }
                    OfflineService.model.chatManager.updateChatRooms(new BaseChatRoom[]{chatRoomState});
                }



            // Saving happens inside this block, so every group except a final member-less one is
            // written here.
            OfflineService.getModel().groupManager.updateGroup(gri);

            // A group where no member ended in state 1 is queued in groupIds for flushGroupStates.
            // The list is then cleared so the next group starts empty.
            if(changedGroups.size() == 0){
                    groupIds.put(gri.getGid(),gri.getGid());
            }

            changedGroups.clear();

            // 當封包內只有一個群組時
            if (groupCount == 0) {
                break;
            }
            }
        }
    }

    /**
     * 解析群成員異動封包(群成員基本資訊 暱稱,大頭貼時戳,狀態改變時戳)
     */
    private void readNotifyMembers(PacketBuffer packetBuffer, int initNumber) {

        long currentTime = 0;

        // Member record order here: gid, 2-byte length (skipped), moloKey, nickname, icon stamp,
        // state byte, change time. The gid comes before the skip, unlike the member records in
        // readGroupList.
        for (int memberNum = initNumber; memberNum != 0; --memberNum) {

            String gid = packetBuffer.readString();
            if (gid == null) {
                currentTime = System.currentTimeMillis();
            }

            //skip size of this record
            packetBuffer.seek(packetBuffer.getPosition() + 2);

            // When no group is found, groupType stays 0, so the non-type-1 rule (5 becomes 0)
            // applies.
            GroupRoom groupRoom = OfflineService.getModel().groupManager.getGroup(gid);
            byte groupType = 0;
            if (groupRoom != null)
                groupType = groupRoom.getType();

            // user's mk
            String getMoloKey = packetBuffer.readString();
            // 群暱稱
            String nickName = packetBuffer.readString();
            // 群大頭貼時戳
            long iconStamp = packetBuffer.readLong();
            // 狀態
            byte stateChange = packetBuffer.readByte();
            // 狀態改變時間
            long changeStateTime = packetBuffer.readLong();

            // An empty moloKey ends the whole run with a RuntimeException listing the record's
            // fields. run's finally block still clears the loading flag.
            if(TextUtils.isEmpty(getMoloKey)){
                throw new RuntimeException("initNumber:" + initNumber + " memberNum:" + memberNum + " gid:" + gid
                        + " 別名:" + nickName + " 頭貼ST:" + iconStamp + " 狀態改變ST:" + changeStateTime);
            }

            GroupManager.lastAction = "GroupSyncMission SplitNotifyMemberPackge";
            // Records for unknown members are still read, keeping the buffer aligned, but they are
            // otherwise ignored.
            BaseGroupMember ggm = OfflineService.getModel().groupManager.getGroupMember(gid, getMoloKey);
            if(ggm != null) {
                BaseChatUserInfo contact = ggm.getChatUserInfo();

                if (groupType == 1) {
                    if(stateChange == 0 || stateChange == 5)
                        stateChange = 1;
                } else {

                    if(stateChange == 5)
                        stateChange = 0;
                }
                ggm.setState(stateChange);

                // A changed state time resets the member's read range to 0..0. An unchanged time
                // keeps the existing range.
                if(changeStateTime != ggm.getChangeStateTime()){
                    ggm.setReadStart(0);
                    ggm.setReadEnd(0);
                }
                ggm.setChangeStateTime(changeStateTime);

                // 其他都是更新別名和頭貼

                contact.setName(nickName);

                // Same download rule as the stranger sync. iconTimes blocks a second request for
                // the same moloKey and stamp. GroupAvatarDownloadCallback moves the temp file over
                // the "G"+moloKey image on success.
                if(contact.getIcon() != iconStamp){
                    if (iconTimes.get(getMoloKey) == null||((Long) iconTimes.get(getMoloKey)).longValue() != iconStamp) {
                        iconTimes.put(getMoloKey, iconStamp);
                        String filePath = FileUtils.getImagePath(String.valueOf(OfflineService.model.selfManager.getUserInfo().getMoloid()), "G" + getMoloKey);
                        String tmpFilePath = FileUtils.getImagePath(String.valueOf(OfflineService.model.selfManager.getUserInfo().getMoloid()), "G" + getMoloKey + "_temp");
                        //生成檔案
                        File file = new File(filePath);
                        File tmpFile = new File(tmpFilePath);

                        //連線
                        MultipartBuilder multipartBuilder = FileTransferManager.buildProfileRequest(getMoloKey);
                        OfflineService.missionManager.runPostWithTimeout(new GroupAvatarDownloadCallback(this,tmpFile, file), "https://files.example/app/profile.php", tmpFilePath, multipartBuilder);
                    }
                }
                contact.setIcon(iconStamp);

                // Every member found here queues its gid for flushGroupStates, whatever its state.
                this.groupIds.put(gid,gid);

                // 跟自己有關 通知收到了
                if (getMoloKey.equals(OfflineService.model.selfManager.getUserInfo().getMoloKey())) {
                    // Same self-record rule as readGroupList: state 1 in a type 2 group reverts
                    // the group to type 0.
                    if (groupRoom.getType() == 2) {

                        if (ggm.getState() == 1) {
                            // 變回一般群組
                            groupRoom.setType((byte) 0);
                        }
                    }
                }

                // Same room type mapping as readGroupList: 4 for type 1 groups and 2 otherwise,
                // plus a name and roomInfo refresh for types 0 to 2.
                ChatRoomState chatRoomState = OfflineService.model.chatManager.getChatRoom(groupRoom.getGid());
                if (chatRoomState != null) {
                    if (groupRoom.getType() == 1)
                        chatRoomState.roomType = 4;
                    else
                        chatRoomState.roomType = 2;
                    if (groupRoom.getType() == 0 || groupRoom.getType() == 1 || groupRoom.getType() == 2) {
                        //更新群名 圖片ST
                        chatRoomState.setRoomName(groupRoom.getName());
                        chatRoomState.roomInfo = groupRoom;
                    }
                    OfflineService.model.chatManager.updateChatRooms(new BaseChatRoom[]{chatRoomState});
                }

                // The contact and the member are saved after all field changes for this record.
                OfflineService.getModel().chatManager.updateChatUserInfo(contact);


                OfflineService.getModel().groupManager.updateGroupMember(ggm);

            }



        }

    }

    private void flushGroupStates(){

        // For each queued group, looks for the current user's member record with state 4. Only
        // such a group is handled as kicked.
        Iterator iterator = groupIds.keySet().iterator();
        while (iterator.hasNext()) {
            String groupId = String.valueOf(iterator.next());
            boolean isKick = false;
            List ggms = OfflineService.model.groupManager.getGroupMembers(groupId);
            for (int i = 0; i < ggms.size(); i++) {
                // 是否被踢
                if (((ChatGroupMember) ggms.get(i)).getState() != 1
                        && ((ChatGroupMember) ggms.get(i)).getMoloKey().equals(OfflineService.model.selfManager.getUserInfo().getMoloKey())
                        && ((ChatGroupMember) ggms.get(i)).getState() == 4) {
                    isKick = true;
                }
            }
            if (isKick) {
                ChatManager chatModel = OfflineService.model.chatManager;
                // Only groups that have a chat room are changed. A roomType of 2 becomes 5, any
                // other roomType is kept, and the group is set to type 2 and saved.
                if (chatModel.containsChatRoom(groupId)) {
                    ChatRoomState roomState = chatModel.getChatRoom(groupId);
                    if(roomState.roomType == 2){
                        roomState.roomType = 5;
                    }
                    GroupRoom groupRoom = chatModel.host.groupManager.getGroup(groupId);
                    groupRoom.setType((byte) 2);
                    chatModel.host.groupManager.updateGroup(groupRoom);
                }
            }
        }
        // Cleared so the next completed sync flushes only groups touched since then.
        groupIds.clear();

    }

    @Override
    public final int getPriority() {
        return 10;
    }

    @Override
    public final void run() {
        boolean isNeedSignout = false;
        boolean removeLock = false;
        // Check-and-set of loading under the syncState monitor. This is a different flag from the
        // syncing flag GroupStrangeSyncMission uses, so the two missions do not block each other.
        synchronized(syncState) {
            if (syncState.loading) {
                removeLock = true;
            } else {
                syncState.loading = true;
                Log.i("GroupSyncMission","Group isSyncNotifyMission lock!");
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
            // Retries by resubmitting after 200 ms. The copy cycles until the current holder
            // clears loading.
            executor.submit(this);
            Log.i("GroupSyncMission", OfflineService.instance.getString(R.string.mission_Repeat));
        } else {
            // The finally block below releases loading on every path, including exceptions thrown
            // while reading the reply.
            try {

            // Read fresh on each run because the previous page may have advanced it.
            long pullTime = (Long) AppUtils.getPreference("GroupNotifyTime", 0l, Long.class);
            int pullCount = 0;
            // Backward paging sends the page size negated, -25 instead of 25.
            if(getBackDirection) {
                pullCount = -this.syncCount;
            }else{
                pullCount = this.syncCount;
            }

            Log.d("GroupSyncMission",OfflineService.instance.getString(R.string.get_clientTime)+ pullTime +" 同步數量:" + pullCount);

            this.notifyTime = pullTime;
            if (this.notifyTime == 0l) {
                this.notifyTime = 0l;
            }

            // Check time
            if(targetTime != (pullTime)) {
                // Request layout: two header bytes, the cursor time, then the signed page count.
                PacketBuffer request = new PacketBuffer();
                request.writeUnsignedByte(12);
                request.writeUnsignedByte(20);
                request.writeLong(this.notifyTime);
                request.writeInt(pullCount);
                response = null;
                // Sent without timeout arguments. If only a status arrives, response stays null
                // and the mission resubmits itself for the same page.
                RequestManager2.send(request, new GroupSyncCallback(this));
                awaitSignal();
                //request sent
                if (response != null) {
                    // After the 2-byte header come a length int, lastModify and an option byte.
                    // Bits 0 to 3 of that byte choose which sections follow, and the sections are
                    // read in bit order.
                    response.seek(2);

                    int pacLeng = response.readInt();

                    long lastModify = response.readLong();
                    byte changeGroupOpt = response.readByte();

                    int groupCount = 0;

                    // 當有改變群組狀態
                    if (AppUtils.isBitSet(changeGroupOpt, 0)) {
                        // 群組資訊基本封包(取得 1.群組名稱、2.群組組員、3.群成員基本資訊 暱稱,大頭貼時戳,狀態改變時戳)
                        groupCount = response.readInt();

                        // Bit 0 section: full group records parsed by readGroupList.
                        readGroupList(response, groupCount);
                    }
                    // 1-->Update Group Name && headIconStamp
                    if (AppUtils.isBitSet(changeGroupOpt, 1)) {

                        // Bit 1 section: for each group, gid, name, icon stamp, permission and
                        // auth code. The name and icon also update the GroupRoom held by an open
                        // chat room.
                        int groupCount2 = response.readInt();

                        for (int j = groupCount2; j != 0; --j) {

                            String gid = response.readString();
                            String groupName2 = response.readString();
                            long nowHeadIcon2 = response.readLong();

                            BaseGroup gri2 = OfflineService.model.groupManager.getGroup(gid);
                            if (gri2 != null) {
                                gri2.setName(groupName2);
                                gri2.setIcon(nowHeadIcon2);

                                ChatRoomState chatRoomState = OfflineService.model.chatManager.getChatRoom(gid);
                                if (chatRoomState != null) {
                                    GroupRoom groupRoom = (GroupRoom) chatRoomState.roomInfo;
                                    groupRoom.setName(groupName2);
                                    groupRoom.setIcon(nowHeadIcon2);
                                    OfflineService.model.chatManager.updateChatRooms(new BaseChatRoom[]{chatRoomState});
                                }
                            }
                            String permission = response.readString();
                            if (!TextUtils.isEmpty(permission)) {
                                OfflineService.model.groupManager.setGroupPermission(gid, permission);
                            }
                            //群授權碼
                            String authCode = String.valueOf(response.readLong());
                            if (gri2 != null && !TextUtils.isEmpty(authCode)) {
                                gri2.setAuthCode(authCode);
                            }
                            OfflineService.model.groupManager.updateGroup(gri2);
                        }
                    }

                    // 其他使用者造成更新
                    if (AppUtils.isBitSet(changeGroupOpt, 2)) {

                        // Bit 2 section: member changes caused by other users, parsed by
                        // readNotifyMembers.
                        int groupCount2 = response.readInt();

                        readNotifyMembers(response,  groupCount2);

                    }
                    // 設定推播
                    if(AppUtils.isBitSet(changeGroupOpt, 3)){
                        // Bit 3 section: for each group, a gid and a flags byte. Bit 0 of the
                        // flags sets whether messages notify, on both the group and its chat room.
                        int groupCount3 = response.readInt();
                        for (int i = groupCount3; i != 0; i--) {

                            String gid = response.readString();
                            byte needNotify = response.readByte();
                            BaseGroup gr = OfflineService.model.groupManager.getGroup(gid);
                            if(gr != null) {
                                gr.setNeedNotifyMsg(AppUtils.isBitSet(needNotify,0));
                                OfflineService.model.groupManager.updateGroup(gr);
                                // 更變 存到資料庫
                                ChatRoomState chatRoomState = OfflineService.model.chatManager.getChatRoom(gid);
                                if(chatRoomState != null) {
                                    chatRoomState.setNeedNotifyMsg(AppUtils.isBitSet(needNotify, 0));
                                    OfflineService.model.chatManager.updateChatRooms(new BaseChatRoom[]{chatRoomState});
                                }
                            }
                        }
                    }

                    // A non-zero length means the page carried data. The cursor advances to
                    // lastModify and the same instance is resubmitted for the next page.
                    if (pacLeng != 0) {
                        AppUtils.savePreference("GroupNotifyTime", lastModify, Long.class);
                        executor.submit(this);
                        Log.d("GroupSyncMission", OfflineService.instance.getString(R.string.group_before_sync_go_next)+lastModify);
                    }else{

                        // An empty page while paging backwards ends the backward pass. The cursor
                        // jumps to targetTime and forward direction is saved for later missions.
                        if(getBackDirection) {
                            getBackDirection = false;
                            AppUtils.savePreference("GroupNotifyTime", targetTime, Long.class);
                            AppUtils.savePreference("GroupNotifyGetBackDirection", getBackDirection, Boolean.class);
                            Log.d("GroupSyncMission", OfflineService.instance.getString(R.string.group_before_sync_complete) + targetTime);
                        }else {
                            // An empty forward page stores the server's lastModify, or targetTime
                            // when the server sends 0.
                            if(lastModify != 0l) {
                                AppUtils.savePreference("GroupNotifyTime", lastModify, Long.class);
                                Log.d("GroupSyncMission", OfflineService.instance.getString(R.string.group_sync_complete) + lastModify);
                            }else{
                                AppUtils.savePreference("GroupNotifyTime", targetTime, Long.class);
                                Log.d("GroupSyncMission", OfflineService.instance.getString(R.string.group_sync_complete) + targetTime);
                            }
                        }
                        isNeedSignout = true;
                    }
                    //更新群組UI訊息
                    OfflineService.model.postMessage(MessageFactory.createMessage(10055));



                } else {
                    // 沒訊息回傳
                    executor.submit(this);
                }
            }else {
                // Already at targetTime, so nothing is requested. A pending backward direction is
                // saved as finished, while the in-memory getBackDirection keeps its value.
                isNeedSignout = true;
                if(getBackDirection) {
                    AppUtils.savePreference("GroupNotifyGetBackDirection", false, Boolean.class);
                }
                Log.d("GroupSyncMission", OfflineService.instance.getString(R.string.group_sync_done));
            }

            // Runs only when syncing completes. groupIds has accumulated across every page,
            // because the same instance is the one resubmitted.
            if (isNeedSignout) {
                OfflineService.instance.getCoreService().notifySync();
                OfflineService.instance.getCoreService().notifyBackground();

                // 當同步結束後更新群狀態
                flushGroupStates();
            }
            } finally {
            // Releases loading so a resubmitted or waiting mission can take it.
            synchronized(syncState) {
            syncState.loading = false;
                Log.i("GroupSyncMission","Group isSyncNotifyMission unlock!");
            }
            }
        }
    }
}
