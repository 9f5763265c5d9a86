/*
 * Brings one cached user's friend data up to a target sync time by asking the server for changes
 * since the local sync time and applying the reply. run first checks the shared queue's syncing
 * flag and the user's isSync flag. If either is set, it pauses 100 ms and requeues itself on the
 * executor; otherwise it claims the user. It then sends the request with a SyncCallback, blocks
 * until that callback signals, and decodes the packet: field groups flagged in a bitmask, then a
 * notify byte. The changes go to the friend manager, the database, contacts, chat rooms and cached
 * head images, and the user is removed from the queue's pending list, with list-wide syncs started
 * once that list empties.
 */
package gs.molo.moloapp.friendsync;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseContact;
import gs.molo.moloapp.database.BaseUser;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.task.PrioritizedTask;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import molo.DataStructure.ChatRoomState;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.util.MoloUtils;
import molo.ser.model.MoloUser;

public final class FriendSyncMission extends PrioritizedTask
{
    /**
     * Shared with SyncCallback, which also submits this mission here when the request ends without
     * a packet.
     */
    ExecutorService executor;
    /**
     * Set by SyncCallback.onEvent before waiters are signalled, and read once awaitSignal returns.
     */
    PacketBuffer reply;
    private final String tag = "FriendSyncMission";
    /**
     * Its syncing flag defers this mission, and its friends list holds the users still awaiting
     * sync; the size of that list is reported as login progress.
     */
    private molo.favorite.FriendManager syncQueue;
    /**
     * The sync time the user must reach; if the local sync time is already at or past it, run
     * sends no request.
     */
    private final long targetSyncTime;
    private final MoloUser player;

    public FriendSyncMission(long targetSyncTime, MoloUser player, molo.favorite.FriendManager syncQueue, ExecutorService executor)
    {
        this.targetSyncTime = targetSyncTime;
        this.player = player;
        this.syncQueue = syncQueue;
        this.executor = executor;
    }

    @Override
    public final int getPriority()
    {
        return 10;
    }

