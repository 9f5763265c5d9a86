/*
 * Owns the signed-in user's own account data: it loads and saves the MyUserInfo record in
 * preferences, derives the per-user storage paths and sends profile and sync requests to the
 * server. Edits arrive as messages in handleMessage and are handed to per-field updater objects,
 * while replies come back through handlers such as QrCodeCallback and UserInfoSyncHandler.
 * syncData runs on its own "SelfManager" HandlerThread and blocks there waiting for the user info
 * reply before loading friends, chats and groups. All access to the user info goes through
 * getUserInfoModule, which creates the holder if it is missing.
 */
package gs.molo.moloapp.model;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.OldVersionDatabase;
import gs.molo.moloapp.launch.LaunchLinks;
import gs.molo.moloapp.model.userinfo.AccountUpdater;
import gs.molo.moloapp.model.userinfo.IntroUpdater;
import gs.molo.moloapp.model.userinfo.NameUpdater;
import gs.molo.moloapp.model.userinfo.PasswordUpdater;
import gs.molo.moloapp.model.userinfo.PhoneUpdater;
import gs.molo.moloapp.model.userinfo.StatusUpdater;
import gs.molo.moloapp.model.userinfo.UserInfoHolder;
import gs.molo.moloapp.os.MethodHelper;
import gs.molo.moloapp.task.WaitNotifyBase;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;

import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.ser.model.MoloUser;
import molo.util.FileUtils2;

public class SelfManager extends ModelBase {

    public UserInfoHolder userInfoModule = new UserInfoHolder(this);
    /**
     * Each updater serves one code in handleMessage: strangerModule 12008, noteModule 12010,
     * signatureModule 12012, groupModule 12006.
     */
    public PhoneUpdater strangerModule;
    public AccountUpdater noteModule;
    public PasswordUpdater signatureModule;
    /**
     * Stored under RESET_HEAD; requestHeadUpdate(1) sets it, syncData resends the request while it
     * is true, and this class never sets it back to false.
     */
    boolean resetHead;
    private Handler handler;
    /**
     * Looked up on the first syncData call made off the SelfManager thread and reused for later
     * re-posts.
     */
    private Method cachedMethod;
    private HandlerThread selfThread;
    private NameUpdater friendModule;
    private MethodHelper methodHelper;
    private StatusUpdater categoryModule;
    public IntroUpdater groupModule;

    public SelfManager(DataManager dataManager) {
        super(dataManager);
        // Read at construction so a head reset requested before a restart is sent again at the
        // next sync.
        this.resetHead = (Boolean) AppUtils.readPreference(OfflineService.instance, "MoloApp", "RESET_HEAD", false, 0);
        this.friendModule = new NameUpdater(this);
        this.categoryModule = new StatusUpdater(this);
        this.groupModule = new IntroUpdater(this);
        this.strangerModule = new PhoneUpdater(this);
        this.noteModule = new AccountUpdater(this);
        this.signatureModule = new PasswordUpdater(this);
        this.selfThread = new HandlerThread("SelfManager");
        // Started before getLooper, which waits for the Looper; the thread is never quit here.
        this.selfThread.start();
        this.handler = new Handler(this.selfThread.getLooper());
        this.methodHelper = new MethodHelper();
    }

    public static void dropRequest(int code) {
        OfflineService.instance.getCoreService().postCountUpdate(code);
    }

