/*
 * Manages chat rooms and chat messages for the app's model layer. It turns database rows into
 * cached room and user objects, stores and rewrites messages, and builds binary requests for
 * RequestManager2; each request starts with byte 11 followed by a sub-command byte. handleMessage
 * takes integer-coded requests and answers by sending Messages through
 * DataManager.dispatchMessage. The shared state is the host's chatRoomCache and chatUserCache,
 * plus currentRoom, which is set when a room opens. Every room or user update evicts the matching
 * cache entry, so the next lookup rebuilds it from the database. Incoming messages can trigger
 * sounds, notifications and a wake-up popup, filtered by firstSyncMsgTime, which checkMsgSync
 * records.
 */
package gs.molo.moloapp.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.chat.ReadableChatUser;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.database.BDataBase;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseChatUser;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.group.ChatMember;
import gs.molo.moloapp.model.listener.ChatSearchFilter;
import gs.molo.moloapp.model.listener.ChatSearcher;
import gs.molo.moloapp.model.listener.MissionScheduler;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.os.TimeUtils;
import gs.molo.moloapp.chatsync.ChatroomNotifySyncMission;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.notify.room.GroupChatRoom;
import molo.notify.room.PersonChatRoom;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chat.message.ChatMessageConverter;
import molo.util.MoloUtils;
import molo.chathistory.ChatHistoryActivity;
import molo.pushdialog.PushDialogSleepActivity;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;
import molo.handler.ChatNotifier;

public final class ChatManager extends ModelBase {

    /**
     * Static list shared by all instances and filled only inside a block synchronized on it;
     * sendPushMessages rebuilds it from the database each time before dispatching it.
     */
    public static List pushMessages = new ArrayList();
    /**
     * Time in milliseconds of the last sound or vibration alert; handleIncomingMessages allows
     * another alert only 2000 ms or more after it.
     */
    public long lastNotifyTime;
    public final String tag;

    /**
     * Room last opened through openChatRoom. The background save (11022), the 11023/11024 replies,
     * the 11038 save, sendNotifyState and the alert check in handleIncomingMessages all read it,
     * and it can be null before any room is opened.
     */
    ChatRoomState currentRoom;

    /**
     * Latest room ID received with request 11038; it is written while holding this object's lock,
     * together with syncSubmitted.
     */
    String pendingRoomId;

    public final String firstLoginSyncKey;

    /**
     * ID of the first message synced after login, kept in preferences under firstLoginSyncKey.
     * Messages with IDs at or below it raise no alert, and send times at or below its timestamp
     * form raise no notification.
     */
    public long firstSyncMsgTime;

    public final String lastSendingIdKey;

    /**
     * Counter for local message IDs. Each new value is saved to preferences under
     * lastSendingIdKey, so numbering carries on after a restart.
     */
    public AtomicLong lastSendingMsgId;

    public boolean initialized;

    public TimestampComparator eventHandler;

    boolean pendingFlag;

    private final int retryInterval;

    AtomicLong sortCounter;

    private final int saveDelay;

    /**
     * While true, no further SaveInputTask is queued for request 11038; later requests only
     * overwrite pendingRoomId.
     */
    boolean syncSubmitted;

    private final String saveInputMsgTimeKey;

    private ChatSearcher msgObserver;

    public BDataBase database;

    /**
     * FIFO priority pool sized to the processor count, with a minimum of 1; it runs
     * RoomUpdateTask, SaveInputTask and ChatroomNotifySyncMission.
     */
    public ExecutorService priorityExecutor;
    /**
     * Pool of four threads that runs the video, file and voice send tasks (requests 11016, 11017
     * and 11028).
     */
    public ExecutorService fixedExecutor;

    /**
     * Messages still waiting for the server's ID, keyed by their local ID as a Long;
     * updateSentMessage removes an entry once the server answers.
     */
    public ConcurrentHashMap pendingMessages;

    /**
     * Scheduler that queues, re-sends and cancels outgoing messages; its Handler also runs
     * thumbnail saves and the upload follow-up.
     */
    public MissionScheduler messageSender;
    private ChatSearchFilter roomObserver;

    /**
     * Message IDs supplied by request 11010 and re-sent by uploadPendingMessages (request 11004),
     * which clears the list afterwards.
     */
    private ArrayList pushMsgIds;