    @Override
    public final void run()
    {
        // Becomes true when a queue-wide sync or another mission for the same user is running; in
        // either case this run must leave the user alone.
        boolean isSyncing = false;
        if(player == null)
            return;

            synchronized (syncQueue)
            {
                if (syncQueue.syncing == true) {
                    isSyncing = true;
                }
            }


        //只有在沒有其他同步進行時才鎖定此moloUser
        if(!isSyncing)
        {
            // The check and the set happen under one lock on the user, so two missions for the
            // same user cannot both claim it.
            synchronized (player) {
                if (player.isSync == true) {
                    isSyncing = true;
                } else {
                    player.isSync = true;
                }
            }
        }



            //同步中重等待
            if (isSyncing)
            {
                try {
                    // Back-off before requeueing; the run returns without touching isSync because
                    // it never set it.
                    Thread.sleep(100);
                } catch (Exception e) {

                }
                executor.submit(this);
                return;
            }

        long currentSyncTime = player.getSyncTime();
        Log.i(tag, "currentSyncTime:" + currentSyncTime + "  destTime:" + targetSyncTime);

        //本地同步時間落後時，重新下載同步資料
        if (currentSyncTime < targetSyncTime) {
            //request player data
            PacketBuffer request = new PacketBuffer();
            // The request is two single bytes, the player id narrowed to an int, then the local
            // sync time, so the server can return only newer changes.
            request.writeUnsignedByte(10);
            request.writeUnsignedByte(0);
            request.writeInt((int) player.getPlayerID());
            request.writeLong(currentSyncTime);
            // The callback either fills reply or requeues this mission, and then signals; the
            // awaitSignal just after blocks this thread until that happens.
            RequestManager2.send(request, new SyncCallback(this));

            //wait for callback
            awaitSignal();

            // If the request ended through onStatus with no earlier packet, reply is still null
            // and the mission is already queued again, so this run only releases its claim at the
            // end.
            if ( reply != null)
            {
                // Skips the first two bytes; the byte after them selects the outcome: 1 carries
                // changed fields and 0 means nothing changed.
                reply.seek(2);

                byte subop = reply.readByte();

                switch (subop) {
                    case 1: //update player data
                        //skip the leading int field
                        reply.readInt();
                        // The server's sync time for this change set; it is applied at the end,
                        // and only if it moves the local time forward.
                        long syncTime = reply.readLong();
                        // Each set bit from 0 to 7 means one field group follows, in bit order;
                        // the buffer is read sequentially, so the reads below must keep this order
                        // or later fields are misread.
                        byte bitmask = reply.readByte();
                        synchronized (player)
                        {
                            if (AppUtils.isBitSet(bitmask, 0)) {
                                byte relationType = reply.readByte();
                                long fMoloid = reply.readLong();
                                String fMoloKey = reply.readString();
                                String fChatroomKey = reply.readString();
                                long addFriendTime = reply.readLong();
                                String intro = reply.readString();
                                byte addBy = reply.readByte();

                                addFriendTime = MoloUtils.fileTimeToUnix(addFriendTime);
                                long curAddFriendTime = player.getAddFriendTime();
                                // True only when the received time is newer and is not exactly two
                                // days (172,800,000 ms) after the stored time; e.g. stored 1,000
                                // and received 172,801,000 gives false, while received 5,000 gives
                                // true.
                                boolean needRelationUpdate = addFriendTime > curAddFriendTime && addFriendTime != curAddFriendTime + (24 * 60 * 60 * 1000) * 2;
                                boolean becameFriend = false;

                                // Set before the switch so that the lookups in case 2 use the
                                // server's moloid.
                                player.setMoloid(fMoloid);

                                //從黑名單放回好友
                                if (relationType != 3 && player.getRelationType() == 3)
                                {
                                    // Moving out of relation 3 puts the user back into the friend
                                    // list.
                                    OfflineService.getModel().friendManager.addFriendsFromList(Arrays.asList(player));
                                }

                                switch (relationType) {
                                    case 1:
                                        // Only a change into relation 1 counts as becoming a
                                        // friend; a reply for a user who is already a friend
                                        // leaves becameFriend false.
                                        if (player.getRelationType() != 1)
                                            becameFriend = true;
                                        break;
                                    case 2:
                                    {
                                        player.setAddBy(addBy);
                                        player.setIntro(intro);
                                        FriendManager friendManager = OfflineService.getModel().friendManager;
                                        long moloid = player.getMoloid();
                                        // Updates the cached user with this moloid rather than
                                        // this object, lets the manager apply the change, and sets
                                        // that user's chat room state to 1 if the room exists.
                                        MoloUser invited = friendManager.getPlayerByMoloId(moloid);
                                        if (invited != null)
                                        {
                                            synchronized (invited) {
                                                invited.setRelationType(2);
                                            }
                                            Log.d("PlayerRelation", "好友關係變動，來自inviteFriendAdd單筆 moloid:" + moloid);
                                            friendManager.applyRelationChange(invited);

                                            ChatRoomState room = friendManager.host.chatManager.getChatRoom(invited.getChatroomKey());
                                            if (room != null)
                                                room.state = 1;
                                        }
                                        break;
                                    }
                                    case 3:
                                        //加入黑名單
                                        OfflineService.getModel().friendManager.setFriendsFromList(Arrays.asList(player.getMoloKey()));

                                        break;
                                    case 4:
                                    {
                                        BaseContact c = null;
                                        // The old contact is looked up only when both its country
                                        // code and phone are non-zero, and its friend flag is
                                        // cleared before the fields below are wiped, since the
                                        // lookup needs the old phone.
                                        if (player.getCountryCode() != 0 && player.getPhoneNumber() != 0l)
                                        {
                                            c = OfflineService.getModel().friendManager.getContact(player.getCountryCode(), player.getPhoneNumber());
                                        }

                                        if (c != null)
                                        {
                                            synchronized (c) {
                                                c.setIsFriend(false);
                                            }
                                            OfflineService.getModel().friendManager.insertContact(new BaseContact[]{c});
                                        }

                                        //更新moloid資訊
                                        player.setMoloid(0l);
                                        player.setMoloKey("");
                                        player.setCustomName("");
                                        player.setIsFavorite(false);
                                        player.setCountryCode(0);
                                        player.setPhoneNumber(0l);
                                    }
                                    break;
                                }

                                //數值有調整
                                if (player.getRelationType() != relationType)
                                {
                                    // Undoes the old membership according to the previous
                                    // relation: removal from friends for 1 or from invitations for
                                    // 2, or re-adding when leaving 3; this reads the old value, so
                                    // the setter must come later.
                                    switch (player.getRelationType())
                                    {
                                        case 1:
                                            OfflineService.getModel().friendManager.removeFriend(player);
                                            break;
                                        case 2:
                                            OfflineService.getModel().friendManager.removeInvitedFriend(player);
                                            break;
                                        case 3:
                                            OfflineService.getModel().friendManager.addFriendsFromList(Arrays.asList(player));
                                            break;
                                    }
                                }

                                //數值調整放置最後
                                player.setRelationType(relationType);
                                // Key and chat room key are taken from the reply even after
                                // relation 4 blanked the key above.
                                player.setMoloKey(fMoloKey);
                                player.setChatroomKey(fChatroomKey);
                                //好友邀請時間更新影響相關狀態處理
                                if (needRelationUpdate) player.setAddFriendTime(addFriendTime);

                                if (becameFriend)
                                {
                                    // E.g. a new friend is added with key 0 when
                                    // needRelationUpdate is true, and with key 1 otherwise.
                                    int key = 1;
                                    if (needRelationUpdate)
                                        key = 0;

                                    OfflineService.getModel().friendManager.addFriend(key, player);

                                }
                            }
                            if (AppUtils.isBitSet(bitmask, 1)) {
                                // Name, alias and status are each stored on the user and then
                                // pushed to the friend manager, keyed by moloid.
                                player.setName(reply.readString());
                                OfflineService.getModel().friendManager.setPlayerName(player.getMoloid(), player.getName());
                            }
                            if (AppUtils.isBitSet(bitmask, 2)) {
                                player.setCustomName(reply.readString());
                                OfflineService.getModel().friendManager.setFriendAlias(0, player.getMoloid(), player.getCustomName());
                            }
                            if (AppUtils.isBitSet(bitmask, 3)) {
                                player.setStatus(reply.readString());
                                OfflineService.getModel().friendManager.setPlayerStatus(player.getMoloid(), player.getStatus());
                            }
                            if (AppUtils.isBitSet(bitmask, 4)) {
                                long headCT = reply.readLong();
                                player.setHeadCT(headCT);
                                FileUtils.getImagePath(player.getMoloid(), player.getMoloid());
                                FriendManager friendManager = OfflineService.getModel().friendManager;
                                long moloid = player.getMoloid();
                                // The cached user with the same moloid gets the same headCT, so
                                // both objects agree on the image version.
                                MoloUser cachedPlayer = friendManager.host.friendManager.getPlayerByMoloId(moloid);
                                if (cachedPlayer != null) {
                                    cachedPlayer.setHeadCT(headCT);
                                }

                                // Both the small and the "_big" cached images are deleted in
                                // either branch; a zero headCT means there is no picture, so a
                                // timed count is posted instead of a download.
                                if (headCT == 0L) {
                                    //頭像已移除，刪除快取頭像
                                    File headFile = new File(DataManager.userDataDir + "person/" + moloid + "/" + moloid);
                                    if (headFile.exists()) {
                                        headFile.delete();
                                    }

                                    headFile = new File(DataManager.userDataDir + "person/" + moloid + "/" + moloid + "_big");
                                    if (headFile.exists()) {
                                        headFile.delete();
                                    }

                                    OfflineService.instance.getCoreService().postTimedCount(0, moloid);
                                } else {
                                    //頭像已更新，刪除快取頭像後重取頭像
                                    File headFile = new File(DataManager.userDataDir + "person/" + moloid + "/" + moloid);
                                    if (headFile.exists()) {
                                        headFile.delete();
                                    }

                                    headFile = new File(DataManager.userDataDir + "person/" + moloid + "/" + moloid + "_big");
                                    if (headFile.exists()) {
                                        headFile.delete();
                                    }

                                    // No new download is started while one keyed "moloid_moloid"
                                    // is active; the cached user's key is passed when it is known,
                                    // and an empty string otherwise.
                                    if (OfflineService.getModel().fileTransferManager.activeDownloads.get(moloid + "_" + moloid) == null) {
                                        if (cachedPlayer == null)
                                        {

                                            OfflineService.getRecord().downloadProfileIfMissing(0, moloid, "");

                                        }
                                        else
                                        {

                                            OfflineService.getRecord().downloadProfileIfMissing(0, moloid, cachedPlayer.getMoloKey());
                                        }
                                    }
                                }
                            }

                            if (AppUtils.isBitSet(bitmask, 5)) {
                                player.setClassID(reply.readInt());
                            }
                            if (AppUtils.isBitSet(bitmask, 6)) {
                                player.setIsFavorite(reply.readByte() != 0);
                            }
                            if (AppUtils.isBitSet(bitmask, 7)) {
                                // The country code is read as a 16-bit char and the phone as a
                                // 48-bit number.
                                char countryCodeID = reply.readChar();
                                long phoneNumber = reply.readInt48();
                                boolean isFriend = false;
                                BaseContact c = null;
                                // If either value is non-zero, the matching contact is marked as a
                                // friend; if both are zero, the phone was removed, so the previous
                                // contact (looked up only when its code and phone are both
                                // non-zero) is unmarked instead.
                                if (countryCodeID != 0 || phoneNumber != 0L) {
                                    isFriend = true;
                                    c = OfflineService.getModel().friendManager.getContact(countryCodeID, phoneNumber);
                                }
                                else
                                {
                                    //手機號碼已移除，取消原聯絡人的好友標記
                                    if(player.getCountryCode() != 0 && player.getPhoneNumber() != 0l)
                                    {
                                        c = OfflineService.getModel().friendManager.getContact(player.getCountryCode(), player.getPhoneNumber());
                                    }
                                }

                                if (c != null)
                                {
                                    synchronized (c) {
                                        c.setIsFriend(isFriend);
                                    }

                                    OfflineService.getModel().friendManager.insertContact(new BaseContact[]{c});

                                }

                                // Stored only after the lookup above, because the removal branch
                                // needs the old values.
                                player.setCountryCode(countryCodeID);
                                player.setPhoneNumber(phoneNumber);
                            }
                        }
                        // The notify byte follows the field groups whatever the bitmask held; when
                        // its bit 0 is set, one notify-mode byte follows.
                        byte notify = reply.readByte();

                        if (notify > 0)
                        {
                            if(AppUtils.isBitSet(notify, 0))
                            {
                                byte notifyMode = reply.readByte();
                                String chatroomKey = player.getChatroomKey();
                                boolean isNotify = AppUtils.isBitSet(notifyMode, 0);
                                 // The room notify setting is changed only when the flag actually
                                 // differs.
                                 if(player.getNeedNotifyMsg() != isNotify)
                                 {
                                     player.setNeedNotifyMsg(isNotify);

                                     OfflineService.getModel().chatManager.setRoomNotify(chatroomKey, isNotify);

                                 }
                            }
                        }

                        synchronized (player)
                        {
                            // The sync time never moves backwards, e.g. local 500 and reply 400
                            // keeps 500.
                            if (player.getSyncTime() < syncTime)
                                player.setSyncTime(syncTime);
                        }
                        break;
                    case 0: //no update, mark as synced up to the notify time
                        synchronized (player) {
                            // Nothing changed, so the local sync time jumps to the notify update
                            // time, which makes the removal check below pass.
                            player.setSyncTime(player.getNotifyUpdateTime());

                        }
                        break;
                    default:
                        break;
                }
                //update db
                FriendManager friendManager = OfflineService.getModel().friendManager;
                // For every subop, including unknown ones, the user is saved and its group info
                // refreshed.
                friendManager.updatePlayers(new BaseUser[]{player});

                OfflineService.model.groupManager.refreshUserInfo(player.getMoloKey());

                boolean isEmpty;
                molo.favorite.FriendManager queue = this.syncQueue;
                MoloUser updatePlayer = player;
                Log.i("FRIEND_MSG_TEST", "updatePlayerList.size:" + queue.friends.size());
                // The user leaves the pending list in both branches; the else branch only logs the
                // player id when its sync time is still behind its notify time, and isEmpty is
                // taken inside the lock so it matches the size reported as progress.
                synchronized (queue.friends) {
                    if (updatePlayer.getSyncTime() >= updatePlayer.getNotifyUpdateTime()) {
                        queue.friends.remove(updatePlayer);
                    } else {
                        Log.i("FRIEND_MSG_TEST", "error:" + updatePlayer.getPlayerID());
                        queue.friends.remove(updatePlayer);
                    }

                    Log.i("FRIEND_MSG_TEST", "updatePlayerList.size:" + queue.friends.size());
                    isEmpty = queue.friends.size() == 0;
                    OfflineService.getModel().loginHandler.updateProgress(queue.friends.size());
                }

                if (isEmpty == true)
                {
                    Log.d("molo.Sync", "待加入好友同步完畢");
                    // When the last pending user is done, the list-wide sync is chosen by this
                    // user's relation: the friend list for 1, the pending list for 2, and none
                    // otherwise.
                    switch (player.getRelationType())
                    {

                        case 1:
                            OfflineService.getModel().friendManager.syncFriendList();
                            break;
                        case 2:
                            OfflineService.getModel().friendManager.syncPendingList();
                            break;
                    }

                    OfflineService.getModel().loginHandler.setNotifyEnabled(false);
                    OfflineService.getModel().chatManager.checkMsgSync(OfflineService.getModel().selfManager.getUserInfo().lastMsgST);

                }

                ArrayList tempList = new ArrayList();
                // A one-element list holding this moloid, used for the per-user sync chosen by
                // relation.
                tempList.add(Long.valueOf(player.getMoloid()));
                switch (player.getRelationType())
                {

                    case 1:
                        OfflineService.getModel().friendManager.syncNewFriends(tempList);
                        break;

                    case 2:
                        OfflineService.getModel().friendManager.syncPendingFriends(tempList);
                        break;
                }

                // Runs for every processed reply, whatever the relation.
                OfflineService.getModel().friendManager.syncAll();


                switch (player.getRelationType())
                {
                    case 2:
                        OfflineService.getModel();
                        // For relation 2, dispatches a message carrying the moloid and refreshes
                        // the friend manager.
                        DataManager.dispatchMessage(MessageFactory.createMessage(10054, Long.valueOf(player.getMoloid())));
                        OfflineService.model.friendManager.refresh();


                    default:


                        break;
                }

            }
        }

        // Clears the claim, whether or not a request was needed or a reply arrived; runs that
        // found the user busy returned before this point.
        synchronized (player) {
            player.isSync = false;
        }
    }
}
