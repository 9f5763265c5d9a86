/*
 * Handles the reply to the 15/1 packet sent by OutsideGameManager.requestOtp. A status code counts
 * as a failed attempt and sends the request again until maxRetries is passed. After that it
 * broadcasts an encoded TimeOut error on the MoloAppGameApi action. A reply packet instead
 * broadcasts either the token, with the user's key, name and service ID, or an empty error. Every
 * final outcome dispatches message 15026, but a retry does not.
 */
package gs.molo.moloapp.model.outsidegame;

import android.content.Intent;
import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.util.MoloUtils;

final class OtpResponseCallback extends ChannelListener
{
    final OutsideGameManager owner;

    OtpResponseCallback(OutsideGameManager manager)
    {
        this.owner = manager;
    }

    @Override
    public final void onStatus(int code)
    {
        Log.i("GON", this.getClass().getName() + ":我收到15_1..." + "的error:" + code);
        // retryCount is kept on the owner so it survives across the new callback that each resend
        // creates. With maxRetries 3, statuses one to three resend the request (counts 1, 2, 3 ≤
        // 3), and the fourth (count 4) ends the retries.
        ++owner.retryCount;

        if (owner.retryCount <= owner.maxRetries)
        {
            owner.requestOtp();
        }
        else
        {
            Intent errorIntent = new Intent();
            errorIntent.setAction("MoloAppGameApi");
            errorIntent.putExtra("error", MoloUtils.encodeText("TimeOut"));
            OfflineService.instance.sendBroadcast(errorIntent);
            DataManager.dispatchMessage(MessageFactory.createMessage(15026));
        }

    }

    @Override
    public final void onEvent(PacketBuffer packetBuffer)
    {
        // Skips two leading bytes before the token string. The request itself began with the two
        // bytes 15 and 1.
        packetBuffer.seek(2);
        String token = packetBuffer.readString();
        Log.i("GON", this.getClass().getName() + ":我收到15_1!!:" + token);

        // An empty token is reported as an error carrying an encoded empty string, not as a token.
        if (!"".equals(token))
        {
            Intent tokenIntent = new Intent();
            tokenIntent.setAction("MoloAppGameApi");
            tokenIntent.putExtra("Token", MoloUtils.encodeText(token));
            tokenIntent.putExtra("moloKey", MoloUtils.encodeText(OfflineService.model.selfManager.getUserInfo().getMoloKey()));
            tokenIntent.putExtra("name", MoloUtils.encodeText(OfflineService.model.selfManager.getUserInfo().getName()));
            tokenIntent.putExtra("serviceID", MoloUtils.encodeText("" + OfflineService.model.selfManager.getUserInfo().getSerivceID()));
            OfflineService.instance.sendBroadcast(tokenIntent);
        }
        else
        {
            Intent emptyIntent = new Intent();
            emptyIntent.setAction("MoloAppGameApi");
            emptyIntent.putExtra("error", MoloUtils.encodeText(""));
            OfflineService.instance.sendBroadcast(emptyIntent);
        }

        DataManager.dispatchMessage(MessageFactory.createMessage(15026));
    }
}
