/*
 * Manages the contacts-import schedule and the friend sync settings. The friend flags are kept as
 * a bit byte in the SETTINGGROUP_FRIEND preference. Bit 0 decides the scheduled import and bit 1
 * is published as the sync flag. Each setter sends the changed byte in an 8/5/7 packet, and
 * FriendSettingCallback stores the server's reply. The import is a one-shot RTC_WAKEUP alarm
 * twelve hours ahead that broadcasts to ContractImportReceiver. recordSyncTime reports a null
 * alarmManager as the cancelled state.
 */
package gs.molo.moloapp.model.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.contactsync.ContactCheckMission;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.model.HandlerDispatcher;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Calendar;

import molo.app.util.AppUtils;
import molo.appr.ContractImportReceiver;
import molo.appr.OfflineService;

public final class ContractSyncScheduler
{
    HandlerDispatcher userModel = null;
    /**
     * Kept so that cancelImport can cancel the same broadcast later. It stays null until
     * scheduleImport runs.
     */
    private PendingIntent pendingIntent = null;
    private AlarmManager alarmManager = null;

    public ContractSyncScheduler(HandlerDispatcher dataManager)
    {
        userModel = dataManager;
    }

    public final void setNotifySync(boolean enabled)
    {
        // Changes bit 0, the bit that publishSyncStatus reads to decide whether to schedule the
        // import.
        sendFriendSetting(enabled, 0);
    }

    public final void updateSync()
    {
        DataManager.dispatchMessage(MessageFactory.createMessage(20021, Boolean.valueOf(userModel.host.friendManager.initialSync)));
    }

    public final void scheduleImport()
    {
        Calendar now = Calendar.getInstance();
        // The trigger is the current wall-clock time plus 43200 seconds. RTC_WAKEUP below uses the
        // same clock.
        now.add(Calendar.SECOND, 43200);  // 12 hours
        long triggerTime = now.getTimeInMillis();

        System.out.println("我接收到要直接執行匯入通訊錄動作" + triggerTime);

        Intent launchIntent = new Intent(OfflineService.instance, ContractImportReceiver.class);
        launchIntent.putExtra("msg", "play_hskay");
        pendingIntent = PendingIntent.getBroadcast(OfflineService.instance, 1, launchIntent, PendingIntent.FLAG_ONE_SHOT);

        // Runs before the new alarm is set, so at most one import alarm stays registered through
        // this object.
        cancelImport();

        alarmManager = (AlarmManager) OfflineService.instance.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }

    public final void cancelImport()
    {
        // Null means no alarm was set through this object or it has already been cancelled.
        if (alarmManager != null)
        {
            alarmManager.cancel(pendingIntent);
            alarmManager = null;
        }
    }

    /**
     * Starts a ContactCheckMission on the friend manager's executor. Unless forceSync is true, it
     * also drops the alarmManager reference. recordSyncTime then reports cancelled, although no
     * alarm is cancelled here.
     */
    public final void runSyncNow(boolean forceSync)
    {
        FriendManager laFriendManager =  userModel.host.friendManager;
        molo.favorite.FriendManager worker = OfflineService.instance.friendManager;
        worker.executor.execute(new ContactCheckMission(worker, worker.executor));

        if (!forceSync)
        {
            alarmManager = null;
        }
    }

    public final void recordSyncTime()
    {
        long now = System.currentTimeMillis();
        AppUtils.savePreference("CONTRACTS_LAST_SYNC_TIME", Long.valueOf(now), Long.class);
        boolean isCancelled = (alarmManager == null);
        DataManager.dispatchMessage(MessageFactory.createMessage(20018, Long.valueOf(now), Boolean.valueOf(isCancelled)));
    }

    public final void publishSyncStatus()
    {
        // The preference default 0 has no bits set. With nothing stored, the import is off and
        // cancelImport runs.
        byte storedFlags = ((Byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", Integer.valueOf(0), Byte.class)).byteValue();
        boolean importEnabled = AppUtils.isBitSet(storedFlags, 0);
        if (importEnabled)
        {
            scheduleImport();
        }
        else
        {
            cancelImport();
        }

        boolean syncEnabled = AppUtils.isBitSet(storedFlags, 1);
        String cacheCount = "" + userModel.host.friendManager.getGroupStoreCount();
        String countValue = "" + userModel.host.friendManager.getFriendCacheCount();
        long lastSync = ((Long) AppUtils.getPreference("CONTRACTS_LAST_SYNC_TIME", Long.valueOf(0L), Long.class)).longValue();

        DataManager.dispatchMessage(
            MessageFactory.createMessage(20013,
                Boolean.valueOf(importEnabled),
                Boolean.valueOf(syncEnabled),
                cacheCount,
                countValue,
                Long.valueOf(lastSync)));
    }

    private void sendFriendSetting(boolean enabled, int requestType)
    {
        byte existingBits = ((Byte)AppUtils.getPreference("SETTINGGROUP_FRIEND", Integer.valueOf(0), Byte.class)).byteValue();
        // Only the bit numbered requestType is passed to AppUtils.setBit with the new state. The
        // other stored bits go in unchanged.
        byte updatedValue = AppUtils.setBit(existingBits, enabled, requestType);

        PacketBuffer message = new PacketBuffer();
        // The header bytes 8, 5, 7 come before the single settings byte.
        // SettingsManager.uploadSettings uses the same header.
        message.writeUnsignedByte(8);
        message.writeUnsignedByte(5);
        message.writeUnsignedByte(7);
        message.writeByte(updatedValue);

        // The callback keeps requestType and enabled so it can choose which result message to
        // dispatch.
        RequestManager2.send(message, new FriendSettingCallback(this, requestType, enabled), 1000);
    }

    public final void postCountEvent(int count)
    {
        FriendManager friendManager = userModel.host.friendManager;
        DataManager.dispatchMessage(MessageFactory.createMessage(20020, Integer.valueOf(count)));
    }

    public final void setContractSync(boolean enabled)
    {
        sendFriendSetting(enabled, 2);
    }

    public final void setPhoneSync(boolean enabled)
    {
        sendFriendSetting(enabled, 1);
    }
}
