/*
 * Keeps in-memory views of chat groups and their members in front of host.database, and turns
 * group messages into server requests and local replies. Members are cached as ChatGroupMember
 * under "gid_moloKey" keys, and groups as GroupRoom under their gid. The update and delete methods
 * write the database first and then evict the entry, so the next read rebuilds it. handleMessage
 * does one of three things: it builds a type-12 packet and sends it through RequestManager2 with a
 * handler bound to OfflineService.instance.groupManager, it answers a query with a reply message,
 * or it edits a friend-selection state held in three lists. A second set of lists tracks which
 * group members are friends and which are pending.
 */
package gs.molo.moloapp.model;

import android.os.Message;
import android.text.TextUtils;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BDataBase;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.database.BaseGroup;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import molo.util.AppConfig;
import molo.appr.OfflineService;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;
import molo.core.task.callback.ResultCallback;

public final class GroupManager extends ModelBase {
    /**
     * Context text set just before calls to getGroupMember. It is appended to the exception that
     * getGroupMember throws for an empty key, to show which path made the call.
     */
    public static String lastAction = "";

    /**
     * Keys picked in the friend selection by messages 13053 and 13054. Additions skip keys that
     * are already present.
     */
    private List selectedKeys = new ArrayList();
    /**
     * Keys of loaded friends that are not picked. Message 13050 fills it with every friend, and
     * picking a key moves it out.
     */
    private List excludedKeys = new ArrayList();
    /**
     * ChatGroupMember objects for each real friend, loaded by 13050. Both key lists are resolved
     * against this list.
     */
    private List allMembers = new ArrayList();
    /**
     * Keys of group members marked as friends by markMemberAsFriend. updateFriendStatus removes
     * keys that match a group member.
     */
    private List friendKeys = new ArrayList();
    /**
     * Keys passed to updateFriendStatus that match no entry in groupMembers.
     */
    private List pendingKeys = new ArrayList();
    /**
     * Members given to setMemberList. updateFriendStatus casts them to ChatGroupMember, so they
     * must be of that type.
     */
    private List groupMembers = new ArrayList();
    private List extraKeys = new ArrayList();
    /**
     * Auth code per group id. It is read through getGroup on the first request and then served
     * from this map.
     */
    private HashMap<String, String> authCodeCache = new HashMap<String, String>();
    /**
     * ChatGroupMember per "gid_moloKey" key, guarded by synchronizing on the map itself.
     */
    private HashMap memberCache = new HashMap();
    /**
     * GroupRoom per group id, holding only rooms wrapped from a database row. Guarded by
     * synchronizing on the map.
     */
    private HashMap groupCache = new HashMap();

    public GroupManager(DataManager dataManager) {
        super(dataManager);
    }

    /**
     * Returns the one shared ChatGroupMember for a group and key. A null existing row yields a
     * fresh member with state -1, an empty read range, and the chat user info from chatManager, or
     * a blank one for the key. If the cache already holds the key, the cached object is returned
     * and the passed or fresh member is dropped.
     */
    private ChatGroupMember getOrCreateMember(String groupId, String moloKey, BaseGroupMember existing) {
        BaseGroupMember member = existing;
        if (existing == null) {
            member = new ChatGroupMember();
            member.setGid(groupId);
            member.setMoloKey(moloKey);
            member.setState((byte) -1);
            member.setReadStart(0L);
            member.setReadEnd(0L);
            OfflineService service = OfflineService.instance;
            BaseChatUserInfo userInfo = OfflineService.getModel().chatManager.getChatUserInfo(moloKey);
            if (userInfo == null) {
                userInfo = new BaseChatUserInfo(moloKey);
            }
            member.setChatUserInfo(userInfo);
        }
        // "%1s" is a minimum width of one, not an argument index, so gid "g7" and key "abc" give
        // "g7_abc". Each eviction in this class builds keys with the same format, so the keys
        // match.
        String key = String.format("%1s_%2s", member.getGid(), member.getMoloKey());

        ChatGroupMember result;
        synchronized (memberCache) {
            if (memberCache.containsKey(key)) {
                result = (ChatGroupMember) memberCache.get(key);
            } else {
                if (member instanceof ChatGroupMember) {
                    result = (ChatGroupMember) member;
                } else {
                    BDataBase db = host.database;
                    // A plain BaseGroupMember row is wrapped, so the cache holds only
                    // ChatGroupMember objects.
                    result = new ChatGroupMember(member);
                }
                memberCache.put(key, result);
            }
        }
        // A cached member may lack user info, so it is filled here under the member's own lock,
        // and two threads cannot both set it.
        synchronized (result) {
            if (result.getChatUserInfo() == null) {
                OfflineService service = OfflineService.instance;
                BaseChatUserInfo info = OfflineService.getModel().chatManager.getChatUserInfo(moloKey);
                if (info == null) {
                    info = new BaseChatUserInfo(moloKey);
                }
                result.setChatUserInfo(info);
            }
        }
        return result;
    }