    /**
     * Reads the persisted first-sync time and last local message ID from preferences, then builds
     * the executors, the two observers and the message scheduler. database is taken from
     * dataManager here, so every database-backed method depends on dataManager.database having
     * been set up before this object was built.
     */
    public ChatManager(DataManager dataManager)
    {
        super(dataManager);
        firstLoginSyncKey = "FIRST_LOGIN_SYNC_MSGTIME";
        tag = getClass().getName();
        firstSyncMsgTime = 0L;
        lastSendingIdKey = "LAST_SENDING_MSG_ID";
        lastSendingMsgId = new AtomicLong(0L);
        initialized = false;
        eventHandler = new TimestampComparator(this);
        pendingFlag = false;
        retryInterval = 1000;
        sortCounter = new AtomicLong();
        syncSubmitted = false;
        saveInputMsgTimeKey = "SAVE_INPUT_MSG_TIME";
        saveDelay = 500;
        msgObserver = null;
        roomObserver = null;
        pendingMessages = new ConcurrentHashMap();
        // availableProcessors is floored at 1, so the pool always gets at least one thread.
        int i = Math.max(1, Runtime.getRuntime().availableProcessors());
        priorityExecutor = new FifoPriorityThreadPoolExecutor(i);
        // Defaults to 0 when the preference has never been saved; checkMsgSync then records the
        // first value it receives.
        firstSyncMsgTime = ((Long)AppUtils.getPreference(firstLoginSyncKey, Long.valueOf(0L), Long.class)).longValue();
        try
        {
            // Resumes numbering after the last ID handed out before a restart; with no saved
            // value, numbering starts from 0 and the first ID is 1.
            lastSendingMsgId.set(((Long)AppUtils.getPreference(lastSendingIdKey, Long.valueOf(0L), Long.class)).longValue());
            if(database != null)
                database.deleteTempChatroom();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        fixedExecutor = Executors.newFixedThreadPool(4);
        database = dataManager.database;
        pushMsgIds = new ArrayList();
        msgObserver = new ChatSearcher(this);
        roomObserver = new ChatSearchFilter(this);
        Log.e(tag, "NChatManager............");
        messageSender = new MissionScheduler(this);
    }

    /**
     * Returns the cached ReadableChatUser for a database user, creating and caching one on first
     * use. baseuser must not be null, because its room ID and key are read to build the cache key.
     */
    private ReadableChatUser resolveChatUser(BaseChatUser baseuser)
    {
        // The cache key is the room ID and the user key joined by an underscore, for example
        // "U12_k9"; updateChatUsers evicts entries using this same format.
        String s = String.format("%1s_%2s", new Object[] {
            baseuser.getChatroomID(), baseuser.getMoloKey()
        });
        ReadableChatUser readableuser;
        // An object that is already a ReadableChatUser is returned as it is and is not put in the
        // cache.
        if(baseuser instanceof ReadableChatUser)
        {
            readableuser = (ReadableChatUser)baseuser;
        } else
        {
            // Check and insert happen under the cache's lock, so two threads cannot create two
            // objects for one key.
            synchronized(host.chatUserCache)
            {
                if(host.chatUserCache.containsKey(s))
                {
                    readableuser = (ReadableChatUser)host.chatUserCache.get(s);
                } else
                {
                    ReadableChatUser readableuser1 = new ReadableChatUser(baseuser);
                    // A user built for the first time starts with a read range of 0 to 0.
                    readableuser1.setReadStart(0L);
                    readableuser1.setReadEnd(0L);
                    host.chatUserCache.put(s, readableuser1);
                    readableuser = readableuser1;
                }
            }
        }
        return readableuser;
    }

    /**
     * Turns a database room into a cached ChatRoomState of the right subclass. It returns null for
     * an empty ID with no row, for a room with no friend or group info, and for any room type not
     * handled below.
     */
    private ChatRoomState resolveChatRoom(String roomid, BaseChatRoom baseroom)
    {
        // With no row given, a fresh BaseChatRoom is inserted into the database. The insert
        // happens even if the type lookup later fails and null is returned.
        if(baseroom == null)
        {
            if(TextUtils.isEmpty(roomid))
                return null;
            baseroom = new BaseChatRoom(roomid);
            RoomSummary roomsummary = findRoomInfo(baseroom.getChatRoomID());
            // The friend summary is cast to MoloUser to copy its notify flag into the new row.
            if(roomsummary != null)
                baseroom.setNeedNotifyMsg(((MoloUser) (roomsummary)).getNeedNotifyMsg());
            OfflineService.getModel().database.insertChatRoom(baseroom);
        }
        // A row that is already a ChatRoomState needs no wrapping and skips the cache.
        if(baseroom instanceof ChatRoomState)
            return (ChatRoomState)baseroom;

        ChatRoomState chatroomstate;
        // The lookup, the building of the object and the insert all stay under one lock on
        // chatRoomCache, so each room ID gets only one cached object at a time.
        synchronized(host.chatRoomCache)
        {
            if(host.chatRoomCache.containsKey(baseroom.getChatRoomID()))
                return (ChatRoomState)host.chatRoomCache.get(baseroom.getChatRoomID());
            RoomSummary roominfo;
            // Room IDs that start with 'U' are looked up among friends; all other IDs are looked
            // up among groups.
            if(baseroom.getChatRoomID().charAt(0) == 'U')
                roominfo = findRoomInfo(baseroom.getChatRoomID());
            else
                roominfo = host.groupManager.getGroup(baseroom.getChatRoomID());
            if(roominfo == null)
                return null;
            // Types 2, 4 and 5 become GroupChatRoom with roomType copied in. Types 1, 3 and 127
            // become PersonChatRoom, and this code does not set their roomType field.
            switch(roominfo.getRoomType())
            {
            case 2:
                chatroomstate = new GroupChatRoom(baseroom, roominfo);
                chatroomstate.roomType = 2;
                chatroomstate.setNeedNotifyMsg(((GroupRoom)roominfo).getNeedNotifyMsg());
                chatroomstate.setRoomName(roominfo.getRoomName());
                break;

            case 4:
                chatroomstate = new GroupChatRoom(baseroom, roominfo);
                chatroomstate.roomType = 4;
                chatroomstate.setNeedNotifyMsg(((GroupRoom)roominfo).getNeedNotifyMsg());
                chatroomstate.setRoomName(roominfo.getRoomName());
                break;

            case 1:
            case 3:
            case 127:
                chatroomstate = new PersonChatRoom(baseroom, roominfo);
                chatroomstate.setNeedNotifyMsg(((MoloUser)roominfo).getNeedNotifyMsg());
                chatroomstate.setRoomName(roominfo.getRoomName());
                break;

            case 5:
                chatroomstate = new GroupChatRoom(baseroom, roominfo);
                chatroomstate.roomType = 5;
                chatroomstate.setNeedNotifyMsg(((GroupRoom)roominfo).getNeedNotifyMsg());
                chatroomstate.setRoomName(roominfo.getRoomName());
                break;

            // Unknown types give null, and the cache is left without an entry, so the next call
            // tries again.
            default:
                chatroomstate = null;
                break;
            }
            // Only successfully built rooms are cached, and updateChatRooms evicts them whenever a
            // room row changes.
            if(chatroomstate != null)
                host.chatRoomCache.put(chatroomstate.getChatRoomID(), chatroomstate);
        }
        return chatroomstate;
    }

    /**
     * Passes a room ID and two long values straight to the core service's postRangeFor.
     */
    public static void updateRoomTimes(String s, long l, long l1)
    {
        OfflineService.instance.getCoreService().postRangeFor(s, l, l1);
    }

    /**
     * After all rooms were emptied, works the unread total out again (now 0) and refreshes the
     * lists.
     */
    public static void resetOfflineState() {
        OfflineService.model.chatManager.updateUnreadCount();
    }

    public static void notifyDone() {

        OfflineService.instance.getCoreService().notifyDone();
    }

    /**
     * Rebuilds the static pushMessages list from every push message in the database, converted to
     * MsgRecord, and dispatches it as message 100000.
     */
    private void sendPushMessages()
    {
        Message message;
        synchronized(pushMessages)
        {
            pushMessages.clear();
            MsgRecord msgrecord;
            // The list is cleared first, so it holds only the current database contents; the lock
            // keeps other users of the list from seeing it half-filled.
            for(Iterator iterator = database.getPushMessage().iterator(); iterator.hasNext(); pushMessages.add(msgrecord))
                msgrecord = ChatMessageConverter.toChatData((BaseMessage)iterator.next());

        }
        // The dispatch happens after the synchronized block has been left.
        message = MessageFactory.createMessage(100000, pushMessages);
        DataManager.dispatchMessage(message);
    }

    /**
     * Resends each room's stored last-read time through sendReadTime. It reads the room list
     * through the global model's chatManager rather than this instance.
     */
    private void sendAllReadTimes()
    {
        List list = OfflineService.getModel().chatManager.getChatRooms();
        Iterator iterator;
        if(list != null)
        {
            BaseChatRoom basechatroom;
            for(iterator = list.iterator(); iterator.hasNext();)
            {
                basechatroom = (BaseChatRoom)iterator.next();
                // wrapChatRooms can hold null entries for rooms that could not be resolved, so
                // those are skipped.
                if(basechatroom != null)
                    sendReadTime(basechatroom.getChatRoomID(), basechatroom.getMyLastReadTime());
            }

        }
    }

    /**
     * Loads every user of a room from the database and passes each one through resolveChatUser, so
     * the list holds cached objects.
     */
    private List getRoomUsers(String s)
    {
        ArrayList arraylist = new ArrayList();
        BaseChatUser basechatuser;
        for(Iterator iterator = database.getChatroomAllUsers(s).iterator(); iterator.hasNext(); arraylist.add(resolveChatUser(basechatuser)))
            basechatuser = (BaseChatUser)iterator.next();

        return arraylist;
    }

    /**
     * Sends the room's range-sorted lazy message list as message 11019, with the room ID first;
     * deleteMessages also calls this to refresh the view after removing rows.
     */
    private void sendLazyMessages(String s)
    {
        List list = database.getSortMsgLazyListByRange(s);
        Message message = MessageFactory.createMessage(11019, s, list);
        DataManager.dispatchMessage(message);
    }

    /**
     * Room info for a room ID is taken from the friend manager's player lookup by room ID; it
     * returns null when no friend has that room.
     */
    private RoomSummary findRoomInfo(String s)
    {
        return host.friendManager.getPlayerByCrid(s);
    }

    /**
     * Makes a room current and tells listeners about it. It does nothing when getChatRoom returns
     * null.
     */
    private void openChatRoom(String s)
    {
        long l = 1L;
        ChatRoomState chatroomstate = getChatRoom(s);
        if(chatroomstate != null)
        {
            List list;
            Message message;
            // Types 2 and 4 take their member list from the group manager; every other type, type
            // 5 included, uses the room's database users.
            if(chatroomstate.roomType == 2 || chatroomstate.roomType == 4)
                list = host.groupManager.getGroupMembers(s);
            else
                list = getRoomUsers(s);
            currentRoom = chatroomstate;
            // A sort time of 0 marks a room that has never been placed in the list; resetRoom sets
            // this value too.
            if(chatroomstate.getSortTime() == 0L)
            {
                ChatRoomState chatroomstate1 = resolveChatRoom("", database.getLastChatroom());
                boolean flag;
                if(chatroomstate1 != null)
                {
                    // When the last chatroom is this same room, as compared by this check on the
                    // two IDs, the sort time is left as it is.
                    if(chatroomstate.getChatRoomID() == chatroomstate1.getChatRoomID())
                    {
                        flag = false;
                    } else
                    {
                        // The room is placed one step past the most recent room; for example, if
                        // the last room has sort time 500, this room gets 501. With no last room
                        // at all, it gets 1.
                        l = 1L + chatroomstate1.getSortTime();
                        flag = true;
                    }
                } else
                {
                    flag = true;
                }
                if(flag)
                {
                    synchronized(chatroomstate)
                    {
                        chatroomstate.setSortTime(l);
                    }
                }
                // Saving through updateChatRooms also evicts the cached object, so later lookups
                // rebuild it from the stored row.
                updateChatRooms(new BaseChatRoom[] {
                    chatroomstate
                });
            }
            // The room update runs in the background. Listeners then receive the member list
            // (11026), followed by 11014 and 11002, in that order.
            priorityExecutor.submit(new RoomUpdateTask(this, chatroomstate));
            message = MessageFactory.createMessage(11026, list);
            DataManager.dispatchMessage(message);
            message = MessageFactory.createMessage(11014);
            DataManager.dispatchMessage(message);
            message = MessageFactory.createMessage(11002);
            DataManager.dispatchMessage(message);
        }
    }

    /**
     * Replaces each emoticon code with MoloUtils.emoticonTag(code + 1) and cuts long text short
     * for previews. Text with no backtick is returned unchanged.
     */
    private static String expandEmojiCodes(String s)
    {
        int i = s.length();
        StringBuilder stringbuilder = new StringBuilder();
        if(!s.contains("`"))
            return s;
        int j = 0;
        do
        {
            if(j >= i)
                break;
            // When the scan passes input index 20, the text built so far is returned with "..."
            // added. Text of 21 characters or fewer is never cut.
            if(j > 20)
            {
                s = (new StringBuilder()).append(stringbuilder.toString()).append("...").toString();
                return s;
            }
            // a code is a backtick followed by five digits
            if(("" + s.charAt(j)).equals("`") && j + 5 < i && s.substring(j, j + 5 + 1).matches("`[\\d]{5}"))
            {
                // For example, "`00012hi" parses "00012" as 12 and becomes emoticonTag(13)
                // followed by "hi".
                stringbuilder.append(MoloUtils.emoticonTag(1 + Integer.parseInt(s.substring(j + 1, j + 5 + 1))));
                // Together with the j++ below, the scan moves past all six characters of the code.
                j += 5;
            } else
            {
                stringbuilder.append(s.charAt(j));
            }
            j++;
        } while(true);
        s = stringbuilder.toString();
        return s;
    }

    public final int getMessageCount(String s, long l)
    {
        return database.getMessageCount(s, l);
    }

    public final int getReadMessageCount(String s, String s1, long l)
    {
        return database.getReadMessageCount(s, s1, l);
    }

    public final ReadableChatUser getChatUser(String s, String s1)
    {
        BaseChatUser basechatuser = database.getChatroomUser(s, s1);
        return resolveChatUser(basechatuser);
    }

    public final BaseMessage getMessageById(long l)
    {
        return database.getMessageByMsgID(l);
    }

    /**
     * Creates a message for this user with a new local ID, saves it, and asks listeners to refresh
     * with 11014. The ID is taken from the counter and saved to preferences before the message is
     * built.
     */
    public final BaseMessage createLocalMessage(String s, int i, String s1)
    {
        BaseMessage basemessage = new BaseMessage();
        long l = lastSendingMsgId.addAndGet(1L);
        AppUtils.savePreference(lastSendingIdKey, Long.valueOf(lastSendingMsgId.get()), Long.class);
        basemessage.setMsgID(l);
        basemessage.setSendTime(TimeUtils.getTimestamp());
        basemessage.setChatRoomID(s);
        basemessage.setMsgType((byte)i);
        byte byte0;
        // Type 106 is stored with status 2; every other type starts with status 1.
        if(i == 106)
            byte0 = 2;
        else
            byte0 = 1;
        basemessage.setStatus(byte0);
        basemessage.setSenderID(host.selfManager.getUserInfo().getMoloKey());
        basemessage.setContent(s1);
        basemessage.setReadCount(0);
        System.out.println("\u5c07\u5047\u8cc7\u6599\u585e\u5165\u8cc7\u6599\u5eab");
        // insertMessage locks this object, so the insert cannot overlap with updateSentMessage's
        // delete and reinsert.
        insertMessage(basemessage);
        Message message = MessageFactory.createMessage(11014);
        DataManager.dispatchMessage(message);
        return basemessage;
    }


    public final ChatSearcher getMsgObserver()
    {
        return msgObserver;
    }

    /**
     * Builds the one-line preview text for a record, or returns null for a null record. Text types
     * (0 and 1) show remoteUrl; media types show a who_send_* text with the sender's name; other
     * types show hint_OldMsg.
     */
    public final String getPreviewText(MsgRecord msgrecord)
    {
        String s3;
        if(msgrecord == null)
        {
            s3 = null;
        } else
        {
            String s = host.selfManager.getUserInfo().getName();
            // The name defaults to this user's own name. For another sender it is looked up by the
            // record's localPath key, and fileKey is used when no friend matches.
            if(msgrecord.senderMoloId != host.selfManager.getUserInfo().getMoloid())
            {
                MoloUser molouser = OfflineService.getModel().friendManager.getPlayerByKey(msgrecord.localPath);
                if(molouser != null)
                    s = molouser.getShowName();
                else
                    s = msgrecord.fileKey;
            }
            // remoteUrl is the default and stays the result for types 0 and 1, and for call
            // subtypes not handled below.
            s3 = msgrecord.remoteUrl;
            switch(msgrecord.sendState)
            {
            case 0:
            case 1:
                break;

            case 2:
                s3 = String.format(OfflineService.instance.getString(R.string.who_send_img), new Object[] {
                    s
                });
                break;

            case 3:
                s3 = String.format(OfflineService.instance.getString(R.string.who_send_record), new Object[] {
                    s
                });
                break;

            case 4:
                s3 = String.format(OfflineService.instance.getString(R.string.who_send_file), new Object[] {
                    s
                });
                break;

            case 6:
                s3 = String.format(OfflineService.instance.getString(R.string.who_send_video), new Object[] {
                    s
                });
                break;

            case 100:
            case 101:
                s3 = String.format(OfflineService.instance.getString(R.string.who_send_sticker), new Object[] {
                    s
                });
                break;

            case 102:
                s3 = String.format(OfflineService.instance.getString(R.string.who_send_friend_data), new Object[] {
                    s
                });
                break;

            case 103:
                s3 = String.format(OfflineService.instance.getString(R.string.who_send_location), new Object[] {
                    s
                });
                break;

            case 106:
            {
                // Call records pick their text from the subtype. Whether localPath equals this
                // user's key chooses between the outgoing and incoming wording.
                MsgTalkInfo msgtalkinfo = (MsgTalkInfo)msgrecord.extraInfo;
                String s5 = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
                switch(msgtalkinfo.type)
                {
                case 0:
                case 1:
                    if(msgrecord.localPath.equals(s5))
                        s3 = OfflineService.instance.getString(R.string.no_Answer2);
                    else
                        s3 = OfflineService.instance.getString(R.string.miss_Call);
                    break;

                case 2:
                    if(msgrecord.localPath.equals(s5))
                        s3 = OfflineService.instance.getString(R.string.cancel);
                    else
                        s3 = OfflineService.instance.getString(R.string.reject);
                    break;

                case 3:
                    if(msgrecord.localPath.equals(s5))
                        s3 = OfflineService.instance.getString(R.string.no_Answer2);
                    else
                        s3 = OfflineService.instance.getString(R.string.miss_Call);
                    break;

                case 4:
                    // time is in milliseconds. For example, 125000 gives 2 minutes and 5 seconds,
                    // shown as "02" and "05". Single digits get a leading zero, and minutes above
                    // 99 are shown in full.
                    int i1 = msgtalkinfo.time / 1000 / 60;
                    String s7 = String.valueOf(msgtalkinfo.time / 1000 - i1 * 60);
                    String s8 = String.valueOf(i1);
                    if(s7.length() == 1)
                        s7 = (new StringBuilder()).append("0").append(s7).toString();
                    if(s8.length() == 1)
                        s8 = (new StringBuilder()).append("0").append(s8).toString();
                    String s9 = OfflineService.instance.getString(R.string.talk_Time);
                    Object aobj1[] = new Object[2];
                    aobj1[0] = s8;
                    aobj1[1] = s7;
                    s3 = String.format(s9, aobj1);
                    break;

                default:
                    break;
                }
                // Every call preview starts with "`00099 ", which has the backtick-and-five-digits
                // form that expandEmojiCodes turns into an emoticon tag.
                s3 = (new StringBuilder()).append("`00099 ").append(s3).toString();
                break;
            }

            default:
                s3 = OfflineService.instance.getString(R.string.hint_OldMsg);
                break;
            }
        }
        return s3;
    }

    public final List getMediaMessages(String s, int i)
    {
        return database.getAllMediaMessageByCRID(s, i);
    }

    /**
     * Returns null for an empty ID; otherwise the room's row is read from the database and
     * resolved through the cache.
     */
    public final ChatRoomState getChatRoom(String s)
    {
        ChatRoomState chatroomstate;
        if(TextUtils.isEmpty(s))
            chatroomstate = null;
        else
            chatroomstate = resolveChatRoom(s, database.getChatRoomByCRID(s));
        return chatroomstate;
    }

    /**
     * Moves a sent message from its local ID l to the server ID l1 and marks it with status 2. For
     * example, row 7 is deleted and the same message is inserted again as row 9001. Nothing
     * happens if the message is neither pending nor in the database.
     */
    public final synchronized void updateSentMessage(long l, long l1)
    {
        System.out.println((new StringBuilder()).append("ChateMessage \u6536\u5230Server\u8a0a\u606f clientTime").append(l).append("  serverTime").append(l1).toString());
        System.out.println("\u5c07\u63a5\u6536\u5230\u7684\u8a0a\u606f\u5beb\u5165\u8cc7\u6599\u5eab");
        BaseMessage basemessage;
        // A pending entry is removed here so that it is handled only once; otherwise the stored
        // row is used.
        if(pendingMessages.containsKey(Long.valueOf(l)))
            basemessage = (BaseMessage)pendingMessages.remove(Long.valueOf(l));
        else
            basemessage = getMessageById(l);
        if(basemessage != null)
        {
            // The delete must come before the ID changes, because deleteMessage works by the old
            // ID.
            database.deleteMessage(basemessage.getMsgID());
            basemessage.setMsgID(l1);
            basemessage.setStatus((byte)2);
            database.insertMessage(basemessage);
        }
    }

    /**
     * Builds an outgoing message with status 1 under the given ID, registers it with the scheduler
     * as a first send, and sends it to the server. SendMessageHandler receives the message object
     * so that it can deal with the reply.
     */
    public final void sendChatMessage(long l, String s, MsgRecord msgrecord)
    {
        byte byte0 = msgrecord.sendState;
        String s1 = ChatMessageConverter.extractText(msgrecord);
        Log.i("ChatHistoryActivity", (new StringBuilder()).append("Server\u7aef\u8981\u5beb\u5165\u76e3\u807d\u5668\u6642\u9593\u70ba").append(l).toString());
        BaseMessage basemessage = new BaseMessage();
        basemessage.setMsgID(l);
        basemessage.setChatRoomID(s);
        basemessage.setMsgType(byte0);
        basemessage.setStatus((byte)1);
        basemessage.setSendTime(TimeUtils.getTimestamp());
        basemessage.setSenderID(host.selfManager.getUserInfo().getMoloKey());
        basemessage.setContent(s1);
        basemessage.setReadCount(0);
        messageSender.markFirstSend(basemessage);
        // Wire layout: bytes 11 and 2, then the room ID as a length-prefixed string, the type
        // byte, the content as a length-prefixed string, and the 8-byte ID. The fields must be
        // written in this order.
        PacketBuffer packetbuffer = new PacketBuffer();
        packetbuffer.writeUnsignedByte(11);
        packetbuffer.writeUnsignedByte(2);
        packetbuffer.writeLengthPrefixedString(basemessage.getChatRoomID());
        packetbuffer.writeByte(basemessage.getMsgType());
        packetbuffer.writeLengthPrefixedString(basemessage.getContent());
        packetbuffer.writeLong(basemessage.getMsgID());
        RequestManager2.send(packetbuffer, new SendMessageHandler(this, basemessage), 120000);
    }


    @Override
    public final void handleMessage(Message message) {
        Object[] args = (Object[]) message.obj;
        switch(message.what) {
            default:
                break;
            case 11001: {
                String roomId = (String) args[0];
                this.openChatRoom(roomId);
                break;
            }

            case 11004: {
                this.uploadPendingMessages((List) args[0]);
                break;
            }

            case 11007: {
                this.sendMessageInfo((String) args[0], ((Long) args[1]).longValue());
                break;
            }

            // Saves input only while a room is open. The first request queues one SaveInputTask
            // for the current room; until syncSubmitted is reset, later requests only update
            // pendingRoomId.
            case 11038: {
                String roomId = (String) args[0];
                if (currentRoom != null) {
                    String roomKey = currentRoom.getChatRoomID();
                    synchronized (this) {
                        pendingRoomId = roomId;
                        if (!syncSubmitted) {
                            priorityExecutor.submit(new SaveInputTask(this, roomKey));
                            syncSubmitted = true;
                        }
                    }
                }
                break;
            }

            // Opens the room and then sends 11026 again, this time choosing the member list from
            // roomInfo's type, followed by 11008 with the room itself. The room must resolve to a
            // non-null object here.
            case 11008: {
                String roomId = (String) args[0];
                this.openChatRoom(roomId);
                ChatRoomState chatroomstate = this.getChatRoom(roomId);

                List userList = chatroomstate.roomInfo.getRoomType() != 2 && chatroomstate.roomInfo.getRoomType() != 4 ? this.getRoomUsers(roomId) : host.groupManager.getGroupMembers(roomId);

                Message moloMessage = MessageFactory.createMessage(11026, userList);
                DataManager.dispatchMessage(moloMessage);
                moloMessage = MessageFactory.createMessage(11008, chatroomstate);
                DataManager.dispatchMessage(moloMessage);
                break;
            }
            case 11009: {
                String roomId = (String) args[0];
                MsgRecord msgrecord = (MsgRecord) args[1];
                this.notifyMessage(roomId, msgrecord);
                break;
            }

            case 11010: {
                // Replaces the ID list that the next 11004 request re-sends, so 11010 has to
                // arrive before 11004.
                pushMsgIds = (ArrayList) args[0];
                break;
            }

            // Asks the server to remove messages from a room. The packet has the same layout as in
            // sendMessageIds, but the reply goes to RemoveListHandler, which gets the room ID and
            // the ID list as its tag.
            case 11011: {
                String roomId = (String) args[0];
                List list1 = (List) args[1];
                PacketBuffer packetbuffer1 = new PacketBuffer();
                packetbuffer1.writeUnsignedByte(11);
                packetbuffer1.writeUnsignedByte(6);
                packetbuffer1.writeLengthPrefixedString(roomId);
                // The count is written as a short, so the list must stay within the 16-bit range.
                packetbuffer1.writeShort((short) list1.size());

                for (Iterator iterator1 = list1.iterator(); iterator1.hasNext(); ) {
                    long msgid = (Long) iterator1.next();
                    packetbuffer1.writeLong(msgid);
                }

                ChannelListener removelisthandler = new RemoveListHandler(this);
                removelisthandler.tag = new Object[]{roomId, list1};
                RequestManager2.send(packetbuffer1, removelisthandler);
                break;
            }

            // Looks up the list position of a message and sends it as message 11012: the search
            // steps out from the estimated position (k, k-1, k+1, k-2, ...), as messages sent in
            // the same millisecond share one estimate, with -1 once either end is reached.
            case 11012: {
                String roomId = (String) args[0];
                long msgid = (Long) args[1];
                int i = database.getMessageCount(roomId);
                BaseMessage originMessage = database.getMessageByMsgID(msgid);
                int k = database.getMessagePossiblePosition(roomId, msgid);
                boolean reachedStart = false;
                boolean reachedEnd = false;
                boolean forward = true;
                int indexX;
                int step = 0;

                do {
                    // The end flags are checked only on the next pass, so a match at the index
                    // that set a flag is still returned before -1 is given.
                    if (reachedEnd || reachedStart) {
                        indexX = -1;
                        break;
                    }

                    if (forward) {
                        indexX = k + step;
                        reachedEnd = indexX >= i - 1;
                        if (!reachedStart) {
                            forward = false;
                        }
                    } else {
                        indexX = k - ++step;
                        reachedStart = indexX <= 0;
                        if (!reachedEnd) {
                            forward = true;
                        }
                    }
                } while (database.getMessage(roomId, indexX).getMsgID() != originMessage.getMsgID());

                Message moloMessage = MessageFactory.createMessage(11012, Integer.valueOf(indexX));
                DataManager.dispatchMessage(moloMessage);
                break;
            }

            // Answers with the message time that the database finds for the search text in the
            // room.
            case 11013: {
                String roomId = (String) args[0];
                String text = (String) args[1];
                Message moloMessage = MessageFactory.createMessage(11013, database.getSearchMessageTime(roomId, text));
                DataManager.dispatchMessage(moloMessage);
                break;
            }

            // Saves the thumbnail on the scheduler's Handler thread, so saves run one after
            // another in posting order; the two int arguments are read but not passed on.
            case 11015: {
                String roomId = (String) args[0];
                String s = (String) args[1];
                int i = ((Integer) args[2]).intValue();
                int j = ((Integer) args[3]).intValue();
                boolean flag6 = ((Boolean) args[4]).booleanValue();
                messageSender.getHandler().post(new ThumbnailSaveTask(this, s, roomId, flag6));
                break;
            }

            // Video and file sends go to the four-thread pool, so up to four media sends can run
            // at the same time.
            case 11016: {
                String roomId = (String) args[0];
                String s = (String) args[1];
                fixedExecutor.execute(new VideoSendTask(this, roomId, s));
                break;
            }

            case 11017: {
                String roomId = (String) args[0];
                String s = (String) args[1];
                fixedExecutor.execute(new FileSendTask(this, roomId, s));
                break;
            }

            // Replies with every photo message in the room and the position of the given message
            // among them.
            case 11018: {
                String roomId = (String) args[0];
                long msgid = ((Long) args[1]).longValue();
                Message moloMessage2 = MessageFactory.createMessage(11018, database.getAllPhotoMessageByCRID(roomId), Integer.valueOf(database.getPhotoMessageIndex(roomId, msgid)));
                DataManager.dispatchMessage(moloMessage2);
                break;
            }

            case 11019: {
                String roomId = (String) args[0];
                this.sendLazyMessages(roomId);
                break;
            }

            case 11020: {
                String roomId = (String) args[0];
                List list1 = (List) args[1];
                this.deleteMessages(roomId, list1);
                break;
            }

            // Sends the room's notify switch to the server: bytes 11 and 1, the room ID, then the
            // flag packed by AppUtils.setBit into a byte that starts from 0.
            case 11021: {
                String roomId = (String) args[0];
                boolean flag7 = ((Boolean) args[1]).booleanValue();
                byte byte0 = AppUtils.setBit((byte) 0, flag7, 0);
                PacketBuffer packetbuffer2 = new PacketBuffer();
                packetbuffer2.writeUnsignedByte(11);
                packetbuffer2.writeUnsignedByte(1);
                packetbuffer2.writeLengthPrefixedString(roomId);
                packetbuffer2.writeByte(byte0);
                RequestManager2.send(packetbuffer2, new NotifyRoomHandler(this));
                break;
            }

            // Saves a background image as a PNG at quality 100. Target 0 is a file named after
            // AppConfig.sessionKey, target 1 the current person room's folder, and target 2 the
            // current group room's folder. Targets 1 and 2 need currentRoom to be of the matching
            // subclass.
            case 11022: {
                int i = ((Integer) args[0]).intValue();
                Bitmap bitmap = (Bitmap) args[1];
                FileOutputStream fileoutputstream = null;
                try {
                    switch (i) {
                        case 0: {
                            // This path is built from sessionKey with "-1" added and is not placed
                            // under userDataDir.
                            fileoutputstream = new FileOutputStream((new StringBuilder()).append(AppConfig.sessionKey).append("-1").toString());
                            break;
                        }

                        case 2: {
                            GroupChatRoom groupchatroom = (GroupChatRoom) currentRoom;
                            // The group folder and the room folder are created one level at a
                            // time, because mkdir makes only the last directory of a path.
                            File file1 = new File((new StringBuilder()).append(DataManager.userDataDir).append("group").toString());
                            if (!file1.exists()) {
                                file1.mkdir();
                            }

                            File file2 = new File((new StringBuilder()).append(DataManager.userDataDir).append("group/").append(groupchatroom.roomKey).toString());
                            if (!file2.exists()) {
                                file2.mkdir();
                            }

                            File file3 = new File((new StringBuilder()).append(DataManager.userDataDir).append("group/").append(groupchatroom.roomKey).append("/-1").toString());
                            if (!file3.exists()) {
                                file3.createNewFile();
                            }

                            fileoutputstream = new FileOutputStream(file3);
                            break;
                        }

                        case 1: {
                            PersonChatRoom personchatroom = (PersonChatRoom) currentRoom;
                            File file = new File((new StringBuilder()).append(DataManager.userDataDir).append("person/").append(personchatroom.roomKey).append("/-1").toString());
                            file.getParentFile().mkdirs(); // as for a group: the friend's folder is there only once a photo of theirs is
                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            fileoutputstream = new FileOutputStream(file);
                            break;
                        }

                        default:
                            break;
                    }
                    // Any failure while creating folders, opening, compressing or closing the file
                    // is caught and logged below.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fileoutputstream);
                    fileoutputstream.close();
                } catch (Exception exception4) {
                    Log.e("Exception", exception4.getMessage(), exception4);
                }

                // Target 0 saves "-1" as the global background setting; targets 1 and 2 set "-1"
                // as the current room's background file.
                switch (i) {
                    default:
                        break;

                    case 0: {
                        saveNotifySetting("-1");
                        break;
                    }

                    case 1:
                    case 2: {
                        currentRoom.setBackgroundFile("-1");
                        break;
                    }
                }

                break;
            }

            case 11023: {
                Message msg = MessageFactory.createMessage(11023, currentRoom);
                DataManager.dispatchMessage(msg);
                break;
            }

            case 11024: {
                Message msg2 = MessageFactory.createMessage(11024, currentRoom);
                DataManager.dispatchMessage(msg2);
                break;
            }

            case 11025: {
                sendAllReadTimes();
                break;
            }

            // Re-sends a stored message by ID. It marks the message with status 1, passes it to
            // updateMessages, asks for a refresh with 11014, and queues the record and message
            // with the scheduler.
            case 11027: {
                String roomId = (String) args[0];
                long l3 = ((Long) args[1]).longValue();
                BaseMessage basemessage1 = getMessageById(l3);
                MsgRecord msgrecord2 = ChatMessageConverter.toChatData(basemessage1);
                basemessage1.setStatus((byte) 1);
                List list2 = Arrays.asList(new BaseMessage[]
                        {
                                getMessageById(l3)
                        });
                updateMessages(list2);
                Message refresh = MessageFactory.createMessage(11014);
                DataManager.dispatchMessage(refresh);
                messageSender.scheduleWithMessage(roomId, msgrecord2, basemessage1);
                break;
            }

            // Voice data arrives as a byte array with an int value; the send runs on the
            // four-thread pool.
            case 11028: {
                String roomId = (String) args[0];
                byte as1[] = (byte[]) args[1];
                int l = ((Integer) args[2]).intValue();
                fixedExecutor.execute(new VoiceSendTask(this, roomId, as1, l));
                break;
            }

            case 11034: {
                ImageView imagview = (ImageView) args[0];
                Message msg3 = MessageFactory.createMessage(11034, imagview);
                DataManager.dispatchMessage(msg3);
                break;
            }

            case 11035: {
                Message msg4 = MessageFactory.createMessage(11035);
                DataManager.dispatchMessage(msg4);
                break;
            }

        }

    }

    public final void updateChatUserInfo(BaseChatUserInfo obj) {
        host.database.upDateChatUserInfo(obj);
    }

    /**
     * Synchronized on this object, the same lock that updateSentMessage and updateUnreadCount
     * take.
     */
    public final synchronized void insertMessage(BaseMessage basemessage)
    {
        database.insertMessage(basemessage);
    }

    /**
     * Deletes the given message IDs from a room together with their media files, cancels their
     * scheduled sends, and refreshes the room's lazy list. The database rows are deleted in a
     * single batch only after every file has been handled.
     */
    public final void deleteMessages(String s, List list)
    {
        Iterator iterator = list.iterator();
        String s1 = null;
        do
        {
            if(!iterator.hasNext())
                break;
            long l = ((Long)iterator.next()).longValue();
            long l1;
            MsgRecord msgrecord = ChatMessageConverter.toChatData(getMessageById(l));
            if(msgrecord != null)
            {
                // Files get one stored file, voice one file, video a file plus a thumbnail, and
                // pictures a file plus their name. Other types have no file. s1 is set again in
                // every case, so no name carries over from the previous message.
                switch(msgrecord.sendState)
                {
                case 4: // '\004'
                    l1 = ((MsgFileInfo)msgrecord.extraInfo).fileName;
                    s1 = null;
                    break;

                case 6: // '\006'
                    MsgVideoInfo msgvideoinfo = (MsgVideoInfo)msgrecord.extraInfo;
                    l1 = msgvideoinfo.fileName;
                    s1 = String.valueOf(msgvideoinfo.thumbnailName);
                    break;

                case 3: // '\003'
                    l1 = ((MsgVoiceInfo)msgrecord.extraInfo).fileName;
                    s1 = null;
                    break;

                case 2: // '\002'
                    MsgPicInfo msgpicinfo = (MsgPicInfo)msgrecord.extraInfo;
                    s1 = msgpicinfo.name;
                    l1 = msgpicinfo.fileName;
                    break;

                default:
                    s1 = null;
                    l1 = 0L;
                    break;
                }
                // A file ID of 0 means the message has no main file. Files are found by sender and
                // file ID through FileUtils.getFilePath.
                if(l1 != 0L)
                {
                    File file = new File(FileUtils.getFilePath(msgrecord.senderMoloId, l1));
                    if(file.exists())
                        file.delete();
                }
                if(!TextUtils.isEmpty(s1))
                {
                    // The second name must be a decimal number, because it is parsed as a long to
                    // build the path.
                    File file1 = new File(FileUtils.getFilePath(msgrecord.senderMoloId, Long.parseLong(s1)));
                    if(file1.exists())
                        file1.delete();
                }
            }
            messageSender.cancelTask(msgrecord);
        } while(true);
        // Sending the lazy list afterwards gives listeners the room's messages without the deleted
        // ones.
        database.deleteMessageBatch(list);
        sendLazyMessages(s);
    }



    /**
     * Passes an incoming message for the room to the scheduler.
     */
    public final void notifyMessage(String s, MsgRecord msgrecord)
    {
        messageSender.schedule(s, msgrecord);
    }

    /**
     * Sets the room's notify flag, reports currentRoom's flag through sendNotifyState, and saves
     * the room. Saving evicts the cached object, so the next getChatRoom rebuilds it from the
     * stored row.
     */
    public final void setRoomNotify(String s, boolean flag)
    {
        BaseChatRoom basechatroom = getChatRoom(s);
        if(basechatroom != null)
        {
            synchronized(basechatroom)
            {
                basechatroom.setNeedNotifyMsg(flag);
                sendNotifyState();
                updateChatRooms(new BaseChatRoom[] {
                    basechatroom
                });
            }
        }
    }

    /**
     * Writes the users to the database, then removes each one from chatUserCache so that
     * resolveChatUser builds it again with the new data.
     */
    public final void updateChatUsers(List slist)
    {
        database.updateChatroomUser(slist);
        Iterator iterator = slist.iterator();
        while(iterator.hasNext()) 
        {
            BaseChatUser basechatuser = (BaseChatUser)iterator.next();
            synchronized(host.chatUserCache)
            {
                // This key must use the same format as resolveChatUser, or stale users would stay
                // in the cache.
                String key = String.format("%1s_%2s", new Object[] {
                    basechatuser.getChatroomID(), basechatuser.getMoloKey()
                });
                if(host.chatUserCache.containsKey(key))
                    host.chatUserCache.remove(key);
            }
        }
    }

    /**
     * Saves the rooms and then evicts each one from chatRoomCache. Every stored change to a room
     * goes through here so that the cache never returns an outdated object.
     */
    public final void updateChatRooms(BaseChatRoom... abasechatroom)
    {
        database.updateChatroom(abasechatroom);
        int j = abasechatroom.length;
        for(int i = 0; i < j; i++)
        {
            BaseChatRoom basechatroom = abasechatroom[i];
            synchronized(host.chatRoomCache)
            {
                if(host.chatRoomCache.containsKey(basechatroom.getChatRoomID()))
                    host.chatRoomCache.remove(basechatroom.getChatRoomID());
            }
        }
    }

    /**
     * Returns the estimated position k only if the message stored at k has the requested ID, and
     * -1 otherwise. The loop ends with a break, so only one position is ever checked.
     */
    public final int getMessagePosition(String s, long l)
    {
        int j = database.getMessageCount(s);
        BaseMessage basemessage = database.getMessageByMsgID(l);
        int k = database.getMessagePossiblePosition(s, l);
        boolean reachedStart = false;
        boolean reachedEnd = false;
        boolean forward = true;
        while(!reachedEnd && !reachedStart)
        {
            int i1;
            if(forward)
            {
                i1 = k;
                reachedEnd = i1 == j - 1;
                if(!reachedStart)
                    forward = false;
            } else
            {
                i1 = k;
                reachedStart = i1 == 0;
                if(!reachedEnd)
                    forward = true;
            }
            if(database.getMessage(s, i1).getMsgID() == basemessage.getMsgID())
                return k;
            break;
        }
        return -1;
    }

    public final ChatGroupMember getGroupMember(String s, String s1)
    {
        return host.groupManager.getGroupMember(s, s1);
    }

    /**
     * Returns the stored row as a plain BaseChatRoom, without going through the cache. If no row
     * exists, an empty one is created and inserted; an empty ID gives null.
     */
    public final BaseChatRoom getOrCreateChatRoom(String s)
    {
        BaseChatRoom basechatroom;
        if(TextUtils.isEmpty(s))
        {
            basechatroom = null;
        } else
        {
            basechatroom = database.getChatRoomByCRID(s);
            if(basechatroom == null)
            {
                synchronized(host.chatRoomCache)
                {
                    basechatroom = new BaseChatRoom(s);
                    host.database.insertChatRoom(basechatroom);
                }
            }
        }
        return basechatroom;
    }

    public final ChatSearchFilter getRoomObserver()
    {
        return roomObserver;
    }

    /**
     * The first sync time received (while the field is still 0) is kept and saved to preferences;
     * later calls only start a new ChatroomNotifySyncMission with the given time and the priority
     * executor.
     */
    public final void checkMsgSync(long l)
    {
        if(firstSyncMsgTime == 0L)
        {
            firstSyncMsgTime = l;
            AppUtils.savePreference(firstLoginSyncKey, Long.valueOf(l), Long.class);
        }
        Log.i("FRIEND_MSG_TEST", (new StringBuilder()).append("reCheckMsgSync").append(l).toString());
        priorityExecutor.submit(new ChatroomNotifySyncMission(l, priorityExecutor, this));
    }




    /**
     * Sends bytes 11 and 6, the room ID, the ID count as a short, and each ID as a long.
     * OwnerUpdateHandler receives the room ID and list as its tag so it can match the reply.
     */
    public final void sendMessageIds(String s, List list)
    {
        PacketBuffer packetbuffer = new PacketBuffer();
        packetbuffer.writeUnsignedByte(11);
        packetbuffer.writeUnsignedByte(6);
        packetbuffer.writeLengthPrefixedString(s);
        packetbuffer.writeShort((short)list.size());
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            long l = ((Long)iterator.next()).longValue();
            packetbuffer.writeLong(l);
        }

        ChannelListener ownerupdatehandler = new OwnerUpdateHandler(this);
        ownerupdatehandler.tag = new Object[] {
            s, list
        };
        RequestManager2.send(packetbuffer, ownerupdatehandler);
    }


