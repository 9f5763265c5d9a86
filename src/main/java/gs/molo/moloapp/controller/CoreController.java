/*
 * Receives core app-state messages, codes 15001 to 15035, and forwards each to one of the ten
 * child controllers built in the constructor. As a BaseController it is registered with the
 * ControllerManager, so DispatchTask calls handleMessage for every posted message. Codes outside
 * this set fall through the switch with no effect. The children are built with this instance as
 * their owner; they may register in handlersByType through registerController, which getController
 * then reads.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import gs.molo.moloapp.controller.listener.AccountController;
import gs.molo.moloapp.controller.listener.AuthController;
import gs.molo.moloapp.controller.listener.ChildController;
import gs.molo.moloapp.controller.listener.ChildControllerBase;
import gs.molo.moloapp.controller.listener.ForceUpdateController;
import gs.molo.moloapp.controller.listener.LogoutController;
import gs.molo.moloapp.controller.listener.NetworkController;
import gs.molo.moloapp.controller.listener.RootController;
import gs.molo.moloapp.controller.listener.ServiceController;
import gs.molo.moloapp.controller.listener.SessionController;
import gs.molo.moloapp.controller.listener.SettingsController;

import java.util.HashMap;

/**
 * 通知类控制器
 */
public class CoreController extends BaseController {
    /**
     * 子控制器列表, 缓存是否已经时存在
     */
    private HashMap handlersByType = new HashMap();
    /**
     * 会话控制器
     */
    private SessionController sessionController;
    /**
     * 根会话控制器
     */
    private RootController rootController;
    /**
     * 孩子控制器
     */
    private ChildController childController;
    /**
     * 设置控制器
     */
    private SettingsController settingsController;
    /**
     * 帐号控制器
     */
    private AccountController accountController;
    /**
     * 服务控制器
     */
    private ServiceController serviceController;
    /**
     * 网络控制器
     */
    private NetworkController networkController;
    /**
     * 登出操作控制器
     */
    private LogoutController logoutController;
    /**
     * 强制更新控制器
     */
    private ForceUpdateController forceUpdateController;
    /**
     * 认证控制器
     */
    private AuthController authController;

    public CoreController(ControllerManager offlineService) {
        // super must run first: it stores the manager in parent and registers this, and only then
        // are the children built with this as owner.
        super(offlineService);

        sessionController = new SessionController(this);
        rootController = new RootController(this);
        childController = new ChildController(this);
        accountController = new AccountController(this);
        settingsController = new SettingsController(this);
        serviceController = new ServiceController(this);
        networkController = new NetworkController(this);
        logoutController = new LogoutController(this);
        forceUpdateController = new ForceUpdateController(this);
        authController = new AuthController(this);
    }

    /**
     * 获取子控制器
     */
    public final <T> T getController(Class<T> type) {
        // Returns null for any class no child registered; lookup is by exact runtime class and the
        // cast is unchecked.
        return (T) handlersByType.get(type);
    }

    /**
     * 处理消息
     */
    @Override
    public final void handleMessage(Message msg) {
        // Every posted message reaches this method and the cast runs before the code is checked,
        // so each message's obj must be null or an Object[]. A null obj only works for codes that
        // read no parameters, such as 15009 or 15001.
        Object[] param = (Object[]) msg.obj;
        switch (msg.what) {
            case 15009:
                accountController.notifyAccountChanged();
                break;

            case 15010:
                // Payload for 15010 is {Integer, String}; an element of any other type fails here
                // with ClassCastException.
                accountController.notifyAccountError((Integer) param[0], (String) param[1]);
                break;

            case 15035:
                authController.notifyAuthError((String) param[0]);
                break;

            case 15029:
                this.authController.notifyAuthReady();
                break;

            case 15030:
                this.authController.notifyAuthReset();
                break;

            case 15031:
                // 15031 reads two Strings and passes param[0] then param[1] in that order.
                this.authController.notifyAuthResult((String) param[0], (String) param[1]);
                break;

            case 15022:
                forceUpdateController.notifyForceUpdate();
                break;

            case 15021:
                // 15021 carries a Byte, not an Integer; an int boxed into the array as Integer
                // would fail this cast.
                logoutController.notifyLogout((Byte) param[0]);
                break;

            case 15025:
                logoutController.notifyUpdate2();
                break;

            case 15019:
                // 15019 is {Boolean, Long}; 15020 below puts a second Boolean before the Long, so
                // the Long moves from index 1 to index 2.
                networkController.notifyNetworkChange((Boolean) param[0], (Long) param[1]);
                break;

            case 15020:
                networkController.notifyNetworkDetail((Boolean) param[0], (Boolean) param[1], (Long) param[2]);
                break;

            case 15018:
                networkController.notifyNetworkState((Integer) param[0]);
                break;

            case 15001:
                rootController.notifyRootStart();
                break;

            case 15002:
                rootController.notifyRootResume();
                break;

            case 15003:
                // 15003 needs a Long; an Integer in param[0] throws ClassCastException even for a
                // small value such as 5, because the cast does not widen.
                rootController.notifyRootTime((Long) param[0]);
                break;

            case 15004:
                rootController.notifyRootStop();
                break;

            case 15013:
                serviceController.notifyServiceError((Integer) param[0]);
                break;

            case 15014:
                serviceController.notifyServiceMessage((String) param[0]);
                break;

            case 15015:
                serviceController.notifyServiceProgress((Integer) param[0]);
                break;

            case 15016:
                serviceController.notifyServiceState((Integer) param[0]);
                break;

            case 15017:
                serviceController.notifyServiceStart();
                break;

            case 15028:
                serviceController.notifyServiceStop();
                break;

            case 15005:
                sessionController.notifyListenersStart();
                break;

            case 15026:
                sessionController.notifyListenersResume();
                break;

            case 15007:
                settingsController.notifySettingChanged((Integer) param[0]);
                break;

            case 15008:
                settingsController.notifySettingReset((Integer) param[0]);
                break;
        }
    }

    /**
     * 注册控制器
     */
    public final void registerController(ChildControllerBase controller) {
        // The first instance of a given runtime class stays; later ones are ignored and never
        // returned by getController.
        if (!this.handlersByType.containsKey(controller.getClass())) {
            this.handlersByType.put(controller.getClass(), controller);
        }
    }
}
