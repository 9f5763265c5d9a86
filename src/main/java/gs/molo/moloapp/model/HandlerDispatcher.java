/*
 * A model handler that routes settings messages, by their what code, to a SettingsManager and a
 * ContractSyncScheduler that it creates itself. It also caches a shared background drawable.
 * handleMessage reads its arguments from message.obj as an Object array, so senders must pack the
 * values in the order each code expects, such as a Boolean, a String or an Integer at index 0.
 */
package gs.molo.moloapp.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;

import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.model.settings.ContractSyncScheduler;
import gs.molo.moloapp.model.settings.SettingsManager;

import molo.app.util.AppConfig;
import molo.appr.R;

public final class HandlerDispatcher extends ModelBase {
    public SettingConfig dataStore;
    public SettingsManager groupHelper;
    public ContractSyncScheduler sessionHelper;
    private Context context;

    public HandlerDispatcher(DataManager dataManager) {
        super(dataManager);
        dataStore = null;
        groupHelper = null;
        sessionHelper = null;
        context = null;
        // Each helper is built with this dispatcher. context comes from the DataManager's service,
        // and getBackgroundDrawable needs it later.
        dataStore = new SettingConfig(this);
        groupHelper = new SettingsManager(this);
        sessionHelper = new ContractSyncScheduler(this);
        context = dataManager.service;

    }

    /**
     * Recreates the scheduler whenever the field has been set to null. Every sync case in
     * handleMessage goes through this getter rather than reading the field directly.
     */
    public final ContractSyncScheduler getSessionHelper() {
        if (sessionHelper == null) {
            sessionHelper = new ContractSyncScheduler(this);
        }

        return sessionHelper;
    }

    @Override
    public final void handleMessage(Message message) {
        // The cast happens before the switch, so message.obj must be null or an Object array even
        // for codes that take no argument. args[0] is read only by the codes that need it.
        Object[] args = (Object[]) message.obj;
        switch (message.what) {
            case 20001:
                this.groupHelper.notifySettingsChanged();
                // Notifies first, then uploads with code 9999 and no values.
                this.groupHelper.uploadSettings(null, 9999, null, null);
                break;
            case 20002:
                // Boolean arguments are converted to "true" or "false" before upload. Each such
                // case passes its own code number (3, 4, 5 or 6) as the second argument.
                String soundValue = String.valueOf(((Boolean) args[0]).booleanValue());
                this.groupHelper.uploadSettings(soundValue, 3, null, null);
                break;
            case 20003:
                // Codes 20003 and 20005 pass args[0] as text in the third and fourth slots
                // respectively, leaving the first slot null.
                this.groupHelper.uploadSettings(null, 9, args[0].toString(), null);
                break;
            case 20004:
                this.groupHelper.notifyRingtone();
                break;
            case 20005:
                this.groupHelper.uploadSettings(null, 8, null, args[0].toString());
                break;
            case 20006:
                this.groupHelper.notifyRemind();
                break;
            case 20007:
                this.groupHelper.setPauseTime(args[0].toString());
                break;
            case 20008:
                String value4 = String.valueOf(((Boolean) args[0]).booleanValue());
                this.groupHelper.uploadSettings(value4, 4, null, null);
                break;
            case 20009:
                String value5 = String.valueOf(((Boolean) args[0]).booleanValue());
                this.groupHelper.uploadSettings(value5, 5, null, null);
                break;
            case 20010:
                this.groupHelper.updateRingtone(args[0].toString());
                break;
            case 20011:
                this.groupHelper.updateVolume(args[0].toString());
                break;
            case 20012:
                String value6 = String.valueOf(((Boolean) args[0]).booleanValue());
                this.groupHelper.uploadSettings(value6, 6, null, null);
                break;
            case 20013:
                this.getSessionHelper().publishSyncStatus();
                break;
            case 20014:
                this.getSessionHelper().setNotifySync(((Boolean) args[0]).booleanValue());
                break;
            case 20015:
                this.getSessionHelper().setPhoneSync(((Boolean) args[0]).booleanValue());
                break;
            // Codes with no case here, such as 20016, 20018 and 20019, are ignored.
            case 20017:
                this.getSessionHelper().runSyncNow(((Boolean) args[0]).booleanValue());
                break;
            case 20020:
                this.getSessionHelper().postCountEvent(((Integer) args[0]).intValue());
                break;
            case 20021:
                this.getSessionHelper().updateSync();
        }

    }

    public final Drawable getBackgroundDrawable() {
        // The drawable is loaded once into the static AppConfig.backgroundIcon and returned from
        // that cache afterwards. The first call needs the context set in the constructor.
        if (AppConfig.backgroundIcon == null) {
            AppConfig.backgroundIcon = this.context.getResources().getDrawable(R.drawable.friend_chat_msgbg_repeat);
        }

        return AppConfig.backgroundIcon;
    }
}
