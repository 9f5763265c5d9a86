/*
 * Runs the phone-number sign-up and login exchange with the server. Each send method builds a
 * packet, hands it to RequestManager2 with a listener from this package, and that listener parses
 * the reply and calls back here or dispatches a DataManager message for the UI. A typical path is
 * sendDeviceLogin, then a PIN through onResult into sendRegister or sendVerifyPhone (chosen by
 * loginStep), or a password through sendLoginByPhone, and finally sendLoginPacket, whose reply is
 * parsed by handleLoginResponse. The flags shouldInputName, loginSyncing and needUpdateVersion are
 * kept in preferences so that checkLoginState can pick the next screen after a restart. logout and
 * clearLocalData wipe databases, preferences and data directories.
 */
package gs.molo.moloapp.model.account;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.log.AppLog;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.LoginHandler;
import gs.molo.moloapp.os.TimeUtils;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;

import molo.FCM.MyFireBaseInstanceIDService;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.AppConfig;
import molo.util.FileUtils2;
import molo.util.MoloUtils;

public final class LoginController implements TextCallback {

    /**
     * Shared login model holding loginState, loggedIn and the user info; the listeners in this
     * package reach roomHelper through this field.
     */
    LoginHandler appModel;
    /**
     * Set only by logout and consumed once by notifyLogoutDone, so a logout is reported a single
     * time.
     */
    private boolean loggingOut = false;
    /**
     * True from startLoginSync until resetLoginState or logout; while true, checkLoginState
     * answers 15004 and notifyLoginState reports the sync as unfinished.
     */
    private boolean loginSyncing;
    /**
     * Taken from bit 0 of the flags byte in a successful login reply; package-private so
     * LoginStateNotifier can read it when it runs.
     */
    boolean shouldInputName = false;
    /**
     * Stored under IS_NEED_UPDATE_VERSION through savePreference, not in the MoloApp file, so
     * clearing that file does not reset it.
     */
    private boolean needUpdateVersion = false;

    /**
     * Credentials remembered by sendRegister so that an SMS PIN arriving in step 1 can resend the
     * registration; sendDeviceLogin sets both to null.
     */
    private String userName;
    private String password;
    private MyFireBaseInstanceIDService fcmService;
    private int progressTotal;
    private int progressValue;
    /**
     * Created with no Looper argument, so it posts to the thread that built this controller; that
     * thread must have a Looper.
     */
    Handler handler = new Handler();

    Runnable syncRunnable = new LoginStateNotifier(this);

    /**
     * Set by PhoneCheckHandler: 1 after a new-number reply, 2 after an existing-number reply with
     * bit 0 set; onResult branches on it.
     */
    int loginStep;

    /**
     * Restores the three flags at construction, so OfflineService.instance must already exist when
     * this runs.
     */
    public LoginController(LoginHandler dataModel) {
        appModel = dataModel;
        shouldInputName = (Boolean)
                AppUtils.readPreference(OfflineService.instance, "MoloApp", "ShouldInputName", false, 0);
        loginSyncing = (Boolean) AppUtils.readPreference(OfflineService.instance, "MoloApp", "LoginSyncing", false,
                0);
        needUpdateVersion = (Boolean) AppUtils.getPreference("IS_NEED_UPDATE_VERSION", false, Boolean.class);
    }

    // Marks the post-login sync as running and persists the flag.
    public final void startLoginSync() {
        loginSyncing = true;
        AppUtils.putPreference(OfflineService.instance, "MoloApp", "LoginSyncing", loginSyncing, 0);
        // Called both for login result 1 and by ReceivePinHandler before it forwards a login
        // reply, so the flag may be set twice in one flow.
        DataManager.dispatchMessage(MessageFactory.createMessage(15017));
    }

