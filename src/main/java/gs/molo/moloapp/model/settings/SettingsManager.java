/*
 * Keeps the reminder, ringtone and pause settings in the SettingConfig taken from the
 * HandlerDispatcher, and sends them to the server with the 8/5/7 header also used for friend
 * settings. uploadSettings sends one flags byte, a length-prefixed ringtone string and a long
 * pause value. Any null argument falls back to the stored settings. SettingsResponseCallback
 * applies the server's reply. reloadSettings merges the saved preferences with the config and
 * uploads everything when their ringtones differ. Most other methods change one setting and
 * dispatch its value as a message.
 */
package gs.molo.moloapp.model.settings;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.HandlerDispatcher;
import gs.molo.moloapp.util.MessageFactory;

import molo.app.util.AppUtils;

public final class SettingsManager
{
    HandlerDispatcher userModel = null;
    SettingConfig settingsStore = null;

    /**
     * SettingsResponseCallback also uses this, so each changed setting is sent as a code plus its
     * string value.
     */
    static void postEvent(int code, String payload)
    {
        DataManager.dispatchMessage(MessageFactory.createMessage(code, payload));
    }

    public SettingsManager(HandlerDispatcher model)
    {
        userModel = model;
        settingsStore = userModel.dataStore;
    }

    public final void notifySettingsChanged()
    {
        DataManager.dispatchMessage(MessageFactory.createMessage(20001, settingsStore));
    }

    public final void setPauseTime(String time)
    {
        settingsStore.setSetting20(time);
    }

    /**
     * A non-null switchValue changes only bit type of the SETTINGGROUP_REMIND byte. type also goes
     * to SettingsResponseCallback, which uses it to choose which field to update from the reply.
     */
    public final void uploadSettings(String switchValue, int type, String stopTime, String ringTime)
    {
        byte remindBits = ((Byte)AppUtils.getPreference("SETTINGGROUP_REMIND", Integer.valueOf(0), Byte.class)).byteValue();
        byte baseBits;
        byte remindOverride;
        if (switchValue != null)
        {
            remindOverride = AppUtils.setBit(remindBits, Boolean.parseBoolean(switchValue), type);
        }
        else
        {
            remindOverride = ((Byte)AppUtils.getPreference("SETTINGGROUP_REMIND", Integer.valueOf(0), Byte.class)).byteValue();
            baseBits = ((Byte)AppUtils.getPreference("SETTINGGROUP_FRIEND", Integer.valueOf(0), Byte.class)).byteValue();

            // Bits 0-2 come from the friend group, bits 3-6 from the stored settings
            for (int bitIndex = 0; bitIndex < 7; bitIndex++)
            {
                switch (bitIndex)
                {
                    case 0:
                        remindOverride = AppUtils.setBit(baseBits, AppUtils.isBitSet(baseBits, bitIndex), 0);
                        break;
                    case 1:
                        remindOverride = AppUtils.setBit(baseBits, AppUtils.isBitSet(baseBits, bitIndex), 1);
                        break;
                    case 2:
                        remindOverride = AppUtils.setBit(baseBits, AppUtils.isBitSet(baseBits, bitIndex), 2);
                        break;
                    case 3:
                        // Each setting is compared with the literal "1". Any other value passes
                        // false for its bit.
                        remindOverride = AppUtils.setBit(remindOverride, settingsStore.getSetting1().equals("1"), 3);
                        break;
                    case 4:
                        remindOverride = AppUtils.setBit(remindOverride, settingsStore.getSetting6().equals("1"), 4);
                        break;
                    case 5:
                        remindOverride = AppUtils.setBit(remindOverride, settingsStore.getSetting7().equals("1"), 5);
                        break;
                    case 6:
                        remindOverride = AppUtils.setBit(remindOverride, settingsStore.getSetting4().equals("1"), 6);
                        break;
                    default:
                        break;
                }
            }
        }

        // The byte built by either branch is the one written into the packet.
        baseBits = remindOverride;
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeUnsignedByte(8);
        buffer.writeUnsignedByte(5);
        buffer.writeUnsignedByte(7);
        buffer.writeByte(baseBits);
        // A null ringTime or stopTime falls back to setting17 or setting2, so a change to a single
        // bit still sends the full record.
        if (ringTime != null)
        {
            buffer.writeLengthPrefixedString(ringTime);
        }
        else
        {
            buffer.writeLengthPrefixedString(settingsStore.getSetting17());
        }

        if (stopTime != null)
        {
            // Long.decode accepts decimal, 0x-hex or leading-0 octal text. It throws
            // NumberFormatException on anything else, including an empty string.
            buffer.writeLong(Long.decode(stopTime).longValue());
        }
        else
        {
            buffer.writeLong(Long.decode(settingsStore.getSetting2()).longValue());
        }

        RequestManager2.send(buffer, new SettingsResponseCallback(this, type), 10000);
    }

    public final void notifyRingtone()
    {
        postEvent(20004, settingsStore.getSetting17());
    }

    public final void updateRingtone(String toneName)
    {
        settingsStore.setSetting18(toneName);
        postEvent(20010, settingsStore.getSetting18());
    }


    public final void notifyRemind()
    {
        postEvent(20006, settingsStore.getSetting20());
    }

    public final void updateVolume(String volume)
    {
        settingsStore.setSetting19(volume);
        postEvent(20011, settingsStore.getSetting19());
    }

    public final void reloadSettings()
    {
        // Loads the three saved preferences. The defaults 0, the empty string and 0L apply when
        // nothing is stored.
        byte remindFlag = (byte) ((Integer) AppUtils.getPreference("SETTINGGROUP_REMIND", Integer.valueOf(0), Integer.class)).intValue();
        String savedRingtone = (String) AppUtils.getPreference("SETTINGGROUP_RING", "", String.class);
        long savedPause =  (Long) AppUtils.getPreference("SETTINGGROUP_PAUSE", Long.valueOf(0L), Long.class);

        boolean expert1 = AppUtils.isBitSet(remindFlag, 3);
        boolean expert2 = AppUtils.isBitSet(remindFlag, 4);
        boolean expert3 = AppUtils.isBitSet(remindFlag, 5);
        boolean expert4 = AppUtils.isBitSet(remindFlag, 6);

        // When the stored ringtone differs from setting17, the config wins and its values replace
        // the preference ones. They are then uploaded with type 9999, which selects no field in
        // SettingsResponseCallback, so the reply changes nothing.
        if (!savedRingtone.equals(settingsStore.getSetting17()))
        {
            savedRingtone = settingsStore.getSetting17();
            savedPause = Long.decode(settingsStore.getSetting2());

            expert1 = settingsStore.getSetting1().equals("1");
            expert2 = settingsStore.getSetting6().equals("1");
            expert3 = settingsStore.getSetting7().equals("1");
            expert4 = settingsStore.getSetting4().equals("1");
            Log.e("使用者未曾記錄過", "未曾記錄過");
            uploadSettings(null, 9999, null, null);
        }

        // Writes the merged values back so that the config and message 20001 show them. setting2
        // becomes the decimal form of the pause value.
        settingsStore.setSetting1(expert1 ? "1" : "0");
        settingsStore.setSetting7(expert3 ? "1" : "0");
        settingsStore.setSetting4(expert4 ? "1" : "0");
        settingsStore.setSetting6(expert2 ? "1" : "0");
        settingsStore.setSetting2(String.valueOf(savedPause));
        settingsStore.setSetting17(savedRingtone);
        DataManager.dispatchMessage(MessageFactory.createMessage(20001, settingsStore));
    }
}
