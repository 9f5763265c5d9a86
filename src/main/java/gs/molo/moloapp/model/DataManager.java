/*
 * Builds and holds the shared application model: one instance owns every model component, each
 * constructed with a reference back to it, plus the lists and maps those components read and fill.
 * The constructor builds the components first, then the caches and the "dataThread" handler, and
 * loads the stored user info last. A component must therefore not rely on fields assigned later in
 * the constructor while its own constructor runs. Messages travel two ways: dispatchMessage
 * forwards to OfflineService's injector for the controllers, while postMessage queues a
 * ListenerNotifyTask on the data thread for the registered listeners.
 */
package gs.molo.moloapp.model;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import gs.molo.moloapp.controller.MessageHandler;
import gs.molo.moloapp.database.BDataBase;
import gs.molo.moloapp.os.MethodHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import molo.notify.UnreadCounter;
import molo.friendsync.FriendListSync;
import molo.app.util.AppUtils;
import molo.app.util.NewsCounter;
import molo.appr.FileTransferManager;
import molo.appr.OfflineService;
import molo.gui.pages.PageRegistry;
import gs.molo.moloapp.model.listener.ChatSearchFilter;
import gs.molo.moloapp.model.voice.VoiceCallController;

public final class DataManager {

    public static boolean enabled = true;
    /**
     * Both stay null until SelfManager.initPaths runs, which loadUserInfo does only once a
     * non-zero moloId is known.
     */
    public static String appDataDir = null;
    public static String userDataDir = null;
    public static String pictureDir;
    public static long timeZoneOffset;
    public static boolean initialized;
    public static String screenLockPassword;

    static {
        pictureDir = Environment.getExternalStorageDirectory() + "/Pictures/MoloApp/";
        // getRawOffset is in milliseconds and leaves out daylight saving, so this value stays the
        // same through the year.
        timeZoneOffset = (long) TimeZone.getDefault().getRawOffset();
        initialized = false;
        screenLockPassword = "";
    }

    public int counter = 0;
    public List callbacks = new ArrayList();
    public List dirtyItems = new ArrayList();
    public List retryQueue = new ArrayList();
    public List observers = new ArrayList();
    public List syncQueue = new ArrayList();
    public ConcurrentHashMap requestMap = new ConcurrentHashMap();
    public List unsentList = new ArrayList();
    public List pendingTasks = new ArrayList();
    public ConcurrentHashMap taskMap = new ConcurrentHashMap();
    public List messageList = new ArrayList();
    public List roomList = new ArrayList();
    public ConcurrentHashMap roomMap = new ConcurrentHashMap();
    public List pendingIds = new ArrayList();
    public ConcurrentHashMap tagMap = new ConcurrentHashMap();
    public ConcurrentHashMap fileMap = new ConcurrentHashMap();
    public ConcurrentHashMap iconMap = new ConcurrentHashMap();
    public long lastSync = 0L;
    public long syncTimeout = 60L;
    public OfflineService service;
    public BDataBase database;
    public SelfManager selfManager;
    public LoginHandler loginHandler;
    public FriendManager friendManager;
    public ChatManager chatManager;
    public GroupManager groupManager;
    public OtpController otpController;
    public NoOpMessageHandler noOpHandler;
    public NoOpMessageHandlerB noOpHandlerB;
    public StickerModel stickerModel;
    public HandlerDispatcher handlerDispatcher;
    public NAudioSoundManager soundManager;
    public MediaBrowser mediaBrowser;
    public NewsModel newsModel;
    public CallStateMonitor callStateMonitor;
    public VoiceCallController voiceCallController;
    public LruCache cache;
    public FriendListSync friendListSync;
    public PageRegistry pageRegistry;
    public FileTransferManager fileTransferManager;
    public UnreadCounter unreadCounter;
    public NewsCounter newsCounter;
    public MethodHelper methodHelper;
    public long qrCodeRefreshTime;
    // roomId -> ChatRoomState and "roomId_moloKey" -> ReadableChatUser, kept by ChatManager
    public ConcurrentHashMap chatRoomCache = new ConcurrentHashMap();
    public ConcurrentHashMap chatUserCache = new ConcurrentHashMap();
    // friend categories: ids in sort order, and id -> CategoryItems (filled by CategoryManager)
    public List categoryIds = new ArrayList();
    public ConcurrentHashMap categoryMap = new ConcurrentHashMap();
    /**
     * categories is the same map object as categoryMap, and friendCategories the same list as
     * categoryIds, so writes through either name show in both; reassigning one field does not move
     * the other.
     */
    public ConcurrentHashMap categories = categoryMap;
    public List friendCategories = categoryIds;
    public CategoryStore categoryStore;
    // official accounts, rebuilt by FriendManager.reloadFriendLists
    public List officialUsers = new ArrayList();
    /**
     * groups and officialUsers name one list object.
     */
    public List groups = officialUsers;
    // users listed after the real friends in the friend list and its search
    public List extraFriends = new ArrayList();
    /**
     * otherFriends, rooms and extraFriends all name one list object, so clearing any of them
     * empties all three.
     */
    public List otherFriends = extraFriends;
    public List rooms = extraFriends;
    // moloIds already added from the shake screen
    public List addedIds = new ArrayList();
    // group list entries of the favourite screen
    public List roster = new ArrayList();
    // moloKey -> user found by a QR/detail lookup
    public ConcurrentHashMap contactsByKey = new ConcurrentHashMap();
    /**
     * usersByKey and contactsByKey name one map object.
     */
    public ConcurrentHashMap usersByKey = contactsByKey;
    // the no-connection bar stays hidden until snoozeUntil (millis); a snooze adds snoozeSeconds
    public long snoozeUntil = 0L;
    public int snoozeSeconds = 300;
    // tab badge counts and news marks
    public ServerSettings settings = new ServerSettings();
    public NewsStatus news;
    /**
     * All three NewsStatus fields are set to the same object in the constructor.
     */
    public NewsStatus statusStore;
    public NewsStatus statusTracker;
    // member keys of the group being created or edited, kept between the create-group screens
    public GroupDraft groupDraft = new GroupDraft();
    // set by LoginController once the local data of the previous login has been wiped
    public boolean pendingLogout = false;
    private HandlerThread dataThread;
    /**
     * new Handler() binds to the constructing thread's Looper, so DataManager must be built on a
     * thread that has one; the constructor then replaces this handler with one on dataThread.
     */
    private Handler dataHandler = new Handler();
    /**
     * A plain ArrayList; addListener keeps each listener in it at most once.
     */
    List<MessageHandler> listeners = new ArrayList<MessageHandler>();


