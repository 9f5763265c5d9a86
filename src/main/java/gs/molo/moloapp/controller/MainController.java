/*
 * Decodes Messages whose what codes lie between 12001 and 12017 and forwards them to seven
 * dispatchers that each instance creates and binds to itself. Most dispatchers get a pair of
 * codes: one sends just an int id, the other an id with text. The user-info dispatcher takes user
 * info, flag and count events instead. A separate registry keyed by runtime class stores listener
 * objects; registerController fills it, getController reads it, and handleMessage never touches
 * it.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import gs.molo.moloapp.dispatch2.AlertDispatcher;
import gs.molo.moloapp.dispatch2.BadgeDispatcher;
import gs.molo.moloapp.dispatch2.IntPairDispatcher;
import gs.molo.moloapp.dispatch2.ListenerBase;
import gs.molo.moloapp.dispatch2.NoticeDispatcher;
import gs.molo.moloapp.dispatch2.PushDispatcher;
import gs.molo.moloapp.dispatch2.StringDispatcher;
import gs.molo.moloapp.dispatch2.UserInfoDispatcher;
import gs.molo.moloapp.data.MyUserInfo;

import java.util.HashMap;

public class MainController extends BaseController
{
    /**
     * Maps each registered listener's runtime class to that listener; only registerController
     * writes it.
     */
    private HashMap controllers = new HashMap();

    UserInfoDispatcher userController = new UserInfoDispatcher(this);
    NoticeDispatcher accountController = new NoticeDispatcher(this);
    PushDispatcher contactController = new PushDispatcher(this);
    AlertDispatcher settingController = new AlertDispatcher(this);
    StringDispatcher chatController = new StringDispatcher(this);
    IntPairDispatcher groupController = new IntPairDispatcher(this);
    BadgeDispatcher fileController = new BadgeDispatcher(this);

    public MainController(ControllerManager controllerManager)
    {
        super(controllerManager);
    }

    /**
     * Entries are keyed by their own class, so a hit is always an instance of T; any miss returns
     * null.
     */
    public final <T> T getController(Class<T> obj)
    {
        return (T) controllers.get(obj);
    }

    /**
     * The payload is cast to Object[] before the switch, and each handled case reads element 0, so
     * it must be non-null for handled codes.
     */
    @Override
    public final void handleMessage(Message msg)
    {
        Object[] _indexBag = ((Object[]) msg.obj);
        switch (msg.what) {
            // The id codes 12001, 12003, 12006, 12010 and 12012 need element 1 to be a Long, since
            // it is cast and unboxed, but only the int id is forwarded. For example, {5, 100L}
            // under 12001 calls accountController.notifyId(5).
            case 12001:
            {
                int id = ((Integer) _indexBag[0]).intValue();
                ((Long) _indexBag[1]).longValue();
                accountController.notifyId(id);
                break;
            }
            // The id-with-text codes send element 1 through toString(), so any non-null object
            // works there; null throws NullPointerException.
            case 12002:
                accountController.notifyIdText(((Integer) _indexBag[0]).intValue(), _indexBag[1].toString());
                break;
            case 12003:
            {
                int id = ((Integer) _indexBag[0]).intValue();
                ((Long) _indexBag[1]).longValue();
                contactController.notifyId(id);
                break;
            }
            case 12004:
                contactController.notifyIdText(((Integer) _indexBag[0]).intValue(), _indexBag[1].toString());
                break;
            case 12005:
                MyUserInfo myuserinfo = (MyUserInfo) _indexBag[0];

                userController.notifyUserInfo(myuserinfo);
                break;
            case 12006:
            {
                int id = ((Integer) _indexBag[0]).intValue();
                ((Long) _indexBag[1]).longValue();
                settingController.notifyId(id);
                break;
            }
            case 12007:
                settingController.notifyIdText(((Integer) _indexBag[0]).intValue(), _indexBag[1].toString());
                break;
            // Only element 2, a String, is forwarded; elements 0 and 1 must still be an Integer
            // and a Long, or their casts throw.
            case 12008:
            {
                ((Integer) _indexBag[0]).intValue();
                ((Long) _indexBag[1]).longValue();
                chatController.notifyMessage((String) _indexBag[2]);
                break;
            }
            // Element 1 goes through toString() but is not forwarded, so it must be non-null even
            // though only the id reaches notifyId.
            case 12009:
            {
                int id = ((Integer) _indexBag[0]).intValue();
                _indexBag[1].toString();
                chatController.notifyId(id);
                break;
            }
            case 12010:
            {
                int id = ((Integer) _indexBag[0]).intValue();
                ((Long) _indexBag[1]).longValue();
                groupController.notifyId(id);
                break;
            }
            case 12011:
                groupController.notifyIdText(((Integer) _indexBag[0]).intValue(), _indexBag[1].toString());
                break;
            case 12012:
            {
                int id = ((Integer) _indexBag[0]).intValue();
                ((Long) _indexBag[1]).longValue();
                fileController.notifyId(id);
                break;
            }
            case 12013:
                fileController.notifyIdText(((Integer) _indexBag[0]).intValue(), _indexBag[1].toString());
                break;
            // Flag and count events go to the same dispatcher that receives 12005's user info.
            case 12016:
                boolean flag = ((Boolean) _indexBag[0]).booleanValue();

                userController.notifyFlag(flag);
                break;
            case 12017:
                int k = ((Integer) _indexBag[0]).intValue();

                userController.notifyCount(k);
                break;
            // Codes 12014 and 12015 are not handled and are ignored.
            default:
                break;
        }
    }

    /**
     * Registration is by runtime class, and the first object of a class wins; later ones of the
     * same class are ignored.
     */
    public final void registerController(ListenerBase ListenerBase1)
    {
        if (!controllers.containsKey(ListenerBase1.getClass()))
            controllers.put(ListenerBase1.getClass(), ListenerBase1);
    }
}
