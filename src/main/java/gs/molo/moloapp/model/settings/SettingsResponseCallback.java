/*
 * Applies the server's reply to a settings upload from SettingsManager.uploadSettings. A status
 * code or a result byte of 0 dispatches message 20022 with the current SettingConfig. A result of
 * 1 is followed by the flags byte, the ringtone string and two longs. Only the one field chosen by
 * action is copied from the reply into the config and posted with its own message code.
 */
package gs.molo.moloapp.model.settings;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.app.util.AppUtils;

final class SettingsResponseCallback extends ChannelListener
{
    final SettingsManager owner;
    /**
     * The type given to uploadSettings. Values 3 to 6 pick a flag bit, 8 the ringtone and 9 the
     * pause time. Any other value, such as 9999 from reloadSettings, updates nothing.
     */
    final int action;

    SettingsResponseCallback(SettingsManager settingsManager, int entryId)
    {
        this.owner = settingsManager;
        this.action = entryId;
    }

    @Override
    protected final void onStatus(int code)
    {
        DataManager.dispatchMessage(MessageFactory.createMessage(20022, owner.settingsStore));
        Log.e("ｅｒｒ失敗", "失敗");
    }

    @Override
    protected final void onEvent(PacketBuffer buffer)
    {
        // Skips the three header bytes to reach the result byte. Results other than 0 and 1 are
        // ignored.
        buffer.seek(3);

        switch (buffer.readByte() & 255)
        {
            case 1:
                // Bits 3 to 6 are the bits uploadSettings filled from settings 1, 6, 7 and 4, in
                // that order. Each is written back to that same setting.
                byte first = buffer.readByte();
                boolean f1 = AppUtils.isBitSet(first, 3);
                boolean f2 = AppUtils.isBitSet(first, 4);
                boolean f3 = AppUtils.isBitSet(first, 5);
                boolean f4 = AppUtils.isBitSet(first, 6);
                String tone = buffer.readString();
                long stop = buffer.readLong();
                // Every field, including this second long that is only logged, is read in order
                // whatever the action is.
                Log.e("SENDPAUSE", "" + buffer.readLong());

                switch (action)
                {
                    case 3:
                        owner.settingsStore.setSetting1(f1 ? "1" : "0");
                        SettingsManager.postEvent(20002, owner.settingsStore.getSetting1());
                        break;
                    case 4:
                        owner.settingsStore.setSetting6(f2 ? "1" : "0");
                        SettingsManager.postEvent(20008, owner.settingsStore.getSetting6());
                        break;
                    case 5:
                        owner.settingsStore.setSetting7(f3 ? "1" : "0");
                        SettingsManager.postEvent(20009, owner.settingsStore.getSetting7());
                        break;
                    case 6:
                        owner.settingsStore.setSetting4(f4 ? "1" : "0");
                        SettingsManager.postEvent(20012, owner.settingsStore.getSetting4());
                        break;
                    case 8:
                        owner.settingsStore.setSetting17(tone);
                        SettingsManager.postEvent(20005, owner.settingsStore.getSetting17());
                        break;
                    case 9:
                        owner.settingsStore.setSetting2(String.valueOf(stop));
                        SettingsManager.postEvent(20003, owner.settingsStore.getSetting2());
                        break;
                }

                Log.e("1成功", "1成功");
                break;
            case 0:
                DataManager.dispatchMessage(MessageFactory.createMessage(20022, owner.settingsStore));
                Log.e("0失敗", "失敗");
        }
    }
}
