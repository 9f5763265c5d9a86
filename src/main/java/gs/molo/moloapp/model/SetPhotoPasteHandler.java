/*
 * Handles the reply to StickerModel.setPasteIcon, which sends one slot id and its long key; both
 * arrays hold exactly that one element. On success (result byte 1) the pair is written to the
 * photo paste database. When the lookup finds no row, a new 240 by 240 row is built under the
 * current user's molo key. On failure, either a result byte of 0 or a status callback, the key is
 * removed from keyMap and notifyShown runs, so the slot picked by addPhotoPaste counts as free
 * again.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.database.BasePhotoPaste;

import molo.appr.OfflineService;

final class SetPhotoPasteHandler extends ChannelListener {
    final StickerModel owner;
    final long key;
    final long[] keys;
    final int[] stickerIds;
    
    SetPhotoPasteHandler(final StickerModel owner, final long key, final long[] keys, final int[] stickerId) {
        super();
        this.owner = owner;
        this.key = key;
        this.keys = keys;
        this.stickerIds = stickerId;
    }
    
    @Override
    protected final void onStatus(final int i) {
        Log.d("debug", "setSuccessPhotoPaste onError:" + i);
        // Removing the key undoes the mapping added by the add reply, so getIdByKey returns -1 for
        // it afterwards.
        this.owner.keyMap.remove(this.key);
        OfflineService.instance.getCoreService().notifyShown();
    }
    
    @Override
    protected final void onEvent(final PacketBuffer packet) {
        if (packet != null) {
            packet.seek(2);
            switch (packet.readByte()) {
                case 1: {
                    Log.d("debug", "成功設置好圖貼貼");
                    BasePhotoPaste photoPaste = this.owner.getPhotoPasteByKey(this.keys[0], this.stickerIds[0]);
                    if (photoPaste == null) {
                        photoPaste = new BasePhotoPaste();
                        photoPaste.setSendMolokey(OfflineService.model.selfManager.getUserInfo().getMoloKey());
                        photoPaste.setIconST(this.keys[0]);
                        photoPaste.setIconLocation(this.stickerIds[0]);
                        photoPaste.setWidth(240);
                        photoPaste.setHeight(240);
                    }
                    else {
                        // An existing row keeps its other fields; only the key is written again.
                        photoPaste.setIconST(this.keys[0]);
                    }
                    this.owner.dataCenter.database.upDatePhotoPaste(photoPaste);
                    OfflineService.instance.getCoreService().notifyHidden();
                    break;
                }
                case 0: {
                    Log.d("debug", "error:" + packet.readString());
                    this.owner.keyMap.remove(this.key);
                    OfflineService.instance.getCoreService().notifyShown();
                    break;
                }
            }
        }
    }
}
