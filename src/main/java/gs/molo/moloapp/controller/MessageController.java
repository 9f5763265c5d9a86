/*
 * Routes chat messages to the objects this controller owns. Most codes, from 11001 to 11039 plus a
 * few between 10017 and 10028, become calls on a ForwardingListener. 11018 pages the MessageStore,
 * 11036 shows a push toast for a record and 11002 calls notifyClearing on the core service. The
 * constructor builds five collaborators, and only MessagePresenter and MessageSender get this
 * controller as owner; the getters expose them to callers. sendNotice is a static entry point that
 * wraps a string in an 11001 message.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.presenter.MessagePresenter;
import gs.molo.moloapp.presenter.ConversationStore;
import gs.molo.moloapp.presenter.MessageSender;
import gs.molo.moloapp.presenter.MessageStore;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.model.listener.ForwardingListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;
import molo.pushdialog.PushToast;
import molo.ser.model.MoloUser;

public class MessageController extends BaseController {
    private ForwardingListener forwardingListener;
    private ConversationStore conversationStore;
    private MessageStore messageStore;
    private MessagePresenter chatApi;
    private MessageSender messageSender;

    public MessageController(ControllerManager offlineService) {
        super(offlineService);
        this.forwardingListener = new ForwardingListener();
        this.conversationStore = new ConversationStore();
        messageStore = new MessageStore();
        chatApi = new MessagePresenter(this);
        messageSender = new MessageSender(this);
    }

    public static void sendNotice(String paramString) {
        // Wraps the string as message 11001 for the model's dispatchMessage; if that message
        // reaches handleMessage here, onConnecting takes no argument, so the string goes unused in
        // this controller.
        Message localMessage = MessageFactory.createMessage(11001, paramString);
        OfflineService.model.dispatchMessage(localMessage);
    }

    public final ConversationStore getConversationStore() {
        return this.conversationStore;
    }

    public final void handleMessage(Message msg) {
        // Cast before the switch: every dispatched message arrives here, so obj must be null or an
        // Object[].
        Object[] arrayOfObject = (Object[]) msg.obj;
        switch (msg.what) {
            case 11001:
                this.forwardingListener.onConnecting();
                break;
            case 11011:
                this.forwardingListener.onConnected();
                break;
            case 11029:
                this.forwardingListener.onChatToggle((Boolean)arrayOfObject[0]);
                break;
            case 11035:
                // 11035 always passes false and never reads the payload.
                this.forwardingListener.onChatFlag(false);
                break;
            case 11021:
                this.forwardingListener.onChatClear();
                break;
            case 11031:
                this.forwardingListener.onChatReset();
                break;
            case 11023:
                this.forwardingListener.onActionB((ChatRoomState)arrayOfObject[0]);
                break;
            case 11024:
                this.forwardingListener.onActionC((ChatRoomState)arrayOfObject[0]);
                break;
            case 10028:
                // 10028 is {Integer index, MoloUser}; 10024 below uses the same two types in
                // reverse order, {MoloUser, Integer}.
                this.forwardingListener.onChatMessageAt(((Integer)arrayOfObject[0]).intValue(), (MoloUser)arrayOfObject[1]);
                break;
            case 10017:
                this.forwardingListener.onChatListAppend((List)arrayOfObject[0]);
                break;
            case 10021:
                this.forwardingListener.onChatListReplace((List)arrayOfObject[0]);
                break;
            case 11030:
                this.forwardingListener.onChatRemoveAt(((Integer)arrayOfObject[0]).intValue());
                break;
            case 11007:
                // 11007 is {MsgRecord, Integer}.
                this.forwardingListener.onChatEntryAt((MsgRecord)arrayOfObject[0], ((Integer)arrayOfObject[1]).intValue());
                break;
            case 10024:
                this.forwardingListener.onChatUserAt((MoloUser)arrayOfObject[0], ((Integer)arrayOfObject[1]).intValue());
                break;
            case 11032:
                this.forwardingListener.onChatStart();
                break;
            case 11037:
                this.forwardingListener.onChatDone();
                break;
            case 11008:
                this.forwardingListener.onChatEntry((ChatRoomState)arrayOfObject[0]);
                break;
            case 11005:
                this.forwardingListener.onChatText((String)arrayOfObject[0]);
                break;
            case 11004: {
                // When the flag is true, param[1] is never read, so the payload may hold just the
                // Boolean.
                boolean flag = ((Boolean)arrayOfObject[0]).booleanValue();
                // the text is only passed along when the flag is off
                if (flag) {
                    this.forwardingListener.onChatFlagText(flag, null);
                    break;
                }
                this.forwardingListener.onChatFlagText(flag, (String)arrayOfObject[1]);
                break;
            }
            case 11006:
                // 11006 needs a Long in param[1]; an Integer there fails the cast.
                this.forwardingListener.onChatTextTimed((String)arrayOfObject[0], ((Long)arrayOfObject[1]).longValue());
                break;
            case 11018:
                // 11018 goes to the MessageStore, not the forwarding listener, with a LazyList
                // page and an Integer.
                this.messageStore.onPageChanged((LazyList)arrayOfObject[0], ((Integer)arrayOfObject[1]).intValue());
                break;
            case 11019:
                this.forwardingListener.onChatTextList((String)arrayOfObject[0], (LazyList)arrayOfObject[1]);
                break;
            case 11012:
                this.forwardingListener.onChatIndex(((Integer)arrayOfObject[0]).intValue());
                break;
            case 11013:
                this.forwardingListener.onChatList((LazyList)arrayOfObject[0]);
                break;
            case 11014:
                this.forwardingListener.onChatRefresh();
                break;
            case 11034:
                NetworkImageView networkImageView = (NetworkImageView)arrayOfObject[0];
                this.forwardingListener.onChatImage(networkImageView);
                break;
            case 11026:
                this.forwardingListener.onChatItems((List)arrayOfObject[0]);
                break;
            case 11039:
                this.forwardingListener.onChatStop();
                break;
            case 11036:
                MsgRecord msgRecord = (MsgRecord)arrayOfObject[0];
                // Uses the application context, so the toast needs no live activity; show runs on
                // the Handler's Looper thread.
                PushToast.makePushToast(OfflineService.instance.getApplicationContext(), msgRecord).show();
                break;
            case 11002:
                OfflineService.instance.getCoreService().notifyClearing();
                break;
        }
    }

    public final ForwardingListener getPlayerManager() {
        return this.forwardingListener;
    }

    public final MessageStore getMessageStore() {
        return messageStore;
    }

    public final MessagePresenter getSessionController() {
        return this.chatApi;
    }

    public final MessageSender getDataController() {
        return this.messageSender;
    }
}