    public final void updateMessages(List list)
    {
        database.updateMessages(list);
    }

    public final List getChatRooms()
    {
        return wrapChatRooms(database.getChatRoomList());
    }


    public final List getGroupMembers(String s)
    {
        return host.groupManager.getGroupMembers(s);
    }

    /**
     * Resolves each row through resolveChatRoom. Rows that cannot be resolved become null entries,
     * so callers must expect nulls in the result.
     */
    public final List wrapChatRooms(List list)
    {
        ArrayList arraylist = new ArrayList();
        if(list != null)
        {
            BaseChatRoom basechatroom;
            for(Iterator iterator = list.iterator(); iterator.hasNext(); arraylist.add(resolveChatRoom("", basechatroom)))
                basechatroom = (BaseChatRoom)iterator.next();

        }
        return arraylist;
    }

    /**
     * Moves this user's read time in a room forward and tells the server. The stored time only
     * ever increases. For example, with the stored time at 100, the member's time at 90 and l =
     * 120, the room moves to 120 and a packet with 120 is sent.
     */
    public final void sendReadTime(String s, long l)
    {
        BaseChatRoom basechatroom = getChatRoom(s);
        ChatMember chatmember;
        // Rooms starting with 'U' take this user's membership from the room's users; other rooms
        // take it from the group members.
        if(s.charAt(0) == 'U')
        {
            chatmember = getChatUser(s, OfflineService.getModel().selfManager.getUserInfo().getMoloKey());
        } else
        {
            GroupManager.lastAction = "NChatManager sendReadTime";
            chatmember = getGroupMember(s, OfflineService.getModel().selfManager.getUserInfo().getMoloKey());
        }
        if(chatmember != null && basechatroom != null)
        {
            synchronized(basechatroom)
            {
                // When the time advances, the room's read count is recomputed from the database up
                // to l.
                if(l > basechatroom.getMyLastReadTime())
                {
                    basechatroom.setMyLastReadTime(l);
                    Log.i(tag, (new StringBuilder()).append("\u9001\u51FA\u6700\u5F8C\u5DF2\u8B80\uFF1A").append(l).append("  \u6700\u5F8C\u8A0A\u606F\u6642\u9593").append(basechatroom.getLastMsgTime()).toString());
                    basechatroom.setReadCount(getReadMessageCount(s, OfflineService.getModel().selfManager.getUserInfo().getMoloKey(), l));
                }
            }
            // The room is saved and the unread total recomputed even when the time did not
            // advance.
            updateChatRooms(new BaseChatRoom[] {
                basechatroom
            });
            updateUnreadCount();
            // The request is bytes 11 and 4, the room ID and l; it goes out only while the room's
            // read time is past the member's last read time.
            if(basechatroom.getMyLastReadTime() > chatmember.fetchLastRead()
)
            {
                PacketBuffer packetbuffer = new PacketBuffer();
                packetbuffer.writeUnsignedByte(11);
                packetbuffer.writeUnsignedByte(4);
                packetbuffer.writeLengthPrefixedString(s);
                packetbuffer.writeLong(l);
                RequestManager2.send(packetbuffer, new ReadTimeHandler(this, basechatroom));
            }
        }
    }

