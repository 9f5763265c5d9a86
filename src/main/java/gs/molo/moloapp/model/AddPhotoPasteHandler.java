/*
 * Handles the server reply to the add request that StickerModel.addPhotoPaste sends for a free
 * slot. A result byte of 1 carries pairs of slot id and long key: each pair goes into the model's
 * keyMap and is passed with the file to postFileProgress. A result byte of 0 carries an error
 * text. Both the error reply and a status callback end with notifyShown.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import java.io.File;

import molo.appr.OfflineService;

final class AddPhotoPasteHandler extends ChannelListener {
    final StickerModel owner;
    final File file;
    
    AddPhotoPasteHandler(final StickerModel owner, final File file) {
        super();
        this.owner = owner;
        this.file = file;
    }
    
    @Override
    protected final void onStatus(final int i) {
        Log.d("debug", "addPhotoPaste onError:" + i);
        OfflineService.instance.getCoreService().notifyShown();
    }
    
    @Override
    protected final void onEvent(final PacketBuffer packet) {
        if (packet != null) {
            // Skips two leading bytes, so the result byte is read from offset 2.
            packet.seek(2);
            switch (packet.readByte()) {
                case 1: {
                // The count byte is followed by that many records, each a byte slot id and then a
                // long key.
                final byte count = packet.readByte();
                int i = 0;
                while (i < count) {
                	final byte id = packet.readByte();
                    final long key = packet.readLong();
                    this.owner.putIdForKey(key, id);
                    OfflineService.instance.getCoreService().postFileProgress(this.file, key);
                    ++i;
                }
                break;
            }
            case 0: {
                Log.d("debug", "addPhotoPaste error:" + packet.readString());
                OfflineService.instance.getCoreService().notifyShown();
                break;
            }
        }
    }
    }
}
