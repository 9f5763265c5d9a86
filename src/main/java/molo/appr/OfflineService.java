/*
 * Application subclass that owns process-wide wiring. onCreate sets the static instance, sets up
 * Glide, builds the databases and model, starts the background services and creates mainHandler.
 * initServices runs once under a lock and builds the server connection, managers, handler threads,
 * image cache and mission pools. Most collaborators are shared through static fields such as
 * instance, model, connection and injector, so callers depend on these steps having run first.
 * Incoming packets go through dispatchPacket, which moves itself onto procPacketThread and routes
 * each packet by a category byte and a subtype byte.
 */
package molo.appr;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.app.TaskStackBuilder;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.communication.CommunicationManager;
import gs.molo.moloapp.communication.ConnectionListener;
import gs.molo.moloapp.communication.IpAddress;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.PacketChannel;
import gs.molo.moloapp.controller.ControllerManager;
import gs.molo.moloapp.database.BDataBase;
import gs.molo.moloapp.database.BVipCardDataBase;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.image.ImageLoader;
import gs.molo.moloapp.log.AppLog;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.GroupManager2;
import gs.molo.moloapp.model.LoginHandler;
import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.http.client.HttpClientFactory;
import gs.molo.moloapp.os.MethodHelper;
import gs.molo.moloapp.services.CheckLoginService;
import gs.molo.moloapp.services.MessageCheckService;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.notify.NotificationCounters;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.chathistory.ChatHistoryActivity;
import molo.chat.message.ChatMessageConverter;
import molo.favorite.FriendManager;
import molo.gui.dialog.DialogHelper;
import molo.handler.ChatNotifier;
import molo.media2.MediaUtils;
import molo.sync.SyncManager;
import molo.ser.model.MoloUser;

import org.json.JSONArray;

public class OfflineService extends Application {
    /**
     * Created by initDatabases during onCreate, or lazily by getModel. getRecord, dispatchPacket
     * and initServices read it directly, so it must be non-null for them.
     */
    public static DataManager model;

    /**
     * Null until initServices builds it. getConnectionState, getKeyBytes and switchServer use it
     * without a null check; stopConnection does check.
     */
    public static CommunicationManager connection;
    private static ConnectionListener connectionListener;
    /**
     * Packet channel for the current server, created in initServices with the configured port.
     * switchServer retags this channel and adds it again.
     */
    PacketChannel connectionStatusListener;

    /**
     * Set near the start of onCreate. Static helpers such as getChannelFromApk, cancelNotification
     * and initDatabases read it, so they need onCreate to have run.
     */
    public static OfflineService instance;
    public FriendManager friendManager;
    public GroupManager2 groupManager;

    /**
     * Created at the end of onCreate, which runs on the main thread, so the handler posts to the
     * main looper. postToMainThread needs it.
     */
    private static Handler mainHandler;
    public SyncManager syncManager;
    public static ControllerManager injector;

    public static MissionManager missionManager;


    public static int newFriendCount = 0;

    HandlerThread subThread;
    public Handler subHandler;

    /**
     * A single looper thread: dispatchPacket reposts every packet to it, so packet handlers run
     * one at a time on this thread.
     */
    HandlerThread procPacketThread;
    Handler procPacketHandler;
    /**
     * Set only when initServices finishes. If an exception escapes part way through, the flag
     * stays false and the next call runs the whole setup again.
     */
    private static boolean initialized = false;

    public NotificationCounters notificationCounters;
    public int retryCount = 0;
    public MethodHelper methodHelper = new MethodHelper();
    public static BDataBase database;
    public static BVipCardDataBase vipCardDatabase;

    public static ImageLoader imageCache;

    /**
     * Reflective handle to dispatchPacket, looked up on the first call made from another thread
     * and reused afterwards.
     */
    private Method dispatchMethod;

    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Loaded from saved preferences in initServices; both dimensions stay 0 until then or if
     * nothing was stored.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public boolean active=true;
    public static SharedPreferences preferences;

    int voiceAppId=655944;
    String voiceTag="MoloAppVoiceCall";

    ChatNotifier chatNotifier;
    MediaUtils mediaUtils;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    public DialogHelper dialogHelper;
    public static boolean primaryFlag = true;
    public static boolean secondaryFlag = true;
    public static Object lock = new Object();