    public DataManager(OfflineService service) {
        this.service = service;
        // Read from OfflineService's static field, which must already be set when this constructor
        // runs.
        this.database = OfflineService.database;
        // Each component receives this while the constructor is still running, so fields assigned
        // further down, such as cache or unreadCounter, are still null inside those constructors.
        this.selfManager = new SelfManager(this);
        this.loginHandler = new LoginHandler(this);
        this.friendManager = new FriendManager(this);
        this.chatManager = new ChatManager(this);
        this.groupManager = new GroupManager(this);
        this.otpController = new OtpController(this);
        this.noOpHandler = new NoOpMessageHandler(this);
        this.noOpHandlerB = new NoOpMessageHandlerB(this);
        this.stickerModel = new StickerModel(this);
        this.handlerDispatcher = new HandlerDispatcher(this);
        this.soundManager = new NAudioSoundManager(this);
        this.mediaBrowser = new MediaBrowser(this);
        this.newsModel = new NewsModel(this);
        this.callStateMonitor = new CallStateMonitor(this);
        this.voiceCallController = new VoiceCallController(this);
        this.categoryStore = new CategoryStore(this);
        this.news = new NewsStatus(service);
        this.statusStore = this.news;
        this.statusTracker = this.news;

        AppUtils.postAsync("https://www.chatapp.example/treasureClear.aspx");
        Log.d("Init", "初始化DataManager開始");
        // With the default sizeOf of one per entry, the cache keeps at most 1000 entries and
        // evicts the least recently used beyond that.
        this.cache = new LruCache(1000);
        this.friendListSync = new FriendListSync(this);
        this.pageRegistry = new PageRegistry(this);
        this.fileTransferManager = new FileTransferManager(service);
        this.unreadCounter = new UnreadCounter(service);
        this.newsCounter = new NewsCounter();
        this.dataThread = new HandlerThread("dataThread");
        // The thread must be started before getLooper, which waits until its Looper is ready;
        // nothing here quits the thread.
        this.dataThread.start();
        this.dataHandler = new Handler(this.dataThread.getLooper());
        this.methodHelper = new MethodHelper();
        // Runs last because loadUserInfo may call loginHandler and initPaths, both of which need
        // the fields built above.
        this.selfManager.loadUserInfo();
        Log.d("Init", "初始化DataManager完畢");
        // Reads back the expiry that SelfManager.refreshQrCode stores under the same key with the
        // same type code 3; the default is 0L when nothing is stored.
        this.qrCodeRefreshTime = (Long) AppUtils.readPreference(service.getApplicationContext(), "MoloApp", "QRCodeRefreshTime", 0L, 3);
    }

    /**
     * Static so code without a DataManager reference can send; the message is passed on unchanged.
     */
    public static void dispatchMessage(Message message) {
        // The controllers are created in OfflineService.initServices, after the models: a message
        // sent while the models are still being built (SelfManager.loadUserInfo moving an old
        // account over) has no receiver yet.
        if (OfflineService.injector == null) {
            return;
        }
        OfflineService.injector.postMessage(message);
    }

    /**
     * The room search that the transfer screen's recent tab runs (ChatManager's room observer).
     */
    public final ChatSearchFilter getGroupChatModel() {
        return this.chatManager.getRoomObserver();
    }

    /**
     * The new Handler uses the calling thread's Looper, so ResetSendingRunnable runs later on that
     * thread, after the current message has finished; the caller must have a Looper.
     */
    public final void postInit() {
        (new Handler()).post(new ResetSendingRunnable(this));
    }

    /**
     * contains compares with equals, so registering the same listener twice still notifies it only
     * once per message.
     */
    public final void addListener(MessageHandler listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    /**
     * Returns at once; ListenerNotifyTask runs on dataThread, and messages posted this way run
     * there in the order they were posted.
     */
    public final void postMessage(Message message) {
        this.dataHandler.post(new ListenerNotifyTask(this, message));
    }
}
