/*
 * Runs login and account steps for the model. Each message reaching handleMessage has a what code
 * that picks one call on one of five helper objects, each built in the constructor with a
 * reference back to this object. The class also stores the login state byte, turns progress values
 * into a done/total pair for the login controller, and owns a started HandlerThread with a Handler
 * bound to its looper.
 */
package gs.molo.moloapp.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.model.account.AgreementManager;
import gs.molo.moloapp.model.account.ForceUpdateChecker;
import gs.molo.moloapp.model.account.ForgotPasswordFlow;
import gs.molo.moloapp.model.account.LoginController;
import gs.molo.moloapp.model.account.SmsVerifier;
import gs.molo.moloapp.util.MessageFactory;

public final class LoginHandler extends ModelBase {
    /**
     * Set to true when state 11 is stored; nothing in this class sets it back to false.
     */
    public boolean loggedIn;
    public byte loginState;
    /**
     * The first positive progress value received; 0 means none has been recorded yet, and nothing
     * here resets it.
     */
    private int progressTotal;
    public LoginController loginAction;
    public SmsVerifier roomHelper;
    public ForgotPasswordFlow contactHelper;
    public AgreementManager syncHelper;
    public ForceUpdateChecker connectionHelper;
    public HandlerThread handlerThread;
    public Handler handler;