    @Deprecated
    public final void handleIncomingMessages(String s, List list)
    {
        // An empty batch does nothing, and the later code relies on there being at least one
        // element.
        if(list.size() == 0)
            return;
        OfflineService.instance.getCoreService();
        Activity activity = ChatNotifier.getActivity();
        // no alert while the room is already open in the chat history screen
        boolean showAlert;
        if(activity != null && activity instanceof ChatHistoryActivity && (currentRoom == null || currentRoom.getChatRoomID().equals(s)))
        {
            showAlert = false;
            // The open room's messages are read as they come in, so its read time goes out.
            if(currentRoom != null)
                sendReadTime(s, ((BaseMessage)list.get(list.size() - 1)).getMsgID());
        } else
            showAlert = true;
        // Only the last message in the batch decides whether the sound alert plays and whether the
        // update is posted.
        BaseMessage basemessage = (BaseMessage)list.get(list.size() - 1);
        if(basemessage != null && basemessage.getMsgID() > firstSyncMsgTime)
        {
            // A last message of type 0 ends the whole method: no update, no notification and no
            // popup.
            if(basemessage.getMsgType() == 0)
                return;
            alert:
            {
                // Messages this user sent never cause an alert, and neither do rooms that cannot
                // be resolved or type-1 rooms whose friend is in the friend cache.
                if(!OfflineService.getModel().selfManager.getUserInfo().getMoloKey().equals(basemessage.getSenderID())
                        && OfflineService.model.chatManager != null)
                {
                    ChatRoomState chatroomstate = getChatRoom(s);
                    if(chatroomstate == null || chatroomstate.roomType == 1 && OfflineService.getModel().friendManager.isFriendCached(chatroomstate.roomInfo))
                        break alert;
                    if(showAlert)
                    {
                        long time = new Date().getTime();
                        Message alertMessage = new Message();
                        SettingConfig config = host.handlerDispatcher.dataStore;
                        // The alert needs all four of: the room's notify flag on, setting 1 not
                        // "0", the current time at or past the millisecond value in setting 2, and
                        // at least 2000 ms since the last alert.
                        if(chatroomstate.getNeedNotifyMsg() && !config.getSetting1().equals("0") && time >= Long.parseLong(config.getSetting2())
                                && time - lastNotifyTime >= 2000L)
                        {
                            // During a call only the interrupt sound plays; vibration and ringing
                            // are handled only when the voice call state equals 17.
                            if(OfflineService.model.callStateMonitor.isInCall())
                            {
                                OfflineService.model.soundManager.playInterruptSound();
                            } else if(OfflineService.model.voiceCallController.state.intValue() == 17)
                            {
                                // 21007 vibrates and 21003 plays the ring tone (NAudioSoundManager).
                                if(config.getSetting6().equals("1"))
                                {
                                    alertMessage.what = 21007;
                                    host.soundManager.handleMessage(alertMessage);
                                }
                                if(config.getSetting7().equals("1"))
                                {
                                    alertMessage.what = 21003;
                                    alertMessage.obj = new Object[] {
                                        Integer.valueOf(config.getSetting17())
                                    };
                                    host.soundManager.handleMessage(alertMessage);
                                }
                                // The alert time is recorded only on this branch, so the interrupt
                                // sound does not restart the 2000 ms wait.
                                lastNotifyTime = time;
                            }
                        }
                    }
                }
            }
            // The update is posted for every last message newer than the first sync, even when the
            // alert was skipped.
            OfflineService.instance.getCoreService().postMessageUpdate(s, ChatMessageConverter.toChatData(basemessage));
        }
        // Notification and popup are skipped while the chat history screen shows this same room,
        // and also when setting 1 is "0" or the setting 2 time has not yet been reached.
        if(!host.handlerDispatcher.dataStore.getSetting1().equals("0") && new Date().getTime() >= Long.parseLong(host.handlerDispatcher.dataStore.getSetting2())
                && (activity == null || !(activity instanceof ChatHistoryActivity) || !s.equals(((ChatHistoryActivity)activity).roomId)))
        {
            ChatRoomState chatroomstate1 = getChatRoom(s);
            // The room must exist, must have notifications on, and must not be a type-1 room of a
            // cached friend.
            if(chatroomstate1 != null && list.size() != 0 && (chatroomstate1.roomType != 1 || !host.friendManager.isFriendCached(chatroomstate1.roomInfo))
                    && chatroomstate1.getNeedNotifyMsg())
            {
                boolean showPopup = false;
                MsgRecord latest = null;
                ArrayList unreadMessages = new ArrayList();
                // Elements are always taken from the front, so the loop ends with the list empty.
                while(list.size() > 0)
                {
                    BaseMessage item = (BaseMessage)list.get(0);
                    String senderID = item.getSenderID();
                    if(!senderID.equals(OfflineService.getModel().selfManager.getUserInfo().getMoloKey()))
                    {
                        synchronized(item)
                        {
                            // Other senders' messages newer than the first sync are set to status
                            // 4 and saved together after the loop.
                            if(item.getMsgID() > firstSyncMsgTime)
                            {
                                item.setStatus((byte)4);
                                unreadMessages.add(item);
                            }
                        }
                    }
                    MsgRecord record = ChatMessageConverter.toChatData(item);
                    // Only unread records sent after the first sync take part. When several
                    // qualify, the last one in the batch decides the notification.
                    if(!record.read && item.getSendTime() > MoloUtils.toTimestamp(firstSyncMsgTime))
                    {
                        // With setting 4 at "0", the content is hidden: the record becomes type 1
                        // and shows the have_New_Msg text.
                        if(host.handlerDispatcher.dataStore.getSetting4().equals("0"))
                        {
                            record.sendState = 1;
                            record.remoteUrl = OfflineService.instance.getString(R.string.have_New_Msg);
                        }
                        // A finished call (type 106, subtype 4) clears any earlier choice, so a
                        // batch ending with one shows neither a notification nor a popup.
                        if(record.sendState == 106 && ((MsgTalkInfo)record.extraInfo).type == 4)
                        {
                            latest = null;
                            showPopup = false;
                        } else
                        {
                            showPopup = true;
                            latest = record;
                        }
                    }
                    list.remove(0);
                }
                // The status changes from the loop are saved in one batch.
                updateMessages(unreadMessages);
                if(latest != null)
                {
                    notification:
                    {
                        if(showAlert)
                        {
                            ChatRoomState chatRoom = getChatRoom(s);
                            StringBuilder builder = new StringBuilder();
                            String string = OfflineService.instance.getString(R.string.have_New_Msg);
                            MoloUser molouser = OfflineService.model.friendManager.getPlayerByKey(latest.localPath);
                            if(molouser == null)
                            {
                                molouser = new MoloUser();
                                molouser.setCustomName(latest.fileKey);
                            }
                            // Call records use the missed-call title, the phone icon and a
                            // notification ID taken from the room's roomer ID cast to int.
                            if(latest.sendState == 106)
                            {
                                String title = molouser.getName() + ":" + OfflineService.instance.getString(R.string.miss_Call);
                                int notifyId = (int)chatRoom.roomInfo.getRoomerMoloID();
                                String text = String.format(OfflineService.instance.getString(R.string.voice_noaccept), builder.toString());
                                OfflineService.instance.showChatNotification(latest, text, text, title, R.drawable.icon_red_phone, notifyId, chatRoom, 0);
                            } else
                            {
                                String string1;
                                switch(latest.sendState)
                                {
                                // A type-0 record skips the notification, but the popup step below
                                // still runs.
                                case 0:
                                    break notification;

                                case 1:
                                    if(host.handlerDispatcher.dataStore.getSetting4().equals("0"))
                                    {
                                        string1 = OfflineService.instance.getString(R.string.have_New_Msg);
                                    } else
                                    {
                                        string1 = expandEmojiCodes(latest.remoteUrl);
                                        string = string1;
                                    }
                                    break;

                                case 2:
                                    if(host.handlerDispatcher.dataStore.getSetting4().equals("0"))
                                    {
                                        string1 = OfflineService.instance.getString(R.string.have_New_Msg);
                                    } else
                                    {
                                        string1 = OfflineService.instance.getString(R.string.who_send_img);
                                        string = string1;
                                    }
                                    break;

                                case 3:
                                    if(host.handlerDispatcher.dataStore.getSetting4().equals("0"))
                                    {
                                        string1 = OfflineService.instance.getString(R.string.have_New_Msg);
                                    } else
                                    {
                                        string1 = OfflineService.instance.getString(R.string.who_send_record);
                                        string = string1;
                                    }
                                    break;

                                case 4:
                                    if(host.handlerDispatcher.dataStore.getSetting4().equals("0"))
                                    {
                                        string1 = OfflineService.instance.getString(R.string.have_New_Msg);
                                    } else
                                    {
                                        string1 = OfflineService.instance.getString(R.string.who_send_file);
                                        string = string1;
                                    }
                                    break;

                                case 6:
                                    if(host.handlerDispatcher.dataStore.getSetting4().equals("0"))
                                    {
                                        string1 = OfflineService.instance.getString(R.string.have_New_Msg);
                                    } else
                                    {
                                        string1 = OfflineService.instance.getString(R.string.who_send_video);
                                        string = string1;
                                    }
                                    break;

                                case 100:
                                case 101:
                                    if(host.handlerDispatcher.dataStore.getSetting4().equals("0"))
                                    {
                                        string1 = OfflineService.instance.getString(R.string.have_New_Msg);
                                    } else
                                    {
                                        string1 = OfflineService.instance.getString(R.string.who_send_sticker);
                                        string = string1;
                                    }
                                    break;

                                case 102:
                                    if(host.handlerDispatcher.dataStore.getSetting4().equals("0"))
                                    {
                                        string1 = OfflineService.instance.getString(R.string.have_New_Msg);
                                    } else
                                    {
                                        string1 = OfflineService.instance.getString(R.string.who_send_friend_data);
                                        string = string1;
                                    }
                                    break;

                                case 103:
                                    if(host.handlerDispatcher.dataStore.getSetting4().equals("0"))
                                    {
                                        string1 = OfflineService.instance.getString(R.string.have_New_Msg);
                                    } else
                                    {
                                        string1 = OfflineService.instance.getString(R.string.who_send_location)
                                                + "\u79d1\u79d1\u79d1\u79d1\u79d1\u79d1\u79d1";
                                        string = string1;
                                    }
                                    break;

                                default:
                                    string1 = OfflineService.instance.getString(R.string.hint_OldMsg);
                                    string = "";
                                    break;
                                }
                                // In room types 1, 2 and 4, the sender's name goes into the who_send_*
                                // text (its %1$s); a text message's own text stays as it is.
                                switch(chatRoom.roomType)
                                {
                                case 0:
                                case 3:
                                case 127:
                                    builder.append(molouser.getShowName());
                                    break;

                                case 1:
                                    builder.append(molouser.getShowName());
                                    string = string.replace("%1$s", molouser.getShowName());
                                    string1 = string1.replace("%1$s", molouser.getShowName());
                                    break;

                                case 2:
                                    builder.append(chatRoom.roomInfo.getRoomName());
                                    string = string.replace("%1$s", molouser.getShowName());
                                    string1 = string1.replace("%1$s", molouser.getShowName());
                                    break;

                                case 4:
                                    builder.append(OfflineService.instance.getString(R.string.multi_chatroom));
                                    string = string.replace("%1$s", molouser.getShowName());
                                    string1 = string1.replace("%1$s", molouser.getShowName());
                                    break;

                                default:
                                    break;
                                }
                                // builder names the source of the message: the sender's name for
                                // types 0, 1, 3 and 127, the room name for type 2, and the
                                // multi_chatroom text for type 4; other types leave it empty.
                                String from = String.format(OfflineService.instance.getString(R.string.msg_From), builder.toString());
                                OfflineService.instance.showChatNotification(latest, string, from, string1, R.drawable.icon_logo_24x24, 0, chatRoom,
                                        chatRoom.unreadCount);
                            }
                        }
                    }
                    if(showPopup)
                    {
                        // With the screen off, the sleep popup activity is started and the push
                        // list is sent to it.
                        if(!((PowerManager)OfflineService.instance.getSystemService("power")).isScreenOn())
                        {
                            // The Android flags are NO_HISTORY, SINGLE_TOP, EXCLUDE_FROM_RECENTS,
                            // REORDER_TO_FRONT, NEW_TASK, CLEAR_TOP and CLEAR_TASK. NEW_TASK is
                            // required because the activity is started from the service rather
                            // than from an activity.
                            Intent intent = new Intent(OfflineService.instance, PushDialogSleepActivity.class);
                            intent.setFlags(1073741824);
                            intent.addFlags(536870912);
                            intent.addFlags(8388608);
                            intent.addFlags(131072);
                            intent.addFlags(268435456);
                            intent.addFlags(67108864);
                            intent.addFlags(32768);
                            OfflineService.instance.startActivity(intent);
                            sendPushMessages();
                        } else if(activity == null)
                        {
                            if(host.handlerDispatcher.dataStore.getSetting18().equals("0"))
                            {
                                if(host.handlerDispatcher.dataStore.getSetting1().equals("1"))
                                    DataManager.dispatchMessage(MessageFactory.createMessage(11036, latest));
                            } else
                            {
                                OfflineService.instance.getCoreService().postNotice(OfflineService.instance.getString(R.string.have_New_Msg));
                            }
                        } else if(activity instanceof PushDialogSleepActivity)
                        {
                            if(!OfflineService.getModel().handlerDispatcher.dataStore.getSetting19().equals("0"))
                                DataManager.dispatchMessage(MessageFactory.createMessage(100001, latest));
                            else
                                sendPushMessages();
                        }
                        Log.i(tag, "PowerManager end");
                    }
                }
            }
        }
    }

