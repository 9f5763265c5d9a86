/*
 * Tracks one outstanding group command in pendingCommand and decodes the server's reply to it.
 * Request methods record the command code before sending. The shared handleResponse later switches
 * on whatever code is stored when the reply arrives. Group-list replies are walked by
 * parseGroupList and parseMemberList, which call each other in turn: one group record, then its
 * members, then the next group. Each group is stored along with its members' state and chat user
 * info. Group syncs run on a ten-thread executor as mission objects, and each mission is given
 * this manager.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.database.BaseGroup;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.group.mission.GroupStrangeSyncMission;
import gs.molo.moloapp.group.mission.GroupSyncMission;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import molo.DataStructure.ChatRoomState;
import molo.appr.OfflineService;
import molo.appr.R;

public final class GroupManager2 {
    /**
     * Holds the code of the last command sent, and starts at -1 before any request sets it.
     * handleResponse chooses its decoding branch from this value, so it must be set before the
     * matching reply is handled.
     */
    int pendingCommand;
    public boolean loading;
    public boolean syncing;
    /**
     * A pool of ten threads shared by every mission; each mission also receives this same
     * executor.
     */
    public ExecutorService executor;

    public GroupManager2() {
        pendingCommand = -1;
        loading = false;
        syncing = false;
        executor = Executors.newFixedThreadPool(10);
    }

    /**
     * Reads the group record at the buffer's current position and stores it, then hands off to
     * parseMemberList. The count parameter is the number of group records still to read, including
     * this one. A count of 0 or less reads nothing. handleResponse passes 1, so one reply yields
     * one group.
     */
    private void parseGroupList(PacketBuffer v, int count) {
        if (count > 0) {
            // Two bytes are skipped before each group record. The record then holds the gid
            // string, type byte, name string, icon long and member-count int.
            v.seek(v.getPosition() + 2);
            String gid = v.readString();
            byte groupType = v.readByte();
            String groupName = v.readString();
            long groupIcon = v.readLong();
            int groupSize = v.readInt();

            BaseGroup entity = new BaseGroup();
            entity.setGid(gid);
            entity.setType(groupType);
            entity.setName(groupName);
            entity.setIcon(groupIcon);
            entity.setMemberCount(groupSize);
            // Newly stored groups have message notifications turned on.
            entity.setNeedNotifyMsg(true);
            OfflineService.getModel().groupManager.host.database.addGroup(entity);

            // Type 0 groups get their profile image saved. Type 1 groups get a notice sent and a
            // named notification for their gid. Any other type gets neither.
            if (groupType == 0) {
                GroupManager.saveProfileImage(gid);
            } else if (groupType == 1) {
                OfflineService.injector.getController(MessageController.class);
                MessageController.sendNotice(gid);
                OfflineService.injector.getGroupNotifier().notifyNamed(gid, true);
            }

            Log.d("debug", "第 " + count + " 個群組");
            Log.d("debug", "群組ID:" + gid);
            Log.d("debug", "種類:" + groupType);
            Log.d("debug", "群組名稱:" + groupName);
            Log.d("debug", "群組頭貼ST:" + groupIcon);
            Log.d("debug", "人數:" + groupSize);
            Log.d("debug", "訊息提醒:true");

            // After the decrement, count is the number of groups left after this one. Example:
            // with count 1 and groupSize 3, parseMemberList(v, 3, 0, …) reads three members and
            // then stops. With groupSize 0 and count 0, nothing more is read and no separator is
            // logged.
            count--;
            if (groupSize > 0 || count > 0) {
                parseMemberList(v, groupSize, count, gid, groupType);
            }
        }
    }

    /**
     * Reads the given number of member records for group gid. If nextCount is non-zero, it then
     * parses the next group record. A reply with several groups is therefore handled by
     * alternating between the two methods, and the recursion goes one level deeper for each group.
     */
    private void parseMemberList(PacketBuffer v, int remaining, int nextCount, String gid, int groupType) {
        while (remaining != 0) {
            // Each member record also starts with two skipped bytes. It then holds the member id,
            // nickname, icon long, state byte and state-change time.
            v.seek(v.getPosition() + 2);
            String memberMid = v.readString();
            String nickName = v.readString();
            long moloImage = v.readLong();
            byte state = v.readByte();
            long stateST = v.readLong();

            GroupManager.lastAction = "GroupManager SplitMemberPackge";

            // The member and its chat user info are fetched by gid and member id, changed in place
            // below, and then written back through the model's managers.
            BaseGroupMember member = OfflineService.model.groupManager.getGroupMember(gid, memberMid);
            BaseChatUserInfo userInfo = member.getChatUserInfo();

            // The state is normalised by group type. In type 1 groups, states 0 and 5 become 1; in
            // other groups, state 5 becomes 0. Example: a received state of 5 is stored as 1 in a
            // type 1 group and as 0 in a type 0 group. Other states are stored as received.
            if (groupType == 1) {
                if (state == 0 || state == 5) {
                    state = 1;
                }
            } else if (state == 5) {
                state = 0;
            }

            member.setState(state);
            member.setChangeStateTime(stateST);

            userInfo.setName(nickName);
            userInfo.setIcon(moloImage);

            OfflineService.getModel().chatManager.updateChatUserInfo(userInfo);
            OfflineService.getModel().groupManager.updateGroupMember(member);

            Log.d("debug", "moLoKey:" + memberMid);
            Log.d("debug", "別名:" + nickName);
            Log.d("debug", "頭貼ST:" + moloImage);
            Log.d("debug", "狀態:" + state);
            Log.d("debug", "狀態改變ST:" + stateST);

            remaining--;
        }

        Log.d("debug", "---------------------------------------------------------------");
        // The next group is parsed only when more are expected. The read position is already past
        // the last member, so group and member records must follow each other back to back.
        if (nextCount != 0) {
            parseGroupList(v, nextCount);
        }
    }

    // Handles the reply to the command stored in pendingCommand
    void handleResponse(PacketBuffer buffer, Object[] args) {
        // The result byte sits at absolute offset 2 for most commands. For 13005 and 13006, one
        // more byte is skipped first, so their result is read at offset 3. A result of 0 means
        // failure and is followed by a reason string. A result of 1 means success. Any other value
        // is ignored.
        buffer.seek(2);
        switch (pendingCommand) {
            case 13001:
                switch (buffer.readByte()) {
                    case 0:
                        Log.d("debug", "{12,2,0} 失敗:" + buffer.readString());
                        OfflineService.injector.getGroupNotifier().notifyState(false);
                        break;
                    case 1:
                        Log.d("debug", "{12,2,1} 成功");
                        OfflineService.injector.getGroupNotifier().notifyState(true);
                        // The success state is sent to the notifier before the group list in the
                        // rest of the buffer is parsed.
                        parseGroupList(buffer, 1);
                        break;
                    default:
                        break;
                }
                break;
            case 13003:
                switch (buffer.readByte()) {
                    case 0:
                        Log.d("debug", "{12,1,0} 失敗:" + buffer.readString());
                        // 13003 reports only failures to the notifier, using the name "0". On
                        // success it only parses the single group record.
                        OfflineService.injector.getGroupNotifier().notifyNamed("0", false);
                        break;
                    case 1:
                        Log.d("debug", "{12,1,1} 成功");
                        parseGroupList(buffer, 1);
                        break;
                    default:
                        break;
                }
                break;
            case 13004:
                switch (buffer.readByte()) {
                    case 0:
                        Log.d("debug", "{12,3,0} 失敗:" + buffer.readString());
                        OfflineService.injector.getGroupNotifier().notifyToggle(false);
                        break;
                    case 1:
                        Log.d("debug", "{12,3,1} 成功");
                        OfflineService.injector.getGroupNotifier().notifyToggle(true);
                        break;
                    default:
                        break;
                }
                break;
            // 13005 only logs its result; it makes no notifier or UI call.
            case 13005:
                buffer.seek(buffer.getPosition() + 1);
                switch (buffer.readByte()) {
                    case 0:
                        Log.d("debug", "{12,5,1,0} 失敗:" + buffer.readString());
                        break;
                    case 1:
                        Log.d("debug", "{12,5,1,1} 成功");
                        break;
                    default:
                        break;
                }
                break;
            case 13006:
                buffer.seek(buffer.getPosition() + 1);
                switch (buffer.readByte()) {
                    case 0:
                        Log.d("debug", "{12,5,2,0} 失敗:" + buffer.readString());
                        OfflineService.injector.getGroupNotifier().notifyToggle(false);
                        break;
                    case 1:
                        Log.d("debug", "{12,5,2,1} 成功");
                        OfflineService.injector.getGroupNotifier().notifyToggle(true);
                        break;
                    default:
                        break;
                }
                break;
            case 13007:
                switch (buffer.readByte()) {
                    case 0:
                        Log.d("debug", "{12,11,0} 失敗:" + buffer.readString());
                        OfflineService.injector.getGroupNotifier().notifyFlag(false);
                        // Besides the notifier flag, a localized invite-failed or invite-succeeded
                        // title is posted through the core service.
                        OfflineService.instance.getCoreService().postTitle(OfflineService.instance.getString(R.string.group_member_invite_failed));
                        break;
                    case 1:
                        Log.d("debug", "{12,11,1} 成功");
                        OfflineService.injector.getGroupNotifier().notifyFlag(true);
                        OfflineService.instance.getCoreService().postTitle(OfflineService.instance.getString(R.string.group_member_invite_success));
                        break;
                    default:
                        break;
                }
                break;
            case 13008:
                switch (buffer.readByte()) {
                    // 13008 acts only on success: it deletes the group whose id is args[0] and
                    // resets the chat room with the same id. A result of 0 is neither logged nor
                    // reported.
                    case 1:
                        Log.d("debug", "{12,17,1} 成功");
                        OfflineService.instance.getCoreService().postFlag(true);
                        OfflineService.model.groupManager.deleteGroup(String.valueOf(args[0]));
                        OfflineService.getModel().chatManager.resetRoom(String.valueOf(args[0]));
                        break;
                    default:
                        break;
                }
                break;
            case 13009:
                switch (buffer.readByte()) {
                    case 0:
                        Log.d("debug", "{12,18,0} 失敗:" + buffer.readString());
                        // The result reaches the notifier wrapped in a one-element Boolean array.
                        OfflineService.injector.getGroupNotifier().notifyData(new Object[]{Boolean.valueOf(false)});
                        break;
                    case 1:
                        Log.d("debug", "{12,18,1} 成功");
                        OfflineService.injector.getGroupNotifier().notifyData(new Object[]{Boolean.valueOf(true)});
                        break;
                    default:
                        break;
                }
                break;
            case 13010:
                switch (buffer.readByte()) {
                    case 0:
                        Log.d("debug", "{12,16,0} 失敗:" + buffer.readString());
                        OfflineService.instance.getCoreService().postTitle(OfflineService.instance.getString(R.string.hint_Disconnect2));
                        break;
                    case 1:
                        Log.d("debug", "{12,16,1} 成功");
                        // On success, args[1] must be a Byte. A value of 2 posts the failed-reply
                        // title. A value of 1 posts the success title and changes the args[0] room
                        // from type 5 to type 2. Other values post nothing.
                        if (((Byte) args[1]).byteValue() == 2) {
                            OfflineService.instance.getCoreService().postTitle(OfflineService.instance.getString(R.string.respone_group_failed));
                            break;
                        }
                        if (((Byte) args[1]).byteValue() == 1) {
                            OfflineService.instance.getCoreService().postTitle(OfflineService.instance.getString(R.string.respone_group_success));
                            ChatRoomState room = OfflineService.model.chatManager.getChatRoom(String.valueOf(args[0]));
                            // Only rooms of type 5 are changed; a room of any other type keeps its
                            // type.
                            if (room.roomType == 5) {
                                room.roomType = 2;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                Log.d("debug", "default");
                break;
        }
    }

    public final void loadGroupDetails(long groupId) {
        // The mission runs asynchronously on the pool and receives both the shared executor and
        // this manager; nothing here waits for it to finish.
        executor.execute(new GroupSyncMission(groupId, executor, this));
    }

    public final void setMemberState(String memberId, long count) {
        // Builds a packet of bytes 12, 5, 2, followed by the length-prefixed memberId and count as
        // a long. It is sent with a 10000 timeout, and its reply is decoded by the 13006 branch of
        // handleResponse.
        PacketBuffer v = new PacketBuffer();
        v.writeUnsignedByte(12);
        v.writeUnsignedByte(5);
        v.writeUnsignedByte(2);
        v.writeLengthPrefixedString(memberId);
        v.writeLong(count);
        // This is set before sending so that a reply arriving later is matched to this command.
        pendingCommand = 13006;
        RequestManager2.send(v, new RetryForwardHandler(this), 10000, true);
    }

    public final void loadGroupMembers(long groupId) {
        // Like loadGroupDetails, this queues a mission that receives the shared executor and this
        // manager, and returns without waiting.
        executor.execute(new GroupStrangeSyncMission(groupId, executor, this));
    }
}
