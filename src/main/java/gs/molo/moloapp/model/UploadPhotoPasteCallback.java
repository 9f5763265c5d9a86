/*
 * Finishes StickerModel.uploadPhotoPaste: on success it asks the global model's sticker model to
 * set the paste icon for the key; on failure it removes the key from keyMap and calls notifyShown.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.http.mission.MissionListener;

import molo.appr.OfflineService;

final class UploadPhotoPasteCallback extends MissionListener {
	final StickerModel owner;
	final long key;
	
	UploadPhotoPasteCallback(final StickerModel owner, final long key) {
		super();
		this.owner = owner;
		this.key = key;
	}
	
	@Override
	public final void onFailure(final int n) {
		this.owner.keyMap.remove(this.key);
		OfflineService.instance.getCoreService().notifyShown();
	}
	
	@Override
	public final void onSuccess(final String s) {
		OfflineService.model.stickerModel.setPasteIcon(this.key);
	}
}