    public final List getChatRoomsBySortTime()
    {
        return wrapChatRooms(database.getChatRoomListBySortTime());
    }

    public final List getAllMessages(String s)
    {
        return database.getAllMessageByCRID(s);
    }

    /**
     * Replies with 11007, carrying the message as a MsgRecord and the room's message count for
     * that ID.
     */
    public final void sendMessageInfo(String s, long l)
    {
        int i = getMessageCount(s, l);
        BaseMessage basemessage = getMessageById(l);
        MsgRecord msgrecord = ChatMessageConverter.toChatData(basemessage);
        Message message = MessageFactory.createMessage(11007, msgrecord, Integer.valueOf(i));
        DataManager.dispatchMessage(message);
    }

    /**
     * Adds one to each message's read count for every other member whose last read time is at or
     * past the message ID. Group members count only if the ID is also at or after their
     * change-state time. For example, members at 50, 80 and 120 add 1 to message 100.
     */
    public final void updateReadCounts(String s, List list)
    {
        List list1;
        if(s.charAt(0) == 'U')
            list1 = getRoomUsers(s);
        else
            list1 = getGroupMembers(s);
        String s1 = OfflineService.model.selfManager.getUserInfo().getMoloKey();
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            BaseMessage basemessage = (BaseMessage)iterator.next();
            Iterator iterator1 = list1.iterator();
            while(iterator1.hasNext()) 
            {
                ChatMember chatmember = (ChatMember)iterator1.next();
                // Message IDs are compared directly with read and change-state times, so the two
                // share one ordering. This user's own membership is never counted.
                if(!chatmember.getMoloKey().equals(s1) && basemessage.getMsgID() <= chatmember.fetchLastRead()

                        && (!(chatmember instanceof BaseGroupMember) || basemessage.getMsgID() >= ((BaseGroupMember)chatmember).getChangeStateTime()))
                    basemessage.setReadCount(basemessage.getReadCount() + 1);
            }
        }

