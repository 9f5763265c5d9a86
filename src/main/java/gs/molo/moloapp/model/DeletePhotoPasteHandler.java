/*
 * Handles the reply to StickerModel.deletePhotoPastes, which has already sent the slot ids being
 * deleted. On a result byte of 1, each slot id is dropped from the recent list, its key is removed
 * from keyMap and its database row is deleted, then postToggle(false) and notifyStart run. On a
 * byte of 0 or a status callback, postToggle(false) runs and the disconnect hint is shown as a
 * short toast.
 */
package gs.molo.moloapp.model;

import android.util.Log;
import android.widget.Toast;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import molo.appr.OfflineService;
import molo.appr.R;

final class DeletePhotoPasteHandler extends ChannelListener {
	final StickerModel owner;
	final int[] stickerIds;
	
	DeletePhotoPasteHandler(final StickerModel owner, final int[] stickerId) {
		super();
		this.owner = owner;
		this.stickerIds = stickerId;
	}
	
	@Override
	protected final void onStatus(final int i) {
		OfflineService.instance.getCoreService().postToggle(false);
		Toast.makeText(OfflineService.instance, OfflineService.instance.getString(R.string.hint_Disconnect), 0).show();
		Log.d("debug", "deletePhotoPaste onError:" + i);
	}
	
	@Override
	protected final void onEvent(final PacketBuffer packet) {
		if (packet != null) {
			packet.seek(2);
			switch (packet.readByte()) {
			case 1: {
				Log.d("debug", "成功刪除好圖貼貼");
				for (final int n : this.stickerIds) {
					this.owner.removeFromRecent(n);
					// getKeyById returns 0 when no key maps to the id, so the remove then targets
					// key 0.
					this.owner.keyMap.remove(this.owner.getKeyById(n));
					this.owner.dataCenter.database.deletePhotoPaste(n);
				}
				OfflineService.instance.getCoreService().postToggle(false);
				OfflineService.instance.getCoreService().notifyStart();
				break;
			}
			case 0: {
				Log.d("debug", "error:" + packet.readString());
				OfflineService.instance.getCoreService().postToggle(false);
				Toast.makeText(OfflineService.instance, OfflineService.instance.getString(R.string.hint_Disconnect), 0).show();
				break;
			}
			}
		}
	}
}