    public static int sdkVersion;
    public JSONArray pendingList=null;
    public ConcurrentHashMap pendingMap=new ConcurrentHashMap();
    public int badgeCount =0;
    public int callCount =0;
    public boolean sessionExpired = false;

    public boolean muted=false;
    public boolean silent=false;

    public Handler handler = new Handler();
    public Runnable serviceTask = new SessionTimeoutTask(this);
    private BroadcastReceiver receiver = new NetworkChangeReceiver(this);

    /**
     * Opens the installed APK as a zip and takes the first entry whose name starts with
     * "META-INF/" plus keyStart. If the APK cannot be opened, the exception is printed and the
     * search result stays "". The zip is closed in the finally block whether or not a match was
     * found.
     */
    private static String getChannelFromApk(String keyStart) {
        //從apk包中獲取渠道信息
        String channel = "";
        String sourceDir=instance.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            //獲取apk包的文件對象
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry)entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/"+keyStart)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(null !=zipfile){
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is everything after the first underscore. Example: the entry
        // "META-INF/molo_store1" splits into "META-INF/molo" and "store1", so "store1" is
        // returned. When no entry matched, or the entry ends right after its prefix underscore,
        // split leaves one part (it drops trailing empty strings), and the result is "".
        String[] splitList= channel.split("_");
        if(splitList!=null && splitList.length>=2){
            channel=channel.substring(splitList[0].length()+1);
        }else{
            channel="";
        }
        return channel;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so that classes from secondary dex
        // files can load on platforms without native multidex support.
        MultiDex.install(this);
    }

    /**
     * Always replaces model, so any DataManager created earlier by getModel is dropped. Both
     * constructors need instance to be set, which onCreate does first.
     */
    public static void initDatabases() {
        database = new BDataBase(instance);
        model = new DataManager(instance);
    }


    /**
     * Builds the model on demand if initDatabases has not run yet; otherwise it returns the
     * existing one.
     */
    public static DataManager getModel() {
        if (model == null) {
            model = new DataManager(instance);
        }
        return model;
    }

    /**
     * Reads model directly without getModel's lazy creation, so initDatabases must already have
     * run.
     */
    public static FileTransferManager getRecord() {
        return model.fileTransferManager;
    }

    /**
     * First makes the packet channel current, then compares its id with the requested one. If they
     * differ, the channel is removed, given the new id, reset and added back. If they match, the
     * login check starts instead. Example: a channel with id 5 and switchServer(7) re-adds the
     * channel as 7, while switchServer(5) goes straight to checkAppIdAndStart.
     */
    public final void switchServer(int id) {
        connection.setCurrentChannel(connectionStatusListener);
        if (id != connectionStatusListener.getChannelId()) {
            connection.removeChannel(connectionStatusListener);
            connectionStatusListener.setChannelId(id);
            if (connection != null) {
                connectionStatusListener.reset();
                connection.addChannel(connectionStatusListener);
            }
        } else {
            model.loginHandler.checkAppIdAndStart();
        }
    }

    /**
     * Reads a category byte and usually a subtype byte, advancing the packet's read position, then
     * hands the packet to one component. Unknown categories or subtypes fall through and are
     * dropped. Any exception, such as from a short packet, is printed and the rest of that packet
     * is skipped. Changes already made before the exception are kept.
     */
    public final void dispatchPacket(PacketBuffer packet) {
        // Packets are always processed on the packet thread
        if (procPacketHandler.getLooper() != Looper.myLooper()) {
            // A call from any other thread invokes this same method again on procPacketHandler
            // through methodHelper. The Method is resolved from the first packet and cached.
            if (dispatchMethod == null)
                dispatchMethod = methodHelper.getMethod(this, packet);
            methodHelper.postInvoke(procPacketHandler, this, dispatchMethod, packet);
        } else {
            try {
                switch (packet.readByte()) {
                    case 16:
                        // Category 16 (voice calls) is passed on whole; handlePacket rereads it
                        // from the start.
                        model.voiceCallController.handlePacket(packet);
                        break;
                    case 14:
                        // Subtype 2 carries two longs, stored as decimal strings: userToken first,
                        // then userName. Other subtypes are ignored.
                        switch (packet.readByte()) {
                            case 2:
                                molo.util.AppConfig.userToken= String.valueOf(packet.readLong());
                                molo.util.AppConfig.userName=String.valueOf(packet.readLong());
                                break;
                        }
                        break;
                    case 9:
                        switch (packet.readByte()) {
                            case 5:
                                // The packet is rewound to byte 0, so the friend manager reads the
                                // category and subtype bytes itself.
                                packet.seek(0);
                                friendManager.dispatchMessage(packet);
                                break;
                        }
                        break;
                    case 11:
                        switch (packet.readByte()) {
                            // Acknowledgement of sent messages: an int count, then that many pairs
                            // of (local msgId, server msgId). Each locally unsent message whose id
                            // appears in the list gets its server id recorded. Every other unsent
                            // message is resent. Example: pairs (101,9001) and (102,9002) against
                            // unsent messages 101 and 103 update 101 with 9001 and resend 103; 102
                            // has no unsent row and is skipped. A count of 0 resends every unsent
                            // message.
                            case 10:
                                Log.d("debug","{11,10}");
                                List msgIDList=new ArrayList();
                                List serverMsgIDList=new ArrayList();
                                List msgList=model.chatManager.database.getNotSentMessages();
                                int count=packet.readInt();
                                for(int q=0; q<count; q++){
                                    msgIDList.add(packet.readLong());
                                    serverMsgIDList.add(packet.readLong());
                                }
                                Iterator<BaseMessage> msgListIterator=msgList.iterator();
                                while(msgListIterator.hasNext()){
                                    BaseMessage msg=msgListIterator.next();
                                    //如果msgList裡的MsgID存在msgIDList，更新Database;否則重傳
                                    boolean notIncluded=true;
                                    // A linear search through the acknowledged ids for each unsent
                                    // message, so the cost grows with count times the number of
                                    // unsent messages. The first matching pair wins.
                                    for(int i=0; i<msgIDList.size(); i++){
                                        if(msg.getMsgID() == (long)msgIDList.get(i)) {
                                            model.chatManager.updateSentMessage(msg.getMsgID(),(long)serverMsgIDList.get(i));
                                            notIncluded=false;
                                            break;
                                        }
                                    }

                                    if(notIncluded){
                                        MsgRecord record = ChatMessageConverter.toChatData(msg);
                                        Log.d("debug","{11,10} 重傳:"+record.content+"_"+record.msgId);
                                        model.chatManager.messageSender.resend(record.content, record);
                                    }
                                }
                               break;
                        }
                        break;


                    case 8:
                        switch (packet.readByte()) {
                            case 21:
                                // The sync manager receives the packet positioned after both
                                // header bytes, unlike the friend path, which rewinds it.
                                syncManager.handleSyncPacket(packet);
                                break;

                            case 12:
                                // Reason byte for a server-side disconnect. Reasons 0, 4, 10 and
                                // 11 disconnect with the reason as a string and true. Reasons 1
                                // and 2 have their own handling, and any other value is ignored.
                                byte reason = packet.readByte();
                                switch (reason) {
                                    case 0:
                                        connection.disconnect("0", true);
                                        break;

                                    case 1: // 踢出玩家
                                        Log.d("OfflineService", "8,12,1 踢出玩家");
                                        // Reason 1 deactivates the connection and then disconnects
                                        // with the update message. After that it reads an int
                                        // version code that follows the reason byte and passes it
                                        // to the version check.
                                        connection.setActive(false);
                                        connection.disconnect(getString(R.string.enforcement_Update), false);
                                        LoginHandler loginHandler = model.loginHandler;
                                        int updateCode = packet.readInt();
                                        loginHandler.connectionHelper.checkVersionCode(updateCode);
                                        break;

                                    case 2: // 踢人
                                        Log.i("OfflineService", "(8,12,2)踢人");
                                        LoginHandler myLoginHandler = model.loginHandler;
                                        // Reason 2 reads nothing more and reports a failed login
                                        // with reason 2.
                                        myLoginHandler.loginAction.onLoginFailed(reason);
                                        break;

                                    case 4:
                                        connection.disconnect("4", true);
                                        break;

                                    case 10:
                                        connection.disconnect("10", true);
                                        break;
                                    case 11:
                                        connection.disconnect("11", true);
                                        break;


                                }
                        }
                        break;
                }


            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }


    public final void postToMainThread() {
        // Posts a ServiceInitRunnable bound to this instance. This needs mainHandler, which exists
        // only once onCreate has finished.
        mainHandler.post(new ServiceInitRunnable(this));
    }

    public static int getConnectionState() {
        // Returns the connection's local id and needs the connection that initServices builds.
        return connection.getLocalId();
    }

    public static String getChannelName() {
        String channelName;
        // Scans the APK again on every call, since the result is not cached. See getChannelFromApk
        // for how the name is parsed and when it is "".
        channelName = getChannelFromApk("molo_");
        return channelName;
    }

    /**
     * Synchronized and guarded by initialized, so repeated or concurrent calls build the services
     * once. It needs onCreate to have run first, because it reads instance and model. Order
     * matters: the server port override happens before PacketReceiver is created with that port;
     * subThread and subHandler exist before sendMessage(0) and sendMessage(1); model.postInit and
     * the flag come last.
     */
    public final synchronized void initServices() {
        if (!initialized) {
            try {
                // Build.VERSION.SDK holds the API level as a string. If parsing fails, sdkVersion
                // keeps its previous value, which is 0 on a first run.
                sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
            } catch (Exception ex) {
            }

            dialogHelper = new DialogHelper(instance);
            mediaUtils = new MediaUtils();

            chatNotifier = new ChatNotifier();
            ChatNotifier.setStateListener(new ConnectionStateListener(this));



            try {

                // A failure anywhere in this block, including an unreadable saved server list, is
                // logged and setup continues. That can leave connection null or not connected for
                // the later steps.
                injector = new ControllerManager(instance);
                // A nonzero service id in the saved user info replaces the default server port; 0
                // keeps the configured port.
                if(model.selfManager.getUserInfo().getSerivceID() !=0) {
                    molo.util.AppConfig.serverPort = model.selfManager.getUserInfo().getSerivceID();
                }

                // Saved server list: the preference string is Base64-decoded, decoded with
                // AppConfig.KEY_BYTES, and parsed as a JSON array of IpAddress.
                byte[] myEncodeByte = Base64.decode((String)AppUtils.getPreference("SETTING_NEW_IP_LIST", "", String.class), 0);
                String myServerSrc = AppUtils.decodeMessage(myEncodeByte, AppConfig.KEY_BYTES);
                IpAddress[] savedServers = AppUtils.gson.fromJson(myServerSrc, IpAddress[].class);


                connection = new CommunicationManager(savedServers);
                connectionListener = new ServiceConnectionCallbacks(this);
                connection.setListener(connectionListener);
                connectionStatusListener = new PacketReceiver(this, molo.util.AppConfig.serverPort);

                connection.setCurrentChannel(connectionStatusListener);
                connection.connect(true);

            } catch (Exception e) {
                AppLog.logError(e);
            }

            screenWidth = ((Integer) AppUtils.readPreference(instance, "MoloApp", "ScreenWidth", 0, 2)).intValue();
            screenHeight = ((Integer) AppUtils.readPreference(instance, "MoloApp", "ScreenHeight", 0, 2)).intValue();
            syncManager = new SyncManager(instance);
            friendManager = new FriendManager(instance);
            groupManager = new GroupManager2();


            notificationCounters = new NotificationCounters(instance);


            // subHandler must exist before sendMessage, which posts what codes 0 and 1 to it just
            // below.
            subThread = new HandlerThread("subThread");
            subThread.start();
            subHandler =  new GcmHandler(this,subThread.getLooper());

            // dispatchPacket reads procPacketHandler, which exists only from this point on.
            procPacketThread = new HandlerThread("procPacketThread");
            procPacketThread.start();
            procPacketHandler = new Handler(procPacketThread.getLooper());

            sendMessage(0);
            sendMessage(1);

            model.selfManager.loadUserInfo();

            imageCache = new ImageLoader();

            // Both pools are set up before the first mission is started with runGet, whose
            // response goes to MessageForwarder.
            missionManager = new MissionManager();
            MissionManager.initFixedPool();
            MissionManager.initDefaultPool();


            MissionManager.runGet(new MessageForwarder(this), "http://203.0.113.10/webProtocolVer.txt");

            // newFriendCount is restored from the recordSP preferences, defaulting to 0.
            preferences = getSharedPreferences("recordSP", 0);
            newFriendCount = preferences.getInt("newFriendCount", 0);
            // Network changes reach NetworkChangeReceiver only while it is registered here.
            registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            Log.d("Init", "初始化SERVICE完成");
            // postInit runs after every service above has been built, and initialized is set only
            // once it returns.
            model.postInit();
            initialized = true;
        }
    }


    /**
     * Sends an empty Message with the given what code to subHandler. This works only after
     * initServices has created subHandler.
     */
    private void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        message.obj = null;
        subHandler.sendMessage(message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // instance is set before the databases, model and service intents are created, because all
        // of them receive it.
        instance = this;

        // Routes Glide loads of GlideUrl through the shared OkHttp client from HttpClientFactory.
        Glide.get(this).register(
                GlideUrl.class,InputStream.class,new OkHttpUrlLoader.Factory(HttpClientFactory.getClient()));

        vipCardDatabase = new BVipCardDataBase(instance);
        initDatabases();

        //啟動接收聊天訊息的Service
        Intent intentMessageService=new Intent(instance, MessageCheckService.class);
        // On API 26 and later, a service started with startForegroundService has to call
        // startForeground soon after, which requires a notification channel. The channel is
        // created first, with IMPORTANCE_NONE and lights, vibration and badge turned off.
        if (Build.VERSION.SDK_INT >= 26) { //如果 API level 是大於等於 26 （即為 Android 8 以上就會套用這段程式碼）
            String CHANNEL_ONE_ID = "moLo.app.Message.Service";
            String CHANNEL_ONE_NAME = "MessageCheckService";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.enableLights(false);
            notificationChannel.setBypassDnd(true);
            notificationChannel.canBypassDnd();
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            startForegroundService(intentMessageService);
        }else{
            startService(intentMessageService);
        }

        //啟動檢查登入機制Service
        Intent intentLoginService=new Intent(instance, CheckLoginService.class);
        if (Build.VERSION.SDK_INT >= 26) { //如果 API level 是大於等於 26 （即為 Android 8 以上就會套用這段程式碼）
            String CHANNEL_ONE_ID = "moLo.app.Login.Service";
            String CHANNEL_ONE_NAME = "CheckLoginService";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.enableLights(false);
            notificationChannel.setBypassDnd(true);
            notificationChannel.canBypassDnd();
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            startForegroundService(intentLoginService);
        }else{
            startService(intentLoginService);
        }

        // Registers the molo.voice channel, then starts the same login-check intent used in the
        // block above.
        if (Build.VERSION.SDK_INT >= 26) { //如果 API level 是大於等於 26 （即為 Android 8 以上就會套用這段程式碼）
            String CHANNEL_ONE_ID = "molo.voice";
            String CHANNEL_ONE_NAME = "VoiceService";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.enableLights(false);
            notificationChannel.setBypassDnd(true);
            notificationChannel.canBypassDnd();
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            startForegroundService(intentLoginService);
        }else{
            startService(intentLoginService);
        }

        mainHandler = new Handler();
    }

    public final ChatNotifier getCoreService() {
        return chatNotifier;
    }

    /**
     * Builds one chat notification that opens ChatHistoryActivity for chatRoom, with MoloRoot as
     * the parent in the back stack. It is posted under code, so a later call with the same code
     * replaces it. The method needs instance and model to be set.
     */
    public final void showChatNotification(MsgRecord msg, String title, String message, String longMessage, int iconId, int code, ChatRoomState chatRoom, int messageCount) {
        boolean showAvatar;
        String urlString;

        Intent myIntent = new Intent(getBaseContext(), ChatHistoryActivity.class);
        myIntent.putExtra("roomid", chatRoom.getChatRoomID());
        myIntent.putExtra("initialType", 9998);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager notificationManager = (NotificationManager)instance.getSystemService(Context.NOTIFICATION_SERVICE);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MoloRoot.class);
        stackBuilder.addNextIntent(myIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its extras with the newest roomid.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // An avatar is shown for every message except state 106 talk messages of type 3 or 0. In
        // state 106, extraInfo must be a MsgTalkInfo.
        if(msg.sendState == 106){
            MsgTalkInfo talkInfo = (MsgTalkInfo) msg.extraInfo;
            if (talkInfo.type == 3 || talkInfo.type == 0){
                showAvatar = false;
            } else {
                showAvatar = true;
            }
        } else {
            showAvatar = true;
        }
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(iconId)
                .setTicker(message)
                .setContentTitle(title)
                .setContentText(longMessage)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // API 26 and later require a channel id on every notification. This one is created here
        // with default importance.
        if (Build.VERSION.SDK_INT >= 26) { //如果 API level 是大於等於 26 （即為 Android 8 以上就會套用這段程式碼）
            String CHANNEL_ONE_ID = "molo.chat";
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ONE_ID, "ChatNotification", NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder.setChannelId(CHANNEL_ONE_ID);
         }
        if(showAvatar){
            MoloUser myFriend = model.friendManager.getPlayerByMoloId(msg.senderMoloId);
            Bitmap bmp = null;
            // The request body is built from localPath here, but it is used only when no avatar
            // bitmap can be decoded.
            MultipartBuilder requestBody = FileTransferManager.buildProfileRequest(msg.localPath);
            // Avatar path: a known friend with a real id uses person/<id>/<id> under userDataDir,
            // so sender 42 gives person/42/42. Anything else uses person/<own id>/G<localPath>.
            if(myFriend != null && msg.senderMoloId != -1L){
                urlString = DataManager.userDataDir+"person/"+msg.senderMoloId+"/"+msg.senderMoloId;
             } else {
                urlString = DataManager.userDataDir+"person/"+model.selfManager.getUserInfo().getMoloid()+"/G"+msg.localPath;
            }
            Bitmap tempBmp =  BitmapUtils.decodeFileScaled(urlString, 140, 140);

            if (tempBmp != null) {
                Matrix matrix = new Matrix();
                // The matrix stretches each axis separately to exactly 140, so a 200x100 decode is
                // scaled by 0.7 and 1.4 and loses its aspect ratio. The intermediate bitmap is
                // recycled only when createBitmap returned a different bitmap.
                matrix.postScale((float)140.0 / tempBmp.getWidth(), (float)140.0 / tempBmp.getHeight());
                bmp = Bitmap.createBitmap(tempBmp, 0, 0, tempBmp.getWidth(), tempBmp.getHeight(), matrix, true);
                if (bmp != tempBmp && !tempBmp.isRecycled()) { tempBmp.recycle(); }
            }
            // When no avatar file decodes, the app logo is used instead and a POST mission is
            // started with an ErrorLogger for the avatar path. The notification is posted without
            // waiting for that mission.
            if (bmp == null) {
                bmp = AppUtils.loadScaledBitmap(R.drawable.icon_logo, 140, 140);
                MissionManager.runPostWithTimeout(new ErrorLogger(this, new File(urlString)),  "https://files.example/app/Profile.php", urlString, requestBody);
            }
            if (bmp != null) {
                Log.d("debug", "bmp:" + bmp.getWidth() + "/" + bmp.getHeight());
            }
            notificationBuilder.setLargeIcon(bmp);
        }
        // messageCount is shown as content info only when it is positive; 0 or a negative value
        // leaves the field unset.
        if (messageCount > 0) {
            notificationBuilder.setContentInfo(String.valueOf(messageCount));
        }
        notificationManager.notify(code, notificationBuilder.build());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static void cancelNotification() {
        // Removes only a notification that was posted with id 10.
        NotificationManager notificationManager = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10);
    }

    public static void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes all notifications this app has posted.
        notificationManager.cancelAll();
    }

    public static void stopConnection() {
        // Does nothing before initServices has built connection; otherwise it calls
        // setActive(true) on it.
        if (connection != null) {
            connection.setActive(true);
        }
    }

    public static byte[] getKeyBytes() {
        // Returns the connection's local id bytes and needs connection to be non-null.
        return connection.getLocalIdBytes();
    }
}
