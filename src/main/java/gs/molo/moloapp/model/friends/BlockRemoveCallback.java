/*
 * Handles the reply to FriendList.sendBlockRemove. A 0x01 result carries a count followed by that
 * many key and relation-byte pairs. Each known user gets its relation byte and is collected, and
 * the collected users go to onBlockRemoved with source 1. A status code or a 0x00 result becomes
 * message 10011.
 */
package gs.molo.moloapp.model.friends;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.List;

import molo.ser.model.MoloUser;

final class BlockRemoveCallback extends ChannelListener {
	final FriendList manager;

	BlockRemoveCallback(FriendList manager) {
		this.manager = manager;
	}

	@Override
	public void onStatus(int code) {
		DataManager.dispatchMessage(MessageFactory.createMessage(
				10011, code, ""));
	}

	@Override
	public void onEvent(PacketBuffer pkg) {
		pkg.seek(2);
		List blacklist = null;
		switch (pkg.readByte()) {
		case 0x00:
			Log.d("FriendManager","移出黑名單失敗");
			DataManager.dispatchMessage(MessageFactory.createMessage(
					10011, 0, ""));
			break;
		case 0x01:
			Log.d("FriendManager", "移出黑名單成功，從暫存裡拿出黑名單列表");
			// Entry count; zero yields an empty list that is still passed to onBlockRemoved.
			int size = pkg.readInt();
			blacklist = new ArrayList();
			for(int i = 0; i < size; i++) {
				String key = pkg.readString();
				MoloUser targetPlayer = manager.owner.getPlayerByKey(key);
            	// A key unknown locally has no user to update; its relation byte is
            	// still read so the following entries stay aligned.
            	if (targetPlayer == null) {
            		pkg.readByte();
            		continue;
            	}
            	// The relation update runs under the user's own monitor.
            	synchronized(targetPlayer)
            	{
            		targetPlayer.setRelationType(pkg.readByte());        		
            	}	            
				blacklist.add(targetPlayer);
			}
			manager.onBlockRemoved(1, blacklist);
					
			break;
		}
	}
}