    /**
     * For moloId 123 the user directory is appDataDir + "123/", where appDataDir is the external
     * files dir "MoloApp" plus "/MoloApp/".
     */
    public static void initPaths(long moloId) {
        DataManager.appDataDir = OfflineService.instance.getExternalFilesDir("MoloApp").getAbsolutePath() + "/MoloApp/";
        DataManager.userDataDir = DataManager.appDataDir + moloId + "/";
        DataManager.pictureDir = Environment.getExternalStorageDirectory() + "/Pictures/MoloApp/";
        AppConfig.otpCode = DataManager.appDataDir + "Emotion/";
        AppConfig.phoneNumber = DataManager.appDataDir + "PhotoPaste/";
        AppConfig.userId = DataManager.appDataDir + "Voice/";
        AppConfig.sessionKey = DataManager.appDataDir + "BackGround/";
        AppConfig.deviceId = DataManager.appDataDir + "GAME/";
        AppConfig.loginToken = DataManager.appDataDir + "LoadingGround/";
        // Built from loginToken, so it must be assigned after it.
        AppConfig.accessToken = AppConfig.loginToken + "setting.ini";
        AppConfig.refreshToken = DataManager.appDataDir + "Molo.jpg";
        AppConfig.password = DataManager.appDataDir + "temp.jpg";
        AppConfig.account = DataManager.appDataDir + "temp";
    }

    /**
     * Writes the preference first, then the static copy; reset passes "" to clear both.
     */
    public static void saveScreenLockPassword(String password) {
        AppUtils.putPreference(OfflineService.instance, "MoloApp", "SCREEN_LOCK_PASSWORD", password, 4);
        DataManager.screenLockPassword = password;
    }

    /**
     * Packet bytes 8, 5, 6, then the type and the current headCT; type 1 also stores resetHead so
     * syncData will resend it.
     */
    private void requestHeadUpdate(int type) {
        if (type == 1) {
            this.resetHead = true;
            AppUtils.putPreference(OfflineService.instance, "MoloApp", "RESET_HEAD", this.resetHead, 0);
        }

        PacketBuffer packet = new PacketBuffer();
        packet.writeUnsignedByte(8);
        packet.writeUnsignedByte(5);
        packet.writeUnsignedByte(6);
        packet.writeUnsignedByte(type);
        packet.writeLong(this.getUserInfoModule().getInfo().getHeadCT());
        RequestManager2.send(packet, new HeadPhotoResponseHandler(this), 10000);
    }

    final UserInfoHolder getUserInfoModule() {
        if (this.userInfoModule == null) {
            synchronized (SelfManager.class) {
                if (this.userInfoModule == null) {
                    this.userInfoModule = new UserInfoHolder(this);
                }
            }
        }

        return this.userInfoModule;
    }

    public final MyUserInfo getUserInfo() {
        return this.getUserInfoModule().getInfo();
    }

    public final void updateHead(int type, long moloId) {
        this.getUserInfoModule().setPhone(type, moloId);
    }

    /**
     * Three cases: headCT 0 deletes the cached small and big head files and returns; another user,
     * or type not 1, deletes them and starts a download; the own user with type 1 moves the
     * uploaded "_tmp" file into place.
     */
    public final void updateHeadFile(int type, long moloId, long headCT) {
        MoloUser user = this.host.friendManager.getPlayerByMoloId(moloId);
        if (user != null) {
            // The in-memory friend record is updated before any file work, whichever branch
            // follows.
            user.setHeadCT(headCT);
        }

        File headFile;
        if (headCT == 0L) {
            AppUtils.deletePath(DataManager.userDataDir + "person/" + moloId + "/" + moloId);
            AppUtils.deletePath(DataManager.userDataDir + "person/" + moloId + "/" + moloId + "_big");
            OfflineService.instance.getCoreService().postTimedCount(type, moloId);
            return;
        }

        if (type != 1 || moloId != this.getUserInfoModule().getMoloId()) {
            AppUtils.deletePath(DataManager.userDataDir + "person/" + moloId + "/" + moloId);
            AppUtils.deletePath(DataManager.userDataDir + "person/" + moloId + "/" + moloId + "_big");
            OfflineService service = OfflineService.instance;
            NoOpMessageHandler noOpHandler = OfflineService.getModel().noOpHandler;
            OfflineService currentService = OfflineService.instance;
            // Download the new head photo unless a download is already running
            if (OfflineService.getModel().fileTransferManager.activeDownloads.get(moloId + "_" + moloId) == null) {
                if (user == null) {
                    service = OfflineService.instance;
                    // An unknown user is downloaded with an empty moloKey.
                    OfflineService.getRecord().downloadProfileIfMissing(type, moloId, "");
                } else {
                    service = OfflineService.instance;
                    OfflineService.getRecord().downloadProfileIfMissing(type, moloId, user.getMoloKey());
                }
            }

        } else {
            // Own head photo: replace the cached files with the uploaded temporary one
            headFile = new File(DataManager.userDataDir + "person/" + moloId + "/" + moloId);
            if (headFile.exists()) {
                headFile.delete();
            }

            headFile = new File(DataManager.userDataDir + "person/" + moloId + "/" + moloId + "_big");
            if (headFile.exists()) {
                headFile.delete();
            }

            headFile = new File(DataManager.userDataDir + "person/" + this.getUserInfoModule().getMoloId() + "/" + this.getUserInfoModule().getMoloId() + "_tmp");
            File targetFile = new File(DataManager.userDataDir + "person/" + moloId + "/" + moloId);
            // Only the small file is recreated from the temporary one; the big file stays deleted
            // here.
            headFile.renameTo(targetFile);
            OfflineService.instance.getCoreService().postTimedIndex(type, moloId);
        }
    }