    /**
     * Turns a database row into a GroupRoom. With no row and an empty id it returns null. With no
     * row and an id it builds a new room for that id with message notification on. Anything that
     * is already a GroupRoom, including that new room, is returned without touching the cache, so
     * an id missing from the database gives a new uncached room on each call. Any other BaseGroup
     * is wrapped once, and the wrapper is reused after that.
     */
    private GroupRoom getOrCreateGroup(BaseGroup group, String groupId) {
        BaseGroup target = group;
        if (group == null) {
            if (TextUtils.isEmpty(groupId)) {
                return null;
            }
            target = new GroupRoom(groupId);
            target.setNeedNotifyMsg(true);
        }

        GroupRoom result;
        if (target instanceof GroupRoom) {
            result = (GroupRoom) target;
        } else {
            synchronized (groupCache) {
                if (groupCache.containsKey(target.getGid())) {
                    result = (GroupRoom) groupCache.get(target.getGid());
                } else {
                    result = new GroupRoom(target);
                    groupCache.put(target.getGid(), result);
                }
            }
        }
        return result;
    }

    /**
     * Wraps each row through getOrCreateGroup using the row's own gid, keeping the input order.
     */
    private List toGroupList(List list) {
        ArrayList result = new ArrayList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            BaseGroup group = (BaseGroup) iter.next();
            result.add(getOrCreateGroup(group, group.getGid()));
        }
        return result;
    }

    /**
     * Returns the members of allMembers whose key is in keys, in allMembers order. A member is
     * added once per matching key, so a repeated key repeats the member. Example: allMembers [a,
     * b, c] and keys [c, a] give [a, c].
     */
    private List filterMembersByKeys(List keys) {
        List result = new ArrayList();
        Iterator iter1 = allMembers.iterator();
        while (iter1.hasNext()) {
            Object obj1 = iter1.next();
            BaseGroupMember member = (BaseGroupMember) obj1;
            Iterator iter2 = keys.iterator();
            while (iter2.hasNext()) {
                Object obj2 = iter2.next();
                String key = (String) obj2;
                if (key.equals(member.getMoloKey())) {
                    result.add(member);
                }
            }
        }
        return result;
    }

    /**
     * Moves the temporary profile image to the group image path for the current user by renaming
     * it, not copying. Example: self id 42 turns userDataDir + "person/42/42_tmp" into
     * FileUtils.getImagePath("42", groupId).
     */
    public static void saveProfileImage(String groupId) {
        OfflineService service = OfflineService.instance;
        String selfId = String.valueOf(OfflineService.getModel().selfManager.getUserInfo().getMoloid());
        String tempPath = DataManager.userDataDir + "person/" + selfId + "/" + selfId + "_tmp";
        String imagePath = FileUtils.getImagePath(String.valueOf(selfId), groupId);
        File tempFile = new File(tempPath);
        File imageFile = new File(imagePath);
        tempFile.renameTo(imageFile);
    }

    /**
     * Reads the member row, which may be null, and passes it through the cache. A key with no row
     * therefore still yields a member with state -1, which is then cached. Throws a
     * RuntimeException carrying lastAction when moloKey is null or empty.
     */
    public final ChatGroupMember getGroupMember(String groupId, String moloKey) {
        if (TextUtils.isEmpty(moloKey)) {
            throw new RuntimeException("getGroupMember is null " + lastAction);
        }
        BaseGroupMember member = host.database.getGroupMember(groupId, moloKey);
        return getOrCreateMember(groupId, moloKey, member);
    }

    /**
     * Every stored group, wrapped and cached as a GroupRoom.
     */
    public final List getGroupList() {
        List groups = host.database.getGroupList();
        return toGroupList(groups);
    }

    /**
     * Each row is resolved through the cache, so a member that is already cached is returned in
     * place of the row just read.
     */
    public final List getGroupMembers(String groupId) {
        List members = host.database.getGroupMemberList(groupId);
        List result = new ArrayList();
        Iterator iter = members.iterator();
        while (iter.hasNext()) {
            BaseGroupMember member = (BaseGroupMember) iter.next();
            result.add(getOrCreateMember(member.getGid(), member.getMoloKey(), member));
        }
        return result;
    }

    @Override
    public final void handleMessage(Message msg) {
        // This cast runs for every message code, so msg.obj must be an Object[] or null even for
        // codes that read no data. Message 13003 relies on a String[] passing this cast.
        Object[] data = (Object[]) msg.obj;
        // Group requests are sent as type 12 followed by a sub-command.
        switch (msg.what) {
            // Data is [0] group id, [1] a Long, [2] a key array. Sends sub-command 2 with the id,
            // a long 0, the key count and each key. data[1] is only unboxed, which throws if it is
            // not a non-null Long.
            case 13001: {
                GroupManager2 mgr = OfflineService.instance.groupManager;
                String targetGroupId = String.valueOf(data[0]);
                ((Long) data[1]).longValue();
                String[] moloKeys = (String[]) data[2];
                PacketBuffer pkt = new PacketBuffer();
                pkt.writeUnsignedByte(12);
                pkt.writeUnsignedByte(2);
                pkt.writeLengthPrefixedString(targetGroupId);
                pkt.writeLong(0L);
                pkt.writeInt(moloKeys.length);
                int i = 0;
                while (i < moloKeys.length) {
                    pkt.writeLengthPrefixedString(moloKeys[i]);
                    i++;
                }
                // pendingCommand is set on GroupManager2 before the send, so it is already in
                // place before any response can arrive.
                mgr.pendingCommand = 13001;
                RequestManager2.send(pkt, new ForwardingResponseHandler(mgr), 10000, true);
                break;
            }

            // Here msg.obj itself is the key array. Sends sub-command 1 with the count followed by
            // each key.
            case 13003: {
                GroupManager2 mgr = OfflineService.instance.groupManager;
                String[] keys = (String[]) data;
                PacketBuffer pkt = new PacketBuffer();
                pkt.writeUnsignedByte(12);
                pkt.writeUnsignedByte(1);
                pkt.writeInt(keys.length);
                int i = 0;
                while (i < keys.length) {
                    pkt.writeLengthPrefixedString(keys[i]);
                    i++;
                }
                mgr.pendingCommand = 13003;
                RequestManager2.send(pkt, new GroupCallback(mgr), 10000, true);
                break;
            }

            // Data is [0] id, [1] name, [2] icon Long, [3] add count, [4] add keys, [5] delete
            // count, [6] delete keys. An icon of 0 means the room's current icon from getGroup is
            // sent instead.
            case 13004: {
                long groupIcon = (Long) data[2];
                GroupRoom group = getGroup(String.valueOf(data[0]));
                if (groupIcon == 0) {
                    groupIcon = group.getIcon();
                }
                GroupManager2 mgr = OfflineService.instance.groupManager;
                String modGroupId = String.valueOf(data[0]);
                String modGroupName = String.valueOf(data[1]);
                int addCount = (Integer) data[3];
                String[] addKeys = (String[]) data[4];
                int delCount = (Integer) data[5];
                String[] delKeys = (String[]) data[6];
                PacketBuffer pkt = new PacketBuffer();
                pkt.writeUnsignedByte(12);
                pkt.writeUnsignedByte(3);
                pkt.writeLengthPrefixedString(modGroupId);
                pkt.writeLengthPrefixedString(modGroupName);
                pkt.writeLong(groupIcon);

                // Each count is written as passed, and the whole array follows only when the count
                // is non-zero, so count and array length are expected to match. With a count of 0
                // the array is never read and may be null. Example: count 2 with three keys writes
                // 2 and then three strings.
                int i;
                pkt.writeInt(addCount);
                if (addCount != 0) {
                    i = 0;
                    while (i < addKeys.length) {
                        pkt.writeLengthPrefixedString(addKeys[i]);
                        i++;
                    }
                }

                pkt.writeInt(delCount);
                if (delCount != 0) {
                    i = 0;
                    while (i < delKeys.length) {
                        pkt.writeLengthPrefixedString(delKeys[i]);
                        i++;
                    }
                }

                mgr.pendingCommand = 13004;
                RequestManager2.send(pkt, new ConditionalForwardHandler(mgr), 10000, true);
                break;
            }

            // Sends sub-command 5 with a fixed byte 1, then the group id and the key.
            case 13005: {
                GroupManager2 mgr = OfflineService.instance.groupManager;
                String permGroupId = String.valueOf(data[0]);
                String permMoloKey = String.valueOf(data[1]);
                PacketBuffer pkt = new PacketBuffer();
                pkt.writeUnsignedByte(12);
                pkt.writeUnsignedByte(5);
                pkt.writeUnsignedByte(1);
                pkt.writeLengthPrefixedString(permGroupId);
                pkt.writeLengthPrefixedString(permMoloKey);
                mgr.pendingCommand = 13005;
                RequestManager2.send(pkt, new ForwardOnSuccessHandler(mgr), 10000, true);
                break;
            }

            // Sends no packet; it only records data[1] as the member state on GroupManager2.
            case 13006: {
                OfflineService.instance.groupManager.setMemberState(String.valueOf(data[0]), ((Long) data[1]).longValue());
                break;
            }

            // Sends sub-command 11 with the group id, then the key count and each key from
            // data[1].
            case 13007: {
                GroupManager2 mgr = OfflineService.instance.groupManager;
                String inviteGroupId = String.valueOf(data[0]);
                String[] inviteKeys = (String[]) data[1];
                PacketBuffer pkt = new PacketBuffer();
                pkt.writeUnsignedByte(12);
                pkt.writeUnsignedByte(11);
                pkt.writeLengthPrefixedString(inviteGroupId);
                pkt.writeInt(inviteKeys.length);
                int i = 0;
                while (i < inviteKeys.length) {
                    pkt.writeLengthPrefixedString(inviteKeys[i]);
                    i++;
                }
                mgr.pendingCommand = 13007;
                RequestManager2.send(pkt, new GroupInviteHandler(mgr), 10000, true);
                break;
            }

            // Sub-command 17 for one group. The handler also receives the group id, and this send
            // passes 3000 where the other requests pass 10000.
            case 13008: {
                GroupManager2 mgr = OfflineService.instance.groupManager;
                String debugGroupId = String.valueOf(data[0]);
                PacketBuffer pkt = new PacketBuffer();
                pkt.writeUnsignedByte(12);
                pkt.writeUnsignedByte(17);
                pkt.writeLengthPrefixedString(debugGroupId);
                mgr.pendingCommand = 13008;
                RequestManager2.send(pkt, new DebugLogHandler(mgr, debugGroupId), 3000, true);
                break;
            }

            // Sub-command 18 with the group id and a counted key list from data[1].
            case 13009: {
                GroupManager2 mgr = OfflineService.instance.groupManager;
                String groupId = String.valueOf(data[0]);
                String[] notifyKeys = (String[]) data[1];
                PacketBuffer pkt = new PacketBuffer();
                pkt.writeUnsignedByte(12);
                pkt.writeUnsignedByte(18);
                pkt.writeLengthPrefixedString(groupId);
                pkt.writeInt(notifyKeys.length);
                int i = 0;
                while (i < notifyKeys.length) {
                    pkt.writeLengthPrefixedString(notifyKeys[i]);
                    i++;
                }
                mgr.pendingCommand = 13009;
                RequestManager2.send(pkt, new FlagResetHandler(mgr), 10000, true);
                break;
            }

            // data[1] true maps to state byte 1 and false maps to 2. The same byte is written to
            // the packet and handed to the handler along with the group id.
            case 13010: {
                boolean isHide = (Boolean) data[1];
                byte state;
                if (isHide) {
                    state = 1;
                } else {
                    state = 2;
                }
                GroupManager2 mgr = OfflineService.instance.groupManager;
                String photoGroupId = String.valueOf(data[0]);
                PacketBuffer pkt = new PacketBuffer();
                pkt.writeUnsignedByte(12);
                pkt.writeUnsignedByte(16);
                pkt.writeLengthPrefixedString(photoGroupId);
                pkt.writeByte(state);
                mgr.pendingCommand = 13010;
                RequestManager2.send(pkt, new DisconnectHintHandler(mgr, photoGroupId, state), 10000, true);
                break;
            }

            // Local queries with no server request: 13011, 13012, 13013 and 13014 answer on 13015,
            // 13016, 13017 and 13018 respectively. This one wraps the group-and-multi rows the
            // same way getGroupList does.
            case 13011: {
                DataManager.dispatchMessage(MessageFactory.createMessage(13015, toGroupList(host.database.getGroupAndMulitList())));
                break;
            }

            case 13012: {
                DataManager.dispatchMessage(MessageFactory.createMessage(13016, getGroup(String.valueOf(data[0]))));
                break;
            }

            case 13013: {
                DataManager.dispatchMessage(MessageFactory.createMessage(13017, getGroupMembers(String.valueOf(data[0]))));
                break;
            }

            case 13014: {
                GroupManager mgr = OfflineService.model.groupManager;
                // Set here so that the exception getGroupMember throws on an empty key names this
                // request.
                lastAction = "GroupMsgWhat.REQUEST_GET_GROUPMEMBER";
                DataManager.dispatchMessage(MessageFactory.createMessage(13018, getGroupMember(String.valueOf(data[0]), String.valueOf(data[1]))));
                break;
            }

            // Starts a selection for a group. It clears the three selection lists, loads each real
            // friend as a member of the group, creating and caching one if absent, and starts
            // every friend as not picked. The friend's show name is written into the cached
            // member's user info, so later lookups of that member see it.
            case 13050: {
                String groupId = String.valueOf(data[0]);
                selectedKeys.clear();
                excludedKeys.clear();
                allMembers.clear();
                lastAction = "In GroupMsgWhat.REQUEST_GET_GROUP_FRIENDSDATA";
                List friendList = host.friendManager.getRealFriends();
                Iterator iter = friendList.iterator();
                while (iter.hasNext()) {
                    Object obj = iter.next();
                    MoloUser friend = (MoloUser) obj;
                    ChatGroupMember member = getGroupMember(groupId, friend.getMoloKey());
                    BaseChatUserInfo info = member.getChatUserInfo();
                    info.setName(friend.getShowName());
                    allMembers.add(member);
                    excludedKeys.add(member.getMoloKey());
                }
                break;
            }

            // Replies on the same code with the members whose keys are picked. 13052 does the same
            // for the keys that are not picked.
            case 13051: {
                DataManager.dispatchMessage(MessageFactory.createMessage(13051, filterMembersByKeys(selectedKeys)));
                break;
            }

            case 13052: {
                DataManager.dispatchMessage(MessageFactory.createMessage(13052, filterMembersByKeys(excludedKeys)));
                break;
            }

            // data[0] is a list of keys to pick. New keys are appended once, then every picked key
            // is dropped from the not-picked list. Example: picked [a], not picked [b, c], and
            // input [c, c] give picked [a, c] and not picked [b].
            case 13053: {
                List keys = (List) data[0];
                Iterator iter = keys.iterator();
                while (iter.hasNext()) {
                    Object obj = iter.next();
                    String key = (String) obj;
                    if (!selectedKeys.contains(key)) {
                        selectedKeys.add(key);
                    }
                }
                iter = selectedKeys.iterator();
                while (iter.hasNext()) {
                    Object obj = iter.next();
                    String key = (String) obj;
                    if (excludedKeys.contains(key)) {
                        // remove with a String argument removes one matching element, not the
                        // element at an index.
                        excludedKeys.remove(key);
                    }
                }
                break;
            }

            // The reverse of 13053 for one key: drops it from picked and adds it to not picked
            // unless it is already there.
            case 13054: {
                String removeKey = (String) data[0];
                if (selectedKeys.contains(removeKey)) {
                    selectedKeys.remove(removeKey);
                }
                if (!excludedKeys.contains(removeKey)) {
                    excludedKeys.add(removeKey);
                }
                break;
            }

            // Ends the selection by emptying all three lists.
            case 13055: {
                allMembers.clear();
                selectedKeys.clear();
                excludedKeys.clear();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Writes the row and evicts the cached room, so the next getGroup builds a new GroupRoom from
     * the database. Rooms already handed out keep their old values, and a null argument does
     * nothing.
     */
    public final void updateGroup(BaseGroup data) {
        if (data != null) {
            host.database.upDateGroup(data);
            synchronized (groupCache) {
                if (groupCache.containsKey(data.getGid())) {
                    groupCache.remove(data.getGid());
                }
            }
        }
    }

    /**
     * Writes the row and evicts the cached member under the same "gid_moloKey" key, so the next
     * lookup rebuilds it from the database.
     */
    public final void updateGroupMember(BaseGroupMember member) {
        host.database.upDateGroupMember(member);
        synchronized (memberCache) {
            String memberKey = String.format("%1s_%2s", member.getGid(), member.getMoloKey());
            if (memberCache.containsKey(memberKey)) {
                memberCache.remove(memberKey);
            }
        }
    }

    /**
     * Batch form: one database write for the whole list, then each member's cache entry is evicted
     * under a single lock.
     */
    public final void updateGroupMembers(List members) {
        host.database.upDateGroupMember(members);
        synchronized (memberCache) {
            Iterator iter = members.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                BaseGroupMember member = (BaseGroupMember) obj;
                String memberKey = String.format("%1s_%2s", member.getGid(), member.getMoloKey());
                if (memberCache.containsKey(memberKey)) {
                    memberCache.remove(memberKey);
                }
            }
        }
    }

    /**
     * Passes the not-picked members, those in allMembers whose key is in excludedKeys, to the
     * callback on the calling thread. The list matches what the 13052 reply carries.
     */
    public final void collectMembers(ResultCallback callback) {
        List result = new ArrayList();
        Iterator iter1 = allMembers.iterator();
        while (iter1.hasNext()) {
            Object obj1 = iter1.next();
            BaseGroupMember member = (BaseGroupMember) obj1;
            Iterator iter2 = excludedKeys.iterator();
            while (iter2.hasNext()) {
                Object obj2 = iter2.next();
                String key = (String) obj2;
                if (key.equals(member.getMoloKey())) {
                    result.add(member);
                }
            }
        }
        callback.onResult(result);
    }

    /**
     * The first request for a group reads the code from getGroup and stores it even if it is null,
     * and containsKey then serves that stored value. Example: if the first read gives null, every
     * later call returns null without asking getGroup.
     */
    public final String getAuthCode2(String groupId) {
        String code;
        if (!authCodeCache.containsKey(groupId)) {
            code = getGroup(groupId).getAuthCode();
            authCodeCache.put(groupId, code);
        } else {
            code = (String) authCodeCache.get(groupId);
        }
        return code;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller alter this manager's state.
     */
    public final List getFriendKeys() {
        return friendKeys;
    }

    /**
     * Moves the permission flag within a group. The current holder from the database gets 0 and is
     * saved, then the given member gets 1 and is saved. Because the old holder is cleared first, a
     * member that is both ends with 1. Each save evicts that member's cache entry, so
     * getGroupMember reloads the saved row.
     */
    public final void setGroupPermission(String groupId, String moloKey) {
        BaseGroupMember oldPerm = host.database.getGroupPermission(groupId);
        if (oldPerm != null) {
            oldPerm.setPermission((byte) 0);
            updateGroupMember(oldPerm);
        }
        GroupManager mgr = OfflineService.model.groupManager;
        lastAction = "NGroupManager setGroupPermission";
        BaseGroupMember member = getGroupMember(groupId, moloKey);
        member.setPermission((byte) 1);
        updateGroupMember(member);
    }

    /**
     * Starts a new round: the two key lists are emptied and groupMembers is replaced with the
     * given members.
     */
    public final void setMemberList(List members) {
        friendKeys.clear();
        pendingKeys.clear();
        groupMembers.clear();
        groupMembers.addAll(members);
    }

    public final List getPendingKeys() {
        return pendingKeys;
    }

    /**
     * Copies icon, name and status from the friend record into the stored chat user info, saves
     * it, and then notifies the core service. Nothing happens unless both records exist.
     */
    public final void refreshUserInfo(String moloKey) {
        BaseChatUserInfo info = host.database.getChatUserInfo(moloKey);
        MoloUser user = OfflineService.model.friendManager.getPlayerByKey(moloKey);
        if (user != null && info != null) {
            info.setIcon(user.getHeadCT());
            info.setName(user.getShowName());
            info.setStatus(user.getStatus());
            OfflineService.model.chatManager.updateChatUserInfo(info);
            OfflineService.instance.getCoreService().notifyEmpty();
        }
    }

    /**
     * For each key, a match with one or more entries in groupMembers removes it from friendKeys;
     * otherwise it is appended to pendingKeys with no duplicate check. Example: groupMembers with
     * keys [a, b], friendKeys [a], and input [a, x] leave friendKeys empty and add x to
     * pendingKeys.
     */
    public final void updateFriendStatus(List pendingMembers) {
        int i = 0;
        while (i < pendingMembers.size()) {
            String pendingKey = (String) pendingMembers.get(i);
            boolean found = false;
            int j = 0;
            while (j < groupMembers.size()) {
                if (((ChatGroupMember) groupMembers.get(j)).getMoloKey().equals(pendingKey)) {
                    found = true;
                    if (friendKeys.contains(pendingKey)) {
                        friendKeys.remove(pendingKey);
                    }
                }
                j++;
            }
            if (!found) {
                pendingKeys.add(pendingKey);
            }
            i++;
        }
    }

    /**
     * Returns the groups whose show name matches keyword, wrapped through the group cache.
     */
    public final List searchGroups(String keyword) {
        List results = host.database.searchGroupByShowName(keyword, 0);
        return toGroupList(results);
    }

    /**
     * Holds the cache lock across the database read, so an eviction from another thread waits
     * until this lookup ends. getOrCreateGroup takes the same lock again, which Java's reentrant
     * monitors allow on the same thread. An id missing from the database is not cached, so it is
     * read from the database on every call.
     */
    public final GroupRoom getGroup(String groupId) {
        synchronized (groupCache) {
            if (groupCache.containsKey(groupId)) {
                return (GroupRoom) groupCache.get(groupId);
            }
            BaseGroup group = host.database.getGroup(groupId);
            return getOrCreateGroup(group, groupId);
        }
    }

    /**
     * Deletes each member row and its cache entry, then the group row and the room entry. Listing
     * the members goes through getOrCreateMember, which may cache an entry just before it is
     * evicted here.
     */
    public final void deleteGroup(String groupId) {
        Iterator iter = getGroupMembers(groupId).iterator();
        while (iter.hasNext()) {
            ChatGroupMember member = (ChatGroupMember) iter.next();
            String memberKey = member.getMoloKey();
            host.database.deleteGroupMember(groupId, memberKey);
            synchronized (memberCache) {
                String key = String.format("%1s_%2s", groupId, memberKey);
                if (memberCache.containsKey(key)) {
                    memberCache.remove(key);
                }
            }
        }
        host.database.deleteGroup(groupId);
        synchronized (groupCache) {
            if (groupCache.containsKey(groupId)) {
                groupCache.remove(groupId);
            }
        }
    }

    /**
     * Deletes the group's stored profile image; called when the group's icon stamp became 0.
     */
    public final void clearIcon(String groupId) {
        // Uses the same image path as saveProfileImage and uploadGroupProfile, keyed by the
        // current user's id and the group id.
        String selfId = String.valueOf(OfflineService.getModel().selfManager.getUserInfo().getMoloid());
        new File(FileUtils.getImagePath(selfId, groupId)).delete();
    }

    /**
     * Drops the cached group so the next getGroup reads it again from the database.
     */
    public final void refreshGroup(String groupId) {
        synchronized (groupCache) {
            groupCache.remove(groupId);
        }
    }

    /**
     * Uploads the group's stored profile image as a multipart form with the file in part
     * "uploadedfile" and fields molotype and groupid. The auth field is added only when a user
     * token is set. Nothing is sent when the file is missing. The callback deletes this same file
     * on both success and failure, so the local image is gone once the upload ends.
     */
    public final void uploadGroupProfile(String groupId) {
        OfflineService service = OfflineService.instance;
        String selfId = String.valueOf(OfflineService.getModel().selfManager.getUserInfo().getMoloid());
        File profileFile = new File(FileUtils.getImagePath(String.valueOf(selfId), groupId));
        if (profileFile.exists()) {
            MultipartBuilder formBody = new MultipartBuilder();
            formBody.type(MultipartBuilder.FORM);
            formBody.addFormDataPart("molotype", "putgroupprofile");
            formBody.addFormDataPart("groupid", groupId);
            if (!TextUtils.isEmpty(AppConfig.userToken)) {
                formBody.addFormDataPart("auth", AppConfig.userToken);
            }
            MissionManager missionMgr = OfflineService.missionManager;
            MissionManager.runFileDownload(new GroupAvatarUploadCallback(this, groupId, profileFile),
                    "https://file.appmaker.example/App/app_Profile.php", profileFile, "uploadedfile", formBody);
        }
    }

    /**
     * Appends the key to friendKeys once per matching group member, so a key held by two entries
     * is added twice. It removes one occurrence from pendingKeys even when no member matches.
     */
    public final void markMemberAsFriend(String moloKey) {
        Iterator iter = groupMembers.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            BaseGroupMember member = (BaseGroupMember) obj;
            if (member.getMoloKey().equals(moloKey)) {
                friendKeys.add(moloKey);
            }
        }
        pendingKeys.remove(moloKey);
    }
}
