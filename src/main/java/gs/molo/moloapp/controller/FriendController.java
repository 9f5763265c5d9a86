/*
 * Routes friend, contact and friend-request messages to nine sub-handlers built in the
 * constructor, each given this controller as its owner. handleMessage unpacks msg.obj as an
 * Object[] and calls the matching handler method for each known code; unknown codes fall through.
 * Code 10054 does more. For the user whose id is in the payload, it posts a system notification
 * when no activity is showing. It may then post follow-up messages 21007 and 21003, depending on
 * two settings. A class-keyed map lets request handlers register for lookup by type.
 */
package gs.molo.moloapp.controller;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import gs.molo.moloapp.notifier.CategoryService;
import gs.molo.moloapp.notifier.ContactSyncHelper;
import gs.molo.moloapp.notifier.FriendCategoryService;
import gs.molo.moloapp.notifier.FriendGroupHandler;
import gs.molo.moloapp.notifier.FriendInfoHandler;
import gs.molo.moloapp.notifier.FriendListHandler;
import gs.molo.moloapp.notifier.FriendRemarkHandler;
import gs.molo.moloapp.notifier.FriendRequestHandler;
import gs.molo.moloapp.notifier.FriendSearchHandler;
import gs.molo.moloapp.notifier.FriendStatusHandler;
import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.data.SettingConfig;

import java.util.HashMap;
import java.util.List;

import molo.addfriend.AddFriendActivity;
import molo.appr.MoloRoot;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.handler.ChatNotifier;
import molo.main.MainActivity;
import molo.ser.model.MoloUser;

public class FriendController extends BaseController {
    /**
     * Maps a request handler's exact runtime class to the first instance registered; read by
     * getFriendController.
     */
    private HashMap handlersByType = new HashMap();
    ContactSyncHelper contactSyncHelper;
    FriendSearchHandler friendSearchHandler;
    FriendListHandler friendListHandler;
    FriendGroupHandler friendGroupHandler;
    FriendStatusHandler friendStatusHandler;
    FriendInfoHandler friendInfoHandler;
    CategoryService categoryService;
    FriendRemarkHandler friendRemarkHandler;
    FriendCategoryService friendCategoryService;

    public FriendController(ControllerManager offlineService) {
        super(offlineService);

        contactSyncHelper = new ContactSyncHelper(this);
        friendSearchHandler = new FriendSearchHandler(this);
        friendListHandler = new FriendListHandler(this);
        friendGroupHandler = new FriendGroupHandler(this);
        friendStatusHandler = new FriendStatusHandler(this);
        friendInfoHandler = new FriendInfoHandler(this);
        categoryService = new CategoryService(this);
        friendRemarkHandler = new FriendRemarkHandler(this);
        friendCategoryService = new FriendCategoryService(this);
    }

    /**
     * Returns null for any class not registered; the cast is unchecked.
     */
    public final <T> T getFriendController(Class<T> type) {
        return (T) this.handlersByType.get(type);
    }

