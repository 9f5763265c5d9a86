/*
 * Handles the reply to FriendRequester.sendQrRequest. A status code or a 0x00 result becomes
 * message 10030. A 0x01 result reads a user key and dispatches 10031 with the stored position only
 * when that key is present in the shared model's usersByKey map. An unknown key is only logged, so
 * no message follows.
 */
package gs.molo.moloapp.model.friends;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class QrCodeCallback extends ChannelListener {
	final FriendRequester manager;
	final int position;

	QrCodeCallback(FriendRequester manager, int position) {
		this.manager = manager;
		this.position = position;
	}

	@Override
	public void onStatus(int code) {
		DataManager.dispatchMessage(MessageFactory.createMessage(
				10030, code, ""));
	}

	@Override
	public void onEvent(PacketBuffer pkg) {
		pkg.seek(3);
		Log.d("QrCode", "我收到回應");

		switch (pkg.readByte()) {
		case 0x00:
			Log.d("QrCode", "回應是失敗");
			DataManager.dispatchMessage(MessageFactory.createMessage(
					10030, 0, ""));
			break;
		case 0x01:	//收到回應
            String target = pkg.readString();
            // Lookup only; the user object is not changed or passed on.
            MoloUser mUser = (MoloUser) OfflineService.getModel().usersByKey.get(target);
            if(mUser != null){
                Log.d("QrCode", "回應是成功" + target);

                DataManager.dispatchMessage(MessageFactory.createMessage(
                        10031, position));
            }
            else
                Log.d("QrCode", "回應的qrcode不在清單內" + target);
			break;
		}
	}
}