    public final void updateSecretKey(int type, String publicId) {
        this.getUserInfoModule().setPublicId(publicId);
        if (type == 1) {
            // Only type 1 notifies the core service; the public id is stored for every type.
            OfflineService.instance.getCoreService().notifyPaused();
        }

    }

    @Override
    public final void handleMessage(Message message) {
        // Codes that read args[0] call toString on it, so it must be non-null; 12005 and 12014
        // ignore args.
        Object[] args = (Object[]) message.obj;
        switch (message.what) {
            case 12001:
                this.friendModule.sendName(args[0].toString());
                break;
            case 12003:
                this.categoryModule.sendStatus(args[0].toString());
                break;
            case 12005:
                this.getUserInfoModule().sendInfo();
                break;
            case 12006:
                this.groupModule.sendIntro(args[0].toString());
                break;
            case 12008:
                this.strangerModule.sendPhone(args[0].toString());
                break;
            case 12010:
                this.noteModule.sendAccount(args[0].toString());
                break;
            case 12012:
                this.signatureModule.sendPassword(args[0].toString());
                break;
            case 12014:
                this.getUserInfoModule().sendIntro();
                break;
            case 12015:
                this.sendGcmId((String) args[0]);
                break;
            case 12016:
                this.setNotifyEnabled((Boolean) args[0]);
        }

    }

    public final void sendGcmId(String gcmId) {
        PacketBuffer packet = new PacketBuffer();
        // Packet bytes 8, 5, 0, then the length-prefixed id; the timeout argument is 60000,
        // against 10000 for the other requests here.
        packet.writeUnsignedByte(8);
        packet.writeUnsignedByte(5);
        packet.writeUnsignedByte(0);
        packet.writeLengthPrefixedString(gcmId);
        RequestManager2.send(packet, new GcmIdResponseHandler(this), 60000);
    }

    /** Shows or hides the public ID (bit 2 of the friend settings; the reply comes as 12016). */
    public final void setNotifyEnabled(boolean enabled) {
        this.host.handlerDispatcher.sessionHelper.setContractSync(enabled);
    }

    public final int getStatus() {
        return this.getUserInfoModule().getCountryCode();
    }

    public final void updateBadge(int code) {
        this.host.service.getCoreService().postRetry(code);
    }