    public final void handleMessage(Message msg) {
        // Cast before the switch: every dispatched message reaches here, so its obj must be null
        // or an Object[].
        Object[] arrayOfObject = (Object[]) msg.obj;
        switch (msg.what) {
            case 10001:
                friendSearchHandler.notifySearchList((List) arrayOfObject[0]);
                break;

            case 10002:
                friendSearchHandler.notifySearchRemoved((List) arrayOfObject[0]);
                break;

            case 10005:
                // 10005 goes to two handlers with the same Integer from param[0], and the contact
                // sync also takes a String from param[1]. GroupController receives 10005 and 10006
                // from the same dispatch and handles them separately.
                friendSearchHandler.notifySearchCount(((Integer) arrayOfObject[0]));
                contactSyncHelper.notifySystemCode(((Integer) arrayOfObject[0]), (String) arrayOfObject[1]);
                break;

            case 10006:
                friendSearchHandler.notifySearchCount(((Integer) arrayOfObject[0]));
                break;

            case 10007:
                friendListHandler.notifyContactList((List) arrayOfObject[0]);
                break;

            case 10008:
                friendGroupHandler.notifyGroupList((List) arrayOfObject[0]);
                break;

            case 10011:
                friendListHandler.notifyContactIndex(((Integer) arrayOfObject[0]));
                break;

            case 10012:
                friendGroupHandler.notifyGroupIndex(((Integer) arrayOfObject[0]));
                break;

            case 10013:
                contactSyncHelper.notifySystemList((List) arrayOfObject[0]);
                break;

            case 10014:
                this.contactSyncHelper.notifySystemListAppend((List) arrayOfObject[0]);
                break;

            case 10027:
                this.contactSyncHelper.notifySystemListReplace((List) arrayOfObject[0]);
                break;

            case 10026:
                // 10026 passes the Integer from its payload as the code, whereas 13019 below
                // passes its own code constant.
                this.contactSyncHelper.notifySystemCodeAlt(((Integer) arrayOfObject[0]).intValue(), (String) arrayOfObject[1]);
                break;

            case 10022:
                this.friendListHandler.notifyContactRemoved((List) arrayOfObject[0]);
                break;

            case 10023:
                this.friendGroupHandler.notifyGroupRemoved((List) arrayOfObject[0]);
                break;

            case 10015:
                // 10015 and 10018 trigger the same refresh.
                this.friendSearchHandler.notifySearchRefresh();
                break;

            case 10018:
                this.friendSearchHandler.notifySearchRefresh();
                break;
            case 10054: {

                OfflineService offlineService = OfflineService.instance;

                // 10054 payload: param[0] is the user's id as a Long.
                long moloid = (Long) arrayOfObject[0];

                // The notification is built only when this returns null; otherwise 10054 has no
                // effect in this controller.
                Activity currentActivity = ChatNotifier.getActivity();

                // The id must match a known user, because the result is used at once for
                // getShowName.
                MoloUser friend = OfflineService.model.friendManager.getPlayerByMoloId(moloid);

                String name = friend.getShowName();
                if (currentActivity == null) {

                    NotificationManager mNotificationManager = (NotificationManager) OfflineService.instance
                            .getApplicationContext().getSystemService(OfflineService.instance.NOTIFICATION_SERVICE);
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start an activity from the service
                    // context, outside any existing activity task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(offlineService);
                    // Relation type 1 opens MainActivity; any other value opens AddFriendActivity
                    // with initialType 999.
                    if (friend.getRelationType() != 1) {
                        intent.setClass(offlineService.getBaseContext(), AddFriendActivity.class);
                        intent.putExtra("initialType", 999);
                    } else {
                        intent.setClass(offlineService.getBaseContext(), MainActivity.class);
                    }

                    // Puts MoloRoot's declared parent activities before the target, so Back from
                    // the opened screen walks up that stack.
                    stackBuilder.addParentStack(MoloRoot.class);
                    stackBuilder.addNextIntent(intent);

                    // Request code 0 with FLAG_UPDATE_CURRENT: a later notification whose intent
                    // matches this one updates the extras of the existing PendingIntent instead of
                    // creating another.
                    PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    String addBy;
                    // Values 0 to 5 each pick a source label; 0 and any unlisted value, such as 9,
                    // both show the add_By_Other text.
                    switch (friend.getAddBy()) {
                        case 0:
                            addBy = OfflineService.instance.getString(R.string.add_By_Other);
                            break;
                        case 1:
                            addBy = OfflineService.instance.getString(R.string.add_By_QRcode);
                            break;
                        case 2:
                            addBy = OfflineService.instance.getString(R.string.add_By_Contact);
                            break;
                        case 3:
                            addBy = OfflineService.instance.getString(R.string.add_By_PublicID);
                            break;
                        case 4:
                            addBy = OfflineService.instance.getString(R.string.add_By_Friend_Intro);
                            break;
                        case 5:
                            addBy = OfflineService.instance.getString(R.string.add_By_Shaking);
                            break;
                        default:
                            addBy = OfflineService.instance.getString(R.string.add_By_Other);
                            break;
                    }
                    Notification mRegularNotification = new NotificationCompat.Builder(
                            OfflineService.instance.getApplicationContext())
                            .setSmallIcon(R.drawable.icon_logo).setContentTitle(name).setContentText(addBy)
                            .setContentIntent(contentIntent).build();

                    // Assigning FLAG_AUTO_CANCEL makes the notification dismiss itself when the
                    // user taps it.
                    mRegularNotification.flags = Notification.FLAG_AUTO_CANCEL;

                    // The long id is narrowed to int by dropping its upper 32 bits, giving one
                    // notification slot per user, so a repeat for the same user replaces the one
                    // shown. Ids 1 and 4294967297 both map to slot 1.
                    mNotificationManager.notify((int) friend.getMoloid(), mRegularNotification);
                    SettingConfig setting = OfflineService.model.handlerDispatcher.dataStore;
                    // The two setting checks are independent. With both equal to "1", this Message
                    // is posted twice: first as 21007 with no payload, then as 21003 carrying
                    // setting17 as an Integer.
                    Message message = new Message();
                    if (setting.getSetting6().equals("1")) {
                        message.what = 21007;
                        OfflineService.model.postMessage(message);

                    }
                    if (setting.getSetting7().equals("1")) {
                        message.what = 21003;
                        message.obj = new Object[]{Integer.valueOf(setting.getSetting17())};
                        OfflineService.model.postMessage(message);
                    }
                }
                break;
            }

            case 10036:
                this.categoryService.onChatNotify();
                break;

            case 10037:
                this.categoryService.onChatNotifyText((String) arrayOfObject[0]);
                break;

            case 10030:
                // 10030 and 10031 carry an Integer in param[0].
                this.friendStatusHandler.notifyMessageBlocked((Integer) arrayOfObject[0]);
                break;

            case 10031:
                this.friendStatusHandler.notifyMessageUnblocked((Integer) arrayOfObject[0]);
                break;

            case 10038:
                this.friendCategoryService.notifyLoginClear();
                break;

            case 10039:
                this.friendCategoryService.notifyLoginText((String) arrayOfObject[0]);
                break;

            case 10040:
                this.friendRemarkHandler.notifyBlacklistChanged();
                break;

            case 10041:
                this.friendRemarkHandler.notifyBlacklistText((String) arrayOfObject[0]);
                break;

            case 10042:
                this.friendInfoHandler.notifyRequestList((List) arrayOfObject[0]);
                break;

            case 10043:
                this.friendInfoHandler.notifyRequestEntry((CategoryItems) arrayOfObject[0]);
                break;

            case 10044:
                this.friendInfoHandler.notifyRequestRemoved((List) arrayOfObject[0]);
                break;

            case 10045:
                this.friendInfoHandler.notifyRequestUpdated((List) arrayOfObject[0]);
                break;

            case 10049:
                this.friendInfoHandler.notifyRequestAccepted((List) arrayOfObject[0]);
                break;

            case 10051:
                this.friendInfoHandler.notifyRequestRejected((List) arrayOfObject[0]);
                break;

            case 13019:
                // String.valueOf takes any payload type, so this cast never fails: an Integer 42
                // becomes "42" and a null element becomes "null".
                this.contactSyncHelper.notifySystemCodeAlt(13019, String.valueOf(arrayOfObject[0]));
                break;

            case 10057:
                this.contactSyncHelper.notifySystemClear();
                break;

            case 12014:
                this.friendStatusHandler.notifyMessageText((String) arrayOfObject[0]);
                break;
        }
    }

    /**
     * 注册控制器
     */
    public final void registerFriendController(FriendRequestHandler requestHandler) {
        // Duplicates by runtime class are ignored; the first registered instance stays.
        if (!this.handlersByType.containsKey(requestHandler.getClass())) {
            this.handlersByType.put(requestHandler.getClass(), requestHandler);
        }
    }
}
