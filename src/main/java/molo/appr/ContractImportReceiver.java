/*
 * For an intent whose extras carry msg equal to play_hskay, applies the friend-group setting to
 * contact import: it runs a sync at once and schedules imports, or cancels them.
 */
package molo.appr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gs.molo.moloapp.model.settings.ContractSyncScheduler;
import molo.app.util.AppUtils;

public class ContractImportReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras().get("msg").equals("play_hskay")) {
            System.out.println("ContractImportReceiver我接收到通知我要進行通訊錄匯入動作~~~~~~~~~");
            ContractSyncScheduler scheduler = OfflineService.getModel().handlerDispatcher.getSessionHelper();
            // Reads the stored byte, defaulting to 0, and tests bit 0; with the default the else
            // branch cancels the import.
            if (AppUtils.isBitSet(((Byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class)).byteValue(), 0)) {
                scheduler.runSyncNow(true);
                scheduler.scheduleImport();
            } else {
                scheduler.cancelImport();
            }
        }


    }
}