    public final void syncData(long lastDataCT) {
        // Always runs on the SelfManager thread; calls from other threads are re-posted there
        if (this.handler.getLooper() != Looper.myLooper()) {
            if (this.cachedMethod == null) {
                this.cachedMethod = this.methodHelper.getMethod(this, lastDataCT);
            }

            // postInvoke is given the handler, this object, the cached method and the same
            // lastDataCT, so the call runs again on the SelfManager thread.
            this.methodHelper.postInvoke(this.handler, this, this.cachedMethod, lastDataCT);
        } else {
            WaitNotifyBase waiter = new WaitNotifyBase();
            // With stored 100 and incoming 150 a request carrying 100 is sent and the thread
            // blocks until UserInfoSyncHandler signals; with incoming 100 nothing is sent.
            if (lastDataCT > this.getUserInfoModule().getLastDataCT()) {
                PacketBuffer packet = new PacketBuffer();
                packet.writeUnsignedByte(8);
                packet.writeUnsignedByte(10);
                packet.writeLong(this.getUserInfoModule().getLastDataCT());
                RequestManager2.send(packet, new UserInfoSyncHandler(this, waiter), 10000);
                // While waiting, other work posted to this thread's handler is held back until the
                // signal arrives.
                waiter.awaitSignal();
            }

            // When PhotoPasteSync is true the local sticker key map is loaded; otherwise the list
            // is requested with packet bytes 17, 2.
            if ((Boolean) AppUtils.getPreference("PhotoPasteSync", false, Boolean.class)) {
                OfflineService.model.stickerModel.loadKeyMap();
            } else {
                StickerModel stickerModel = OfflineService.model.stickerModel;
                PacketBuffer stickerPacket = new PacketBuffer();
                stickerPacket.writeUnsignedByte(17);
                stickerPacket.writeUnsignedByte(2);
                RequestManager2.send(stickerPacket, new SyncPhotoPasteHandler(stickerModel));
            }

            // Recorded after the wait so that the saved record also holds whatever the reply
            // handler changed.
            this.getUserInfoModule().getInfo().lastDataCT = lastDataCT;
            AppUtils.putPreference(OfflineService.instance, "MoloApp", "MyUserInfo", AppUtils.gson.toJson(this.getUserInfoModule().getInfo()), 4);
            synchronized (this.getUserInfoModule().getInfo()) {
                // Notification is enabled when friendDataCT has caught up, for example CT 200
                // against ST 200 or less.
                if (this.getUserInfoModule().getInfo().friendDataCT >= this.getUserInfoModule().getInfo().friendDataST) {
                    this.host.loginHandler.setNotifyEnabled(true);
                }
            }

            // Each loader receives its own server timestamp from the record that was just updated.
            OfflineService.instance.friendManager.loadFriendDetail(this.getUserInfoModule().getInfo().friendDataST);
            OfflineService.instance.friendManager.loadChatHistory(this.getUserInfoModule().getInfo().categoryST);
            OfflineService.instance.groupManager.loadGroupDetails(this.getUserInfoModule().getInfo().groupST);
            OfflineService.model.groupManager.refreshUserInfo(OfflineService.model.selfManager.getUserInfoModule().getInfo().getMoloKey());
            OfflineService.instance.groupManager.loadGroupMembers(this.getUserInfoModule().getInfo().strangeNotifyST);
            if (this.resetHead) {
                // Runs last, after all the loads above have been started.
                this.requestHeadUpdate(1);
            }
        }
    }

    public final void reset() {
        this.getUserInfoModule().reset();
        // Saves the cleared record so a later loadUserInfo does not restore the old user.
        this.saveUserInfo();
        saveScreenLockPassword("");
    }

    public final void saveUserInfo() {
        AppUtils.putPreference(this.host.service.getApplicationContext(), "MoloApp", "MyUserInfo", AppUtils.gson.toJson(this.getUserInfoModule().getInfo()), 4);
    }

    public final void refreshQrCode() {
        long now = (new Date()).getTime();
        // Expiry is the current time plus 60000 ms, stored both on the host and under type code 3,
        // which DataManager reads back at startup.
        this.host.qrCodeRefreshTime = now + 60000L;
        AppUtils.putPreference(this.host.service, "MoloApp", "QRCodeRefreshTime", this.host.qrCodeRefreshTime, 3);
        PacketBuffer packet = new PacketBuffer();
        packet.writeUnsignedByte(8);
        packet.writeUnsignedByte(5);
        packet.writeUnsignedByte(8);
        RequestManager2.send(packet, new QrCodeCallback(this), 10000);
    }

