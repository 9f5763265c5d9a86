/*
 * Builds and owns the app's controllers and fans out Android messages to them. The constructor
 * creates one Handler and then one instance of each controller. Each controller that extends
 * BaseController adds itself to controllersByClass from its own constructor, keyed by its runtime
 * class. postMessage queues a DispatchTask on that Handler, which later hands the same Message to
 * every registered handler. So each controller sees every message and picks out the codes it
 * knows. Callers reach a controller either through a typed getter or through getController with
 * its class.
 */
package gs.molo.moloapp.controller;

import android.os.Handler;
import android.os.Message;

import gs.molo.moloapp.handler.NewInformationHandler;
import gs.molo.moloapp.launch.LaunchTracker;
import gs.molo.moloapp.notify.GroupNotifier;

import java.util.HashMap;

import molo.appr.OfflineService;

public final class ControllerManager {
    OfflineService offlineService;
    /**
     * Maps a handler's exact runtime class to the one instance registered for it; filled by
     * registerHandler and read by DispatchTask and getController.
     */
    HashMap controllersByClass = new HashMap();
    private Handler handler;
    private GroupController groupController;
    private FriendController friendController;
    private MessageController messageController;
    private ListController listController;
    private MainController mainController;
    private GroupNotifier groupNotifier;
    private CoreController coreController;
    private NullController nullController;
    private CallController callController;
    private EmotionController emotionController;
    private DataController dataController;
    private MediaBrowseController mediaBrowseController;
    private NewInformationHandler newInformationHandler;
    private PushDialogController pushDialogController;
    private LaunchTracker launchTracker;

    public ControllerManager(OfflineService paramOfflineService) {
        this.offlineService = paramOfflineService;
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // that thread must have one, and every dispatch later runs on it.
        this.handler = new Handler();

        this.groupController = new GroupController(this);
        this.friendController = new FriendController(this);
        this.messageController = new MessageController(this);
        this.mainController = new MainController(this);
        this.groupNotifier = new GroupNotifier(this);
        this.coreController = new CoreController(this);
        this.listController = new ListController(this);
        this.nullController = new NullController(this);
        this.callController = new CallController(this);
        this.emotionController = new EmotionController(this);
        this.dataController = new DataController(this);
        this.mediaBrowseController = new MediaBrowseController(this);
        this.newInformationHandler = new NewInformationHandler(this);
        this.pushDialogController = new PushDialogController(this);
        this.launchTracker = new LaunchTracker("launch", "MainActivity");
    }

    public final GroupNotifier getGroupNotifier() {
        return this.groupNotifier;
    }

    /**
     * Lookup is by exact class, so asking for a superclass such as BaseController returns null, as
     * does any class never registered; the cast is unchecked.
     */
    public final <T> T getController(Class<T> type) {
        return (T) this.controllersByClass.get(type);
    }

    /**
     * Returns at once; handlers see the message only when the Handler's Looper later runs the
     * DispatchTask.
     */
    public final void postMessage(Message message) {
        this.handler.post(new DispatchTask(this, message));
    }

    /**
     * Only the first handler of a given runtime class is kept; a second instance of the same class
     * is silently ignored and never receives messages.
     */
    public final void registerHandler(MessageHandler handler) {
        if (!this.controllersByClass.containsKey(handler.getClass())) {
            this.controllersByClass.put(handler.getClass(), handler);
        }
    }

    /**
     * PushDialogController has no getter of its own here; it is reached through
     * getController(PushDialogController.class).
     */
    public final ListController getPushDialogController() {
        return this.listController;
    }

    public final CallController getMediaBrowseController() {
        return this.callController;
    }

    public final EmotionController getEmotionController() {
        return this.emotionController;
    }
    public final NewInformationHandler getLocationManager() {
        return this.newInformationHandler;
    }

    public final MediaBrowseController getPhotoController() {
        return mediaBrowseController;
    }

    public final LaunchTracker getLaunchTracker() {
        return this.launchTracker;
    }

}