    /**
     * Drops the user and VIP card databases, clears the MoloApp preference file (which holds
     * ShouldInputName, LoginSyncing and MyUserInfo as written here), deletes the settings file and
     * the whole app data directory, then sets host.pendingLogout.
     */
    private void clearLocalData() {
        appModel.getUserInfo().setCountryCode(appModel.getUserInfo().getCountryCode());
        appModel.getUserInfo().setPhoneNumber(appModel.getUserInfo().getPhoneNumber());
        appModel.host.database.dropAllData();
        OfflineService.vipCardDatabase.dropAllData();
        AppUtils.clearPreferences(OfflineService.instance, "MoloApp");
        try {
            if (!TextUtils.isEmpty(DataManager.userDataDir)) {
                String settingsPath = DataManager.userDataDir + "mySettings.ini";
                // Normalises separators, so a directory of "a\b\" yields "a/b/mySettings.ini"; the
                // result of delete is ignored and the settings are reset either way.
                settingsPath = settingsPath.replace("\\", "/");
                File file = new File(settingsPath);
                file.delete();
                appModel.host.handlerDispatcher.dataStore.resetSettings();
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
        // Failures here are swallowed, unlike the settings step above, so pendingLogout is still
        // set; the contact cache is cleared only when the directory existed.
        if (!TextUtils.isEmpty(DataManager.appDataDir)) {
            try {
                File dataDir = new File(DataManager.appDataDir);
                if (dataDir.exists()) {
                    FileUtils2.deleteRecursive(dataDir);
                    appModel.host.contactsByKey.clear();
                }
            } catch (Exception e) {
            }
        }
        appModel.host.pendingLogout = true;
    }

    /**
     * Once set, checkLoginState answers 15004 until resetLoginState clears the flag.
     */
    public final void markNeedUpdateVersion() {
        needUpdateVersion = true;
        AppUtils.savePreference("IS_NEED_UPDATE_VERSION", needUpdateVersion, Boolean.class);
    }

    /**
     * Acts only when loginState is not 0, so repeated failures give one 15021. Clearing APPID
     * makes a later checkLoginState answer 15002. The reason byte is 30 for result 0 in
     * handleLoginResponse; notifyLogoutDone uses 2 with the same message id.
     */
    public final void onLoginFailed(byte i) {
        if(appModel.loginState != 0) {
            appModel.setLoginState((byte) 0);
            OfflineService.model.selfManager.getUserInfo().APPID = null;
            DataManager.dispatchMessage(MessageFactory.createMessage(15021, i));
        }
    }

    /**
     * Percent sent with 15018: equal values give exactly 100, a total of 0 or less gives 0 and
     * avoids dividing by zero, and otherwise the float result is truncated, e.g. 3 of 8 gives
     * 300/8 = 37.5, sent as 37.
     */
    public final void updateProgress(int current, int total) {
        progressValue = current;
        progressTotal = total;
        DataManager.dispatchMessage(
                MessageFactory.createMessage(15018,
                        (progressTotal > 0) ?
                                ((this.progressValue == progressTotal) ? 100 : (int) (0.0f + ((float) (this.progressValue * 100) / (float) progressTotal)))
                                : 0));
    }

    /**
     * Header 8,1,4, then the same fixed byte and int that sendLoginByPhone, sendDeviceLogin and
     * sendLoginPacket write, the country code as a short and the phone as 48 bits.
     * ResendCodeHandler expects 4 as the reply's third byte.
     */
    public final void sendAccountCheck(int countryCode, long phoneNumber) {
        PacketBuffer packet = new PacketBuffer();
        packet.writeUnsignedByte(8);
        packet.writeUnsignedByte(1);
        packet.writeUnsignedByte(4);

        packet.writeByte((byte) 82);
        packet.writeInt(65584);
        packet.writeShort((short) countryCode);
        packet.writeLong48(phoneNumber);
        RequestManager2.send(packet, new ResendCodeHandler(this), 10000, false);
    }

    /**
     * Rewinds to offset 0 itself, so callers may pass a packet that was already partly read. Only
     * replies beginning 8,3 are handled; the third byte is masked to 0..255 and picks the result,
     * and values outside 0..5 are ignored.
     */
    public final void handleLoginResponse(PacketBuffer packet) {
        packet.seek(0);
        if (packet.readByte() == 8) {
            switch (packet.readByte()) {
                case 3:
                    Log.d("Send_Tcp","收到登入回應");
                    switch (packet.readByte() & 255) {
                        case 0:
                            Log.d("Login","(8,3,0)無此帳號");
                            onLoginFailed((byte) 30);
                            break;
                        case 1:
                            // The read order here (port, then the two 16-prefixed blobs decoded
                            // with the device key) must match the server layout. APPID and SIMID
                            // are kept so sendLoginPacket can encode them back with the same key.
                            int port = packet.readInt();
                            appModel.getUserInfo().APPID = AppUtils.decodeMessage(packet.readBytes16(), OfflineService.getKeyBytes());
                            appModel.getUserInfo().SIMID = AppUtils.decodeMessage(packet.readBytes16(), OfflineService.getKeyBytes());
                            Log.d("Login","已經認證過關,主服務 " + port);
                            OfflineService.instance.switchServer(port);
                            AppConfig.serverPort = port;
                            appModel.getUserInfo().setSerivceID(port);
                            // The SMS listener is stopped, since no PIN is needed once the server
                            // has accepted the login.
                            appModel.roomHelper.stopListening();
                            startLoginSync();
                            break;
                        case 2:
                            // The FCM token is fetched before the wipe below. If an earlier
                            // session is marked loggedIn, local data is cleared before the new
                            // identity is stored, so the writes that follow land in fresh stores.
                            RequestManager2.setPaused(true);
                            fcmService = new MyFireBaseInstanceIDService();
                            String fcmId = fcmService.getToken();
                            if (appModel.loggedIn) {
                                clearLocalData();
                            }
                            appModel.getUserInfo().setSerivceID(AppConfig.serverPort);
                            // Payload order: moloid, point balance, server version, server time, a
                            // flags byte, then the key and public ID strings.
                            appModel.getUserInfo().setMoloid(packet.readLong());
                            appModel.getUserInfo().moloPoint = packet.readLong();
                            int serverVersion = packet.readInt();
                            long serverTime = packet.readLong();
                            byte flags = packet.readByte();
                            appModel.getUserInfo().setMoloKey(packet.readString());
                            appModel.getUserInfo().publicID = packet.readString();
                            TimeUtils.setServerTime(MoloUtils.fileTimeToUnix(serverTime));
                            // initPaths runs with the new moloid before userDataDir is used to
                            // create person/ and person/<moloid>.
                            appModel.host.selfManager.initPaths(appModel.host.selfManager.getUserInfo().getMoloid());
                            if (!FileUtils2.exists(DataManager.userDataDir + "/person")) {
                                FileUtils2.makeDirs(DataManager.userDataDir + "/person");
                            }
                            if (!FileUtils2.exists(DataManager.userDataDir + "/person/" + appModel.host.selfManager.getUserInfo().getMoloid()))
                                FileUtils2.makeDirs(DataManager.userDataDir + "/person/" +appModel.host.selfManager.getUserInfo().getMoloid());
                            AppUtils.putPreference(OfflineService.instance, "MoloApp", "MyUserInfo", AppUtils.gson.toJson(appModel.host.selfManager.getUserInfo()), 4);
                            shouldInputName = AppUtils.isBitSet(flags, 0);
                            AppUtils.putPreference(OfflineService.instance, "MoloApp", "ShouldInputName", shouldInputName, 0);
                            Log.d("Login","拆解完畢,準備進行loginSucceed");
                            if (appModel.host.selfManager.getUserInfo().getMoloid() != 0 || appModel.loggedIn) {
                                appModel.host.selfManager.getUserInfo().getMoloid();
                                appModel.host.selfManager.prepareStorage();
                            }
                            appModel.loggedIn = false;
                            Log.d("Login","flag更新為服務_已登入");
                            appModel.setLoginState((byte) 20);
                            // 27 is also the value that sendDeviceLogin and sendLoginPacket send;
                            // only a larger server value sets DataManager.initialized and
                            // dispatches 15025.
                            if (serverVersion > 27) {
                                DataManager.initialized = true;
                                DataManager.dispatchMessage(MessageFactory.createMessage(15025));
                            }
                            Log.d("Login","送出刷新初始化封包");
                            OfflineService.instance.syncManager.requestGroupSync();
                            Log.d("Login","gcm初始化");
                            // The token is sent only when it is non-empty and differs from the
                            // stored GCM_ID.
                            if (!TextUtils.isEmpty(fcmId) && !fcmId.equals(AppUtils.getPreference("GCM_ID", "", String.class))) {
                                appModel.host.selfManager.sendGcmId(fcmId);
                                return;
                            }
                            return;
                        case 3:
                            Log.d("Login","門號有符號");
                            return;
                        case 4:
                            Log.d("debug", " protocol版號不符,回傳給服務處理 ");
                            break;
                        case 5:
                            // Result 5 drops the connection and shows the DB_Error string as the
                            // reason.
                            OfflineService.connection.disconnect(OfflineService.instance.getString(R.string.DB_Error), true);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public final void onResult(String from) {
        if (appModel.loginState == 11 &&
                from.contains("moLo App Verification number ")) {
            String code = from.replace("moLo App Verification number ", "");
            String[] parts = code.split(" ");
            if (parts.length == 0) {
                return;
            }
            code = parts[0].trim();
            if (code.matches("[\\d]+")) {
                // 15014 is dispatched before acting. Step 1 resends the registration only when
                // sendRegister has already stored both credentials, step 2 verifies the phone, and
                // any other step only dispatches.
                Message message = MessageFactory.createMessage(15014, code);
                DataManager.dispatchMessage(message);
                switch (loginStep) {
                    case 1:
                        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                            sendRegister(code, userName, password);
                            return;
                        }
                        return;
                    case 2:
                        sendVerifyPhone(code);
                        break;
                }
            }
        }
    }

    /**
     * Header 8,2,0, then the country, the phone, the PIN and the user name. Build.SERIAL is
     * appended unencrypted after the RSA block. The arguments are stored first so that onResult
     * can call this again with a new PIN.
     */
    public final void sendRegister(String pin, String userName, String password) {
        this.userName = userName;
        this.password = password;

        PacketBuffer packet = new PacketBuffer();
        packet.writeUnsignedByte(8);
        packet.writeUnsignedByte(2);
        packet.writeUnsignedByte(0);
        packet.writeShort((short) appModel.getUserInfo().getCountryCode());
        packet.writeLong48(appModel.getUserInfo().getPhoneNumber());
        packet.writeLengthPrefixedString(pin);
        packet.writeLengthPrefixedString(this.userName);
        // The password travels RSA-encrypted together with the device key bytes.
        PacketBuffer packet2 = new PacketBuffer();
        packet2.writeLengthPrefixedString(this.password);
        packet2.writeBytes(OfflineService.getKeyBytes());
        packet.writeLengthPrefixedBytes(MoloUtils.rsaEncrypt(packet2.toByteArray()));
        packet.writeString(Build.SERIAL);
        RequestManager2.send(packet, new ReceivePinHandler(this), 10000, false);
    }

    /**
     * Clears and persists both flags, then posts LoginStateNotifier after 500 ms or 0 ms. Even 0
     * runs later on the handler's looper, not inside this call.
     */
    public final void resetLoginState(boolean delay) {
        loginSyncing = false;
        needUpdateVersion = false;
        AppUtils.savePreference("LoginSyncing", false, Boolean.class);
        AppUtils.savePreference("IS_NEED_UPDATE_VERSION", false, Boolean.class);
        if (delay) {
            handler.postDelayed(syncRunnable, 500);
        } else {
            handler.postDelayed(syncRunnable, 0);
        }
    }

    /**
     * Checks run in a fixed priority. For example, with APPID set, loginSyncing true and
     * shouldInputName true, the answer is 15004 and the name prompt (15003) waits.
     */
    public final void checkLoginState() {
        if (TextUtils.isEmpty(appModel.getUserInfo().APPID)) {
            DataManager.dispatchMessage(MessageFactory.createMessage(15002));
            return;
        }
        else if (needUpdateVersion || this.loginSyncing) {
            DataManager.dispatchMessage(MessageFactory.createMessage(15004));
            return;
        }
        else if (shouldInputName) {
            DataManager.dispatchMessage(MessageFactory.createMessage(15003, appModel.getUserInfo().getMoloid()));
            return;
        }
        else {
            DataManager.dispatchMessage(MessageFactory.createMessage(15001));
            return;
        }
    }

    /**
     * Header 8,1,1, then the country and phone from the user info. The password and device key go
     * in one RSA block, in the same layout as sendRegister. PasswordInputHandler expects 5 or 6 as
     * the reply's third byte.
     */
    public final void sendLoginByPhone(String pwd) {
        PacketBuffer packet = new PacketBuffer();
        packet.writeByte((byte) 8);
        packet.writeByte((byte) 1);
        packet.writeByte((byte) 1);
        packet.writeByte((byte) 82);
        packet.writeInt(65584);
        packet.writeShort((short) appModel.getUserInfo().getCountryCode());
        packet.writeLong48(appModel.getUserInfo().getPhoneNumber());
        PacketBuffer packet2 = new PacketBuffer();
        packet2.writeLengthPrefixedString(pwd);
        packet2.writeBytes(OfflineService.getKeyBytes());
        packet.writeLengthPrefixedBytes(MoloUtils.rsaEncrypt(packet2.toByteArray()));
        RequestManager2.send(packet, new PasswordInputHandler(this), 10000, false);
    }

    /**
     * First step of a login: clears the stored credentials and progress, records the number
     * through updateHead, and sends header 8,1,0 with the serial and the value 27.
     * PhoneCheckHandler sets loginStep from the reply.
     */
    public final void sendDeviceLogin(int country, long phoneNo) {
        userName = null;
        password = null;
        progressValue = 0;
        progressTotal = 0;
        appModel.host.selfManager.updateHead(country, phoneNo);
        PacketBuffer packet = new PacketBuffer();
        packet.writeByte((byte) 8);
        packet.writeByte((byte) 1);
        packet.writeByte((byte) 0);
        packet.writeByte((byte) 82);
        packet.writeInt(65584);
        packet.writeShort((short) country);
        packet.writeLong48(phoneNo);
        packet.writeString(Build.SERIAL);
        packet.writeInt(27);
        RequestManager2.send(packet, new PhoneCheckHandler(this), 10000, false);
    }

    public final void logout() {
        // loggingOut is set first so that notifyLogoutDone can report the logout. The connection
        // is closed before clearLocalData wipes the stores.
        loggingOut = true;
        shouldInputName = false;
        loginSyncing = false;
        appModel.host.selfManager.reset();
        OfflineService.instance.cancelAllNotifications();
        OfflineService.instance.initDatabases();
        OfflineService.connection.disconnect("logout", true);
        clearLocalData();
    }

    /**
     * Header 8,2,1 with the number and PIN; onResult calls this in step 2.
     */
    public final void sendVerifyPhone(String pin) {
        PacketBuffer packet = new PacketBuffer();
        packet.writeUnsignedByte(8);
        packet.writeUnsignedByte(2);
        packet.writeUnsignedByte(1);
        packet.writeShort((short) appModel.getUserInfo().getCountryCode());
        packet.writeLong48(appModel.getUserInfo().getPhoneNumber());
        packet.writeLengthPrefixedString(pin);
        RequestManager2.send(packet, new PinResponseHandler(this), 10000, false);
    }

    /**
     * One-shot: does nothing unless logout ran, and clears the flag after dispatching.
     */
    public final void notifyLogoutDone() {
        if (loggingOut) {
            Message message = MessageFactory.createMessage(15021, (byte) 2);
            DataManager.dispatchMessage(message);
            loggingOut = false;
        }
    }

    public final void clearLogoutFlag() {
        loggingOut = false;
    }

    public final void clearShouldInputName() {
        shouldInputName = false;
        AppUtils.putPreference(OfflineService.instance, "MoloApp", "ShouldInputName", shouldInputName, 0);
    }

    /**
     * Only in loginState 20, which handleLoginResponse sets on result 2. The first value is true
     * once the sync has finished.
     */
    public final void notifyLoginState() {
        if (appModel.loginState == 20) {
            Message message = MessageFactory.createMessage(15020,
                    !loginSyncing, shouldInputName, appModel.getUserInfo().getMoloid());
            DataManager.dispatchMessage(message);
        }
    }

    public final void sendLoginPacket() {
        Log.d("Login","發出登入封包");
        PacketBuffer packet = new PacketBuffer();
        // Header 8,3,0 plus the fixed pair and 27. The reply is routed through
        // LoginResponseHandler to handleLoginResponse, which accepts only replies beginning 8,3.
        packet.writeUnsignedByte(8);
        packet.writeUnsignedByte(3);
        packet.writeUnsignedByte(0);
        packet.writeByte((byte) 82);
        packet.writeInt(65584);
        packet.writeInt(27);
        byte[] key = OfflineService.getKeyBytes();
        // Nothing is sent while no key is available.
        if (key != null) {
            packet.writeLengthPrefixedBytes(AppUtils.encodeMessage(appModel.getUserInfo().APPID, key));
            packet.writeLengthPrefixedBytes(AppUtils.encodeMessage(appModel.getUserInfo().SIMID, key));
            // The loggedIn state is sent as one byte, 1 or 0, followed by the device locale and
            // the stored key.
            if (appModel.loggedIn) {
                packet.writeUnsignedByte(1);
            } else {
                packet.writeUnsignedByte(0);
            }
            packet.writeLengthPrefixedString(OfflineService.instance.getResources().getConfiguration().locale.toString());
            packet.writeLengthPrefixedString(appModel.getUserInfo().getMoloKey());
            RequestManager2.send(packet, new LoginResponseHandler(this), 10000, false);
        }
    }

}