    public final void refreshBackup() {
        if (this.getUserInfoModule().getMoloId() != 0L) {
            // host.selfManager is the instance the DataManager built; prepareStorage runs only
            // when a user id is known.
            SelfManager selfManager = this.host.selfManager;
            this.getUserInfoModule().getMoloId();
            selfManager.prepareStorage();
        }

    }

    public final void prepareStorage() {
        // With no id in memory the record is reloaded from preferences first, and the directories
        // are created only if that yields an id.
        if (this.getUserInfoModule().getMoloId() == 0L) {
            this.host.selfManager.loadUserInfo();
        }

        if (this.getUserInfoModule().getInfo().getMoloid() != 0L) {
            if (!FileUtils2.exists(DataManager.userDataDir)) {
                FileUtils2.makeDirs(DataManager.userDataDir);
            }

            if (!FileUtils2.exists(DataManager.pictureDir)) {
                FileUtils2.makeDirs(DataManager.pictureDir);
            }
        }

        // Friend lists are reloaded even when no user is known.
        this.host.friendManager.reloadFriendLists();
    }

    public final void loadUserInfo() {
        String storedInfo = (String) AppUtils.readPreference(this.host.service.getApplicationContext(), "MoloApp", "MyUserInfo", "", 4);
        if (TextUtils.isEmpty(storedInfo)) {
            // No saved record: start from an empty one and try to move over the account kept by
            // the old database.
            this.getUserInfoModule().reset();
            // Migrate the account data kept by the old database version
            Object[] appidSimid = OldVersionDatabase.getAppidSimid(this.host.service);
            if (appidSimid != null) {
                // Tuple order is APPID, SIMID, moloid as Long, country code as Integer and phone
                // as Long.
                this.getUserInfoModule().getInfo().APPID = String.valueOf(appidSimid[0]);
                this.getUserInfoModule().getInfo().SIMID = String.valueOf(appidSimid[1]);
                this.getUserInfoModule().getInfo().setMoloid((Long) appidSimid[2]);
                this.getUserInfoModule().getInfo().setCountryCode((Integer) appidSimid[3]);
                this.getUserInfoModule().getInfo().setPhoneNumber((Long) appidSimid[4]);
                // Runs during DataManager construction, after loginHandler exists; any message
                // dispatched before the injector is set is dropped.
                this.host.loginHandler.loginAction.startLoginSync();
                this.saveUserInfo();
                // The old data is dropped after saving, so the migration happens only once.
                OldVersionDatabase.dropAppidSimid(this.host.service);
            }
        } else {
            this.getUserInfoModule().setInfo((MyUserInfo) AppUtils.gson.fromJson(storedInfo, MyUserInfo.class));
        }

        // Paths and the lock password are set only for a known user; otherwise the static path
        // fields keep their previous values.
        if (this.getUserInfoModule().getMoloId() != 0L) {
            initPaths(this.getUserInfoModule().getMoloId());
            DataManager.screenLockPassword = AppUtils.readPreference(this.host.service, "MoloApp", "SCREEN_LOCK_PASSWORD", "", 4).toString();
        }

    }

    public final String getQrCodeText() {
        // qrcode is the text that QrCodeCallback stored from the last refresh reply.
        return LaunchLinks.buildLaunchUrl(this.getUserInfoModule().getInfo().qrcode);
    }

    public final void requestHeadReset() {
        // Type 1 also sets and stores resetHead; requestHeadClear sends type 2 without touching
        // it.
        this.requestHeadUpdate(1);
    }

    public final void requestHeadClear() {
        this.requestHeadUpdate(2);
    }
}
