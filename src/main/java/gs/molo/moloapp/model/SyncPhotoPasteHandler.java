/*
 * Applies a full slot list from the server. After skipping two bytes it reads a count and then
 * that many pairs of slot id and long key. Each pair goes into keyMap and is written to the photo
 * paste database; when no row exists for the key, a 240 by 240 row is built under the user's molo
 * key. After all pairs, notifyStart runs and the PhotoPasteSync preference is saved as true; a
 * null packet or a status callback does neither.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.database.BasePhotoPaste;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class SyncPhotoPasteHandler extends ChannelListener {
    final StickerModel owner;
    
    SyncPhotoPasteHandler(final StickerModel owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    protected final void onStatus(final int i) {
        Log.d("debug", "SyncPhotoPasteList onError:" + i);
    }
    
    @Override
    protected final void onEvent(PacketBuffer packet) {
        if (packet != null) {
            packet.seek(2);
            final byte count = packet.readByte();
            for (int i = 0; i < count; ++i) {
            	final byte id = packet.readByte();
                final long key = packet.readLong();
                this.owner.putIdForKey(key, id);
                final String moloKey = this.owner.dataCenter.selfManager.getUserInfo().getMoloKey();
                BasePhotoPaste photoPaste = this.owner.dataCenter.stickerModel.getPhotoPasteByMolokey(moloKey, key);
                if (photoPaste == null) {
                    photoPaste = new BasePhotoPaste();
                    photoPaste.setSendMolokey(moloKey);
                    photoPaste.setIconST(key);
                    photoPaste.setIconLocation(id);
                    photoPaste.setWidth(240);
                    photoPaste.setHeight(240);
                }
                else {
                    // An existing row keeps its other fields; only the key and slot are
                    // overwritten.
                    photoPaste.setIconST(key);
                    photoPaste.setIconLocation(id);
                }
                this.owner.dataCenter.database.upDatePhotoPaste(photoPaste);
            }
            OfflineService.instance.getCoreService().notifyStart();
            AppUtils.savePreference("PhotoPasteSync", true, Boolean.class);
        }
    }
}