        updateMessages(list);
    }

    /**
     * Re-sends every stored message in pushMsgIds into each room in the list, so 2 rooms and 3 IDs
     * give 6 new local messages. Afterwards a ListSizeRunnable is posted and pushMsgIds is
     * cleared.
     */
    public final void uploadPendingMessages(List list)
    {
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            String s = (String)iterator.next();
            Iterator iterator1 = pushMsgIds.iterator();
            while(iterator1.hasNext()) 
            {
                long l = ((Long)iterator1.next()).longValue();
                MsgRecord msgrecord = ChatMessageConverter.toChatData(getMessageById(l));
                switch(msgrecord.sendState)
                {
                case 4: // '\004'
                    ((MsgFileInfo)msgrecord.extraInfo).isUploadComplete = true;
                    break;

                case 6: // '\006'
                    ((MsgVideoInfo)msgrecord.extraInfo).isUploadComplete = true;
                    break;

                case 3: // '\003'
                    ((MsgVoiceInfo)msgrecord.extraInfo).isUploadComplete = true;
                    break;

                case 2: // '\002'
                    ((MsgPicInfo)msgrecord.extraInfo).isUploadComplete = true;
                    break;
                }
                // Each copy gets a new local ID through createLocalMessage, and the scheduler is
                // given both the record and the new row.
                BaseMessage basemessage = createLocalMessage(s, msgrecord.sendState, ChatMessageConverter.extractText(msgrecord));
                messageSender.prepareRecord(msgrecord);
                messageSender.scheduleWithMessage(s, msgrecord, basemessage);
            }
        }

        // Posted to the scheduler's Handler, so it runs after the sends already queued there.
        messageSender.getHandler().post(new ListSizeRunnable(this, list));
        pushMsgIds.clear();
    }

    /**
     * Recomputes host.counter as the total unread count over all rooms and asks the core service
     * to reload. It is synchronized so that two recounts cannot mix their totals.
     */
    public final synchronized void updateUnreadCount()
    {
        List list = getChatRooms();
        host.counter = 0;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            BaseChatRoom basechatroom = (BaseChatRoom)iterator.next();
            if(basechatroom != null)
            {
                DataManager datamanager = host;
                int count = datamanager.counter;
                // Each room adds its message count minus its read count; for example, rooms at
                // 10/7 and 4/4 give 3.
                datamanager.counter = basechatroom.getMsgCount() - basechatroom.getReadCount() + count;

            }
        }

        OfflineService.instance.getCoreService().notifyReload();
    }

    /**
     * Returns false for an empty ID without asking the database.
     */
    public final boolean containsChatRoom(String s)
    {
        boolean flag;
        if(TextUtils.isEmpty(s))
            flag = false;
        else
            flag = database.containsChatroom(s);
        return flag;
    }

    /**
     * Empties the room, user and player caches; the next lookups rebuild them from the database.
     */
    public final void clearCaches()
    {
        host.chatRoomCache.clear();
        host.chatUserCache.clear();
        host.friendManager.playersByMoloId.clear();
    }

    /**
     * Deletes all of a room's messages and sends 11031 so that listeners reload.
     */
    public final void deleteRoomMessages(String s)
    {
        Log.e("", "bDataBase killAllRoomMsg...");
        database.deleteMessageByChatRoom(s);
        ChatManager chatmanager = host.chatManager;
        Message message = MessageFactory.createMessage(11031);
        DataManager.dispatchMessage(message);
    }

    /**
     * Sends the two-byte request 11, 8; the reply is handled by ClearAllRoomsHandler.
     */
    public final void requestRoomList()
    {
        PacketBuffer packetbuffer = new PacketBuffer();
        packetbuffer.writeUnsignedByte(11);
        packetbuffer.writeUnsignedByte(8);
        RequestManager2.send(packetbuffer, new ClearAllRoomsHandler(this));
    }


    /**
     * Deletes from the database only; unlike deleteRoomMessages, it sends no message to listeners.
     */
    public final void clearRoomMessages(String s)
    {
        database.deleteMessageByChatRoom(s);
    }

    public final BaseChatUserInfo getChatUserInfo(String s)
    {
        return host.database.getChatUserInfo(s);
    }

    /**
     * Sends 11029 with currentRoom's notify flag; without a current room nothing is sent.
     */
    public final void sendNotifyState()
    {
        if(currentRoom != null)
            if(currentRoom.getNeedNotifyMsg())
            {
                Message message1 = MessageFactory.createMessage(11029, Boolean.valueOf(true));
                DataManager.dispatchMessage(message1);
            } else
            {
                Message message = MessageFactory.createMessage(11029, Boolean.valueOf(false));
                DataManager.dispatchMessage(message);
            }
    }

    public final BaseMessage getLastMessage(String s)
    {
        return database.getLastMessage(s);
    }

    /**
     * Sends bytes 11 and 7 with the room ID; the reply is handled by ClearRoomHandler.
     */
    public final void requestRoomInfo(String s)
    {
        PacketBuffer packetbuffer = new PacketBuffer();
        packetbuffer.writeUnsignedByte(11);
        packetbuffer.writeUnsignedByte(7);
        packetbuffer.writeLengthPrefixedString(s);
        RequestManager2.send(packetbuffer, new ClearRoomHandler(this));
    }

    /**
     * Sets setting 8, reloads the settings, then sets setting 8 again, so the value that remains
     * after the reload is s. Finally it asks the core service to refresh.
     */
    public final void saveNotifySetting(String s)
    {
        host.handlerDispatcher.dataStore.
setSetting8(s);
        host.handlerDispatcher.dataStore.
loadSettings();
        // Applied again because loadSettings runs between the two writes.
        host.handlerDispatcher.dataStore.
setSetting8(s);
        OfflineService.instance.getCoreService().notifyRefresh();
    }

    /**
     * Empties a room that exists: cached files are cleared, the summary fields are reset, the room
     * is saved (which evicts the cache entry), its messages are deleted, and the core service is
     * told.
     */
    public final void resetRoom(String s)
    {
        if(containsChatRoom(s))
        {
            ChatRoomState chatroomstate = getChatRoom(s);
            chatroomstate.clearCachedFiles();
            synchronized(chatroomstate)
            {
                // A sort time of 0 makes openChatRoom place the room again the next time it is
                // opened.
                chatroomstate.setSortTime(0L);
                chatroomstate.setLastMsg("");
                chatroomstate.setMsgCount(0);
                chatroomstate.setReadCount(0);
            }
            updateChatRooms(new BaseChatRoom[] {
                chatroomstate
            });
            clearRoomMessages(chatroomstate.getChatRoomID());
            OfflineService.instance.getCoreService().notifyBackground();
        }
    }

    /**
     * Sets the cached room object's type to 1, which handleIncomingMessages treats as a person
     * room for its friend check. Nothing is written to the database, so the change lasts until the
     * room is evicted from chatRoomCache. Any exception, such as one from a room that cannot be
     * resolved, is ignored.
     */
    public final void markRoomSpecial(String s)
    {
        if(containsChatRoom(s))
        {
            try
            {
                ChatRoomState chatroomstate = getChatRoom(s);
                chatroomstate.roomType = 1;
            }
            catch(Exception exception1) { }
        }
    }

}