    public LoginHandler(DataManager dm) {
        super(dm);
        this.loggedIn = false;
        this.loginState = 0;
        this.progressTotal = 0;
        this.loginAction = new LoginController(this);
        // loginAction is passed in here, so it must be created first; swapping these two lines
        // would pass null.
        this.roomHelper = new SmsVerifier(this, this.loginAction);
        this.contactHelper = new ForgotPasswordFlow(this);
        this.syncHelper = new AgreementManager(this);
        this.connectionHelper = new ForceUpdateChecker(this);
        this.handlerThread = new HandlerThread("loginHandlerThread");
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not running.
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Stores any state; only 11 also sets loggedIn.
     */
    public final void setLoginState(byte newState) {
        this.loginState = newState;
        if(this.loginState == 11) {
            this.loggedIn = true;
        }
    }

    /**
     * The first positive value becomes the total and is reported as 1 of it, and later values are
     * reported as total minus value. For example, 40 gives 1/40, then 10 gives 30/40. Zero or a
     * negative value reports 100/100.
     */
    public final void updateProgress(int progress) {
        if(progress > 0) {
            if(this.progressTotal == 0) {
                this.progressTotal = progress;
                progress = 1;
            }
            else {
                progress = this.progressTotal - progress;
            }

            this.loginAction.updateProgress(progress, this.progressTotal);
        }
        else {
            this.loginAction.updateProgress(100, 100);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.obj must be an Object[] or null for every code; cases that read it cast and unbox
        // its elements without checks, so a null Boolean, Integer or Long throws.
        Object[] msgData = (Object[])msg.obj;
        boolean valueFlag;
        // Codes not listed here are ignored.
        switch(msg.what) {
            case 15001: {
                this.loginAction.checkLoginState();
                break;
            }
            case 15034: {
                String phone = (String)msgData[0];
                // An empty code falls back to the code in the SMS inbox; if both are empty, the
                // no-account path runs instead.
                if(TextUtils.isEmpty(phone)) {
                    phone = this.roomHelper.readPinFromInbox();
                }

                if(!TextUtils.isEmpty(phone)) {
                    // 15035 is dispatched with the code before the password change is started.
                    DataManager.dispatchMessage(MessageFactory.createMessage(15035, phone));
                    this.contactHelper.changePassword(phone);
                    break;
                }

                this.roomHelper.onNoAccount();
                break;
            }
            case 15033: {
                this.contactHelper.resendSms();
                break;
            }
            case 15032: {
                this.contactHelper.requestPreChange((String)msgData[0]);
                break;
            }
            case 15029: {
                this.contactHelper.changePassword((String)msgData[0]);
                break;
            }
            case 15007: {
                // Element 0 must be an Integer and element 1 a Long.
                this.loginAction.sendDeviceLogin(((Integer)msgData[0]).intValue(), ((Long)msgData[1]).longValue());
                break;
            }
            case 15023: {
                this.loginAction.notifyLogoutDone();
                break;
            }
            case 15024: {
                this.loginAction.clearLogoutFlag();
                break;
            }
            case 15020: {
                this.loginAction.notifyLoginState();
                break;
            }
            case 15011: {
                String account = (String)msgData[0];
                String password = (String)msgData[1];
                String usePassword = (String)msgData[2];
                // rememberLogin is stored before the account check, so it is kept even when the
                // no-account path runs.
                valueFlag = (Boolean)msgData[3];
                this.roomHelper.rememberLogin = valueFlag;
                if(TextUtils.isEmpty(account)) {
                    // This falls back to the PIN in the SMS inbox, but only null is checked
                    // afterwards, so an empty PIN would still be sent.
                    account = SmsVerifier.readAppPinFromInbox();
                }
                if(account != null) {
                    // 15014 is dispatched before the register request is sent.
                    DataManager.dispatchMessage(MessageFactory.createMessage(15014, account));
                    this.loginAction.sendRegister(account, password, usePassword);
                } else {
                    this.roomHelper.onNoAccount();
                }
                break;
            }
            case 15006: {
                this.syncHelper.submitAgreement();
                break;
            }
            case 15013: {
                // Country code and phone number come from the stored user info, not from the
                // message.
                this.loginAction.sendAccountCheck(this.getUserInfo().getCountryCode(), this.getUserInfo().getPhoneNumber());
                break;
            }
            case 15012: {
                // Same inbox fallback and null check as 15011, but a value that is found goes to
                // sendVerifyPhone.
                String phone2 = (String)msgData[0];
                valueFlag = (Boolean)msgData[1];
                this.roomHelper.rememberLogin = valueFlag;
                if(TextUtils.isEmpty(phone2)) {
                    phone2 = SmsVerifier.readAppPinFromInbox();
                }
                if(phone2 != null) {
                    DataManager.dispatchMessage(MessageFactory.createMessage(15014, phone2));
                    this.loginAction.sendVerifyPhone(phone2);
                }
                else {
                    this.roomHelper.onNoAccount();
                }
                break;
            }
            case 15009: {
                this.loginAction.sendLoginByPhone((String)msgData[0]);
                break;
            }
            case 15027: {
                this.connectionHelper.recheck();
                break;
            }
        }
    }

    /**
     * The flag goes unchanged to setSuppressed, and isLoginEnabled returns getSuppressed, so the
     * pair round-trips the same value under this object's lock.
     */
    public final synchronized void setLoginEnabled(boolean enabled) {
        this.connectionHelper.setSuppressed(enabled);
    }

    public final synchronized boolean isLoginEnabled() {
        return this.connectionHelper.getSuppressed();
    }

    public final MyUserInfo getUserInfo() {
        return host.selfManager.getUserInfo();
    }

    public final void setNotifyEnabled(boolean flag) {
        this.loginAction.resetLoginState(flag);
    }

    /**
     * With an APPID the state becomes 12 and the login packet is sent. Without one the state
     * becomes 11, which also sets loggedIn, and the printed message refers to the creation flow.
     */
    public final void checkAppIdAndStart() {
        if(!TextUtils.isEmpty(host.selfManager.getUserInfo().APPID)) {
            this.setLoginState((byte)12);
            // The call goes through host.loginHandler, so it reaches this object's controller only
            // when host.loginHandler is this instance.
            host.loginHandler.loginAction.sendLoginPacket();
        } else {

            System.out.println("沒有appid走創建流程");
            this.setLoginState((byte)11);
            return;
        }
    }
}
