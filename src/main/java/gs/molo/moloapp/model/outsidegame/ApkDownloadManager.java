/*
 * Holds the queue of Emoticon items to fetch as APKs and starts one MissionManager download per
 * item. ApkDownloadCallback writes progress and results back into each item and triggers
 * notifyQueueChanged. Selecting an item also fetches credentials. A pair cached in CredentialCache
 * is reported at once through the OtpController. Otherwise an OTP is requested, and the pair later
 * arrives through beginAuth. currentItem holds the selection until a result or an error is
 * reported, and either one clears it.
 */
package gs.molo.moloapp.model.outsidegame;

import android.util.Log;

import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.http.mission.Mission;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.OtpController;
import gs.molo.moloapp.model.treasure.gamelist.GameListLoader;
import gs.molo.moloapp.util.CredentialCache;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.app.util.AppConfig;
import molo.app.util.Emoticon;
import molo.appr.OfflineService;
import molo.main.gamelist.GamesFragment;

public final class ApkDownloadManager extends ModelBase
{
    private GameListLoader timeoutWatcher;
    private OtpController host;
    /**
     * Raw list of Emoticon items. enqueue keeps it free of duplicates by equals. getQueue returns
     * this same list object, and the queue messages carry it too.
     */
    private List queue;
    Emoticon currentItem;
    boolean downloading = false;
    GamesFragment progressTracker = new GamesFragment();
    private long retryDelay;

    public ApkDownloadManager(OtpController parent)
    {
        host = parent;
        retryDelay = 3L;
        timeoutWatcher = new GameListLoader(this);
        queue = new ArrayList();
    }

    public final List getQueue()
    {
        return queue;
    }

    /**
     * Stores the account and secret on the host, then restarts host.clearTask. Removing the
     * callback before posting it keeps only one pending run, scheduled timeoutMillis from now.
     * Message 16010 then carries the user name and the pair.
     */
    private void reportResult(String user, String pass)
    {
        host.setAccount(user);
        host.setSecret(pass);
        host.pendingHandler.removeCallbacks(host.clearTask);
        host.pendingHandler.postDelayed(host.clearTask, host.timeoutMillis);
        DataManager.dispatchMessage(MessageFactory.createMessage(16010, host.getCurrentUserInfo().getName(), user, pass));
        currentItem = null;
    }

    public final void notifyQueue()
    {
        DataManager.dispatchMessage(MessageFactory.createMessage(16007, queue));
    }

    /**
     * The error refers to the item chosen by selectItem and carries the user's country code and
     * phone number as strings. currentItem is cleared afterwards, so a second report would carry
     * null.
     */
    public final void reportError(int code, String msg)
    {
        String country = String.valueOf(host.getUserInfo().getCountryCode());
        String phone = String.valueOf(host.getUserInfo().getPhoneNumber());
        DataManager.dispatchMessage(MessageFactory.createMessage(16011, currentItem, Integer.valueOf(code), msg, country, phone));
        currentItem = null;
    }

    public final void beginAuth(String user, String pass)
    {
        downloading = true;
        reportResult(user, pass);
    }


    public final void markBusy()
    {
        downloading = true;
    }

    public final void enqueue(Emoticon item)
    {
        // An item already in the list by equals is not added again.
        if (!queue.contains(item))
        {
            queue.add(item);
        }

    }

    /**
     * Resets progress to 0 and starts the mission that downloads item.tag to the deviceId+type
     * .apk path. The returned Mission is stored on the item so that handleCompletedItem can cancel
     * it later. Hiding the item marks it as in progress until the callback unhides it.
     */
    public final void downloadItem(Emoticon item)
    {
        item.setIndex(0);
        File target = new File(AppConfig.deviceId + item.type + ".apk");
        MissionManager loader = OfflineService.missionManager;
        Mission task = loader.runPostWithTimeout(new ApkDownloadCallback(this, item, target), item.tag, AppConfig.deviceId + item.type + ".apk", null);
        item.setParent(task);
        item.setHidden(true);
        notifyQueueChanged();
    }

    public final void handleCompletedItem(Emoticon item)
    {
        MissionManager checker = OfflineService.missionManager;

        // Only a mission that MissionManager still tracks is cancelled and reset. For an untracked
        // mission nothing changes and no message is sent.
        if (MissionManager.isTracked(item.getParent()))
        {
            MissionManager canceller = OfflineService.missionManager;
            canceller.cancel(item.getParent());
            item.setHidden(false);
            item.setIndex(0);
            item.checked = true;
            DataManager.dispatchMessage(MessageFactory.createMessage(16009, queue));
        }
    }

    public final void selectItem(Emoticon item)
    {
        currentItem = item;
        String[] cached = CredentialCache.load();

        if (cached != null)
        {
            // cached[0] is used as the account and cached[1] as the secret, the same order
            // beginAuth receives.
            reportResult(cached[0], cached[1]);
        }
        else
        {
            // downloading is cleared while the OTP request is pending. beginAuth sets it again
            // when the pair arrives.
            downloading = false;
            Log.e("", "跟分流要molokey&OTP");
            host.requestOtp(retryDelay);
        }
    }

    public final void restartWatcher()
    {
        // Runs requestGames and then markInstalled on the GameListLoader that was built with this
        // manager.
        GameListLoader watcher = timeoutWatcher;
        watcher.requestGames();
        watcher.markInstalled();
    }

    public final void clearQueue()
    {
        queue.clear();
    }

    public final void notifyQueueChanged()
    {
        DataManager.dispatchMessage(MessageFactory.createMessage(16009, queue));
    }
}
