/*
 * Handles the server's reply to a friend-setting change sent by ContractSyncScheduler. A status
 * code or a result byte of 0 reports failure. Request type 2, from setContractSync, uses message
 * 12017 and the other types use 20016. A result byte of 1 is followed by the server's flag byte,
 * which replaces the SETTINGGROUP_FRIEND preference. A type-specific message then carries the
 * enabled value that was requested.
 */
package gs.molo.moloapp.model.settings;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.app.util.AppUtils;

final class FriendSettingCallback extends ChannelListener
{
    final ContractSyncScheduler scheduler;
    final int requestType;
    final boolean enabled;

    FriendSettingCallback(ContractSyncScheduler scheduler, int type, boolean enabled)
    {
        this.scheduler = scheduler;
        this.requestType = type;
        this.enabled = enabled;
    }

    @Override
    protected final void onStatus(int code)
    {
        if (requestType != 2)
        {
            DataManager.dispatchMessage(MessageFactory.createMessage(20016, Integer.valueOf(code)));
        }
        else
        {
            DataManager.dispatchMessage(MessageFactory.createMessage(12017, Integer.valueOf(0), ""));
        }

        Log.e("ｅｒｒ失敗", "失敗");
    }

    @Override
    protected final void onEvent(PacketBuffer packetBuffer)
    {
        // Skips three bytes, the length of the 8/5/7 header the request was sent with, to reach
        // the result byte.
        packetBuffer.seek(3);

        // Masking with 255 reads the result as unsigned. Values other than 0 and 1 dispatch
        // nothing.
        switch (packetBuffer.readByte() & 255)
        {
            case 0:
                if (requestType != 2)
                {
                    DataManager.dispatchMessage(MessageFactory.createMessage(20016, Integer.valueOf(0)));
                }
                else
                {
                    DataManager.dispatchMessage(MessageFactory.createMessage(12017, Integer.valueOf(0), ""));
                }

                Log.e("0失敗", "失敗");
                break;
            case 1:
                int value = packetBuffer.readByte();
                // Stores the byte the server returned, not the one computed before sending, so the
                // preference follows the server.
                AppUtils.savePreference("SETTINGGROUP_FRIEND", Integer.valueOf(value), Integer.class);

                switch (requestType)
                {
                    case 0:
                        DataManager.dispatchMessage(MessageFactory.createMessage(20014, Boolean.valueOf(enabled)));
                        break;
                    case 1:
                        DataManager.dispatchMessage(MessageFactory.createMessage(20015, Boolean.valueOf(enabled)));
                        break;
                    case 2:
                        DataManager.dispatchMessage(MessageFactory.createMessage(12016, Boolean.valueOf(enabled)));
                        break;
                }

            default:
        }
    }
}
