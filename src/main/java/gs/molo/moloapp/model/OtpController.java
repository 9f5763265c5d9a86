/*
 * Coordinates OTP requests and the three helpers that use their results, each built with this
 * controller: a treasure-box session, a download manager and an outside-game manager. requestOtp
 * sends a request, and an OtpCallback routes the reply back to these helpers through the
 * package-level fields. handleMessage routes the 160xx codes to the session and the download
 * manager. The account and secret are held privately, and clearTask blanks them.
 */
package gs.molo.moloapp.model;

import android.os.Handler;
import android.os.Message;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.model.outsidegame.ApkDownloadManager;
import gs.molo.moloapp.model.outsidegame.OutsideGameManager;
import gs.molo.moloapp.model.outsidegame.TreasureSession;
import gs.molo.moloapp.util.MessageFactory;

import molo.app.util.Emoticon;

public final class OtpController extends ModelBase {
    public boolean busy;
    public int timeoutMillis;
    TreasureSession treasureBoxHelper;
    ApkDownloadManager insideGameHelper;
    OutsideGameManager outsideGameHelper;
    /**
     * new Handler() binds to the constructing thread's Looper, so this controller must be built on
     * a thread that has one.
     */
    public Handler handler;
    public Handler pendingHandler;
    private String account;
    private String secret;
    public Runnable clearTask;

    public OtpController(DataManager dataManager) {
        super(dataManager);
        busy = false;
        timeoutMillis = 300000;
        treasureBoxHelper = new TreasureSession(this);
        insideGameHelper = new ApkDownloadManager(this);
        outsideGameHelper = new OutsideGameManager(this);
        handler = new Handler();
        pendingHandler = new Handler();
        clearTask = new ClearCredentialsTask(this);
    }

    public final void cancelRequest() {
        // Delegates directly to outsideGameHelper.requestOtp.
        this.outsideGameHelper.requestOtp();
    }

    public final void requestOtp(long mode) {
        // The packet is byte 13, a zero long, then mode cast to a byte. The listener is tagged
        // with the send time in milliseconds, and the request times out after 10000.
        PacketBuffer p = new PacketBuffer();
        p.writeUnsignedByte(13);
        p.writeLong(0L);
        p.writeByte((byte) ((int) mode));
        ChannelListener listener = new OtpCallback(this, mode);
        listener.tag = System.currentTimeMillis();
        RequestManager2.send(p, listener, 10000);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only 16004, 16005, 16008 and 16010 read msg.obj, and each expects an Emoticon at index
        // 0.
        Object[] dataObject = (Object[]) msg.obj;
        switch (msg.what) {
            case 16001:
                treasureBoxHelper.retry();
                break;
            case 16002:
                // Unlike 16001, 16002 clears the stored treasure URL before retrying.
                treasureBoxHelper.treasureUrl = null;
                treasureBoxHelper.retry();
                break;
            case 16004:
                Emoticon emoticon = (Emoticon) dataObject[0];
                // Posts the emoticon back again together with whether its parent download is still
                // running.
                DataManager.dispatchMessage(MessageFactory.createMessage(16004, new Object[]{emoticon, MissionManager.isTracked(emoticon.getParent())}));
                break;
            case 16005:
                insideGameHelper.handleCompletedItem((Emoticon) dataObject[0]);
                break;
            case 16006:
                insideGameHelper.restartWatcher();
                break;
            case 16008:
                insideGameHelper.downloadItem((Emoticon) dataObject[0]);
                break;
            case 16010:
                insideGameHelper.selectItem((Emoticon) dataObject[0]);
        }

    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final void updateOutsideGame(String first, String second, String third) {
        // Passes the three strings unchanged to outsideGameHelper.beginOtp.
        this.outsideGameHelper.beginOtp(first, second, third);
    }

    public final MyUserInfo getUserInfo() {
        // Both this method and getCurrentUserInfo return the object supplied by host.selfManager.
        return host.selfManager.getUserInfo();
    }

    public final void setSecret(String secret) {
        this.secret = secret;
    }

    public final MyUserInfo getCurrentUserInfo() {
        return host.selfManager.getUserInfo();
    }
}
