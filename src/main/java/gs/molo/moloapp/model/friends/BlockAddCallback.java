/*
 * Handles the reply to FriendList.sendBlockAdd, whose keys arrive through tag. On a 0x01 result,
 * every key that resolves to a known user gets relation type 3, and those users are written to the
 * database in one batch. All keys, including unresolved ones, then go to onFriendsLoaded with
 * source 1. A status code or a 0x00 result becomes message 10005.
 */
package gs.molo.moloapp.model.friends;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class BlockAddCallback extends ChannelListener {
	final FriendList manager;

	BlockAddCallback(FriendList manager) {
		this.manager = manager;
	}

	@Override
	public void onStatus(int code) {
		DataManager.dispatchMessage(MessageFactory.createMessage(
				10005, code, ""));
	}

	@Override
	public void onEvent(PacketBuffer pkg) {
		pkg.seek(2);
		// Set by sendBlockAdd to the list of key strings it sent.
		List names = (List)tag;
		switch (pkg.readByte()) {
		case 0x00: {
			Log.d("FriendManager","新增黑名單失敗");
			DataManager.dispatchMessage(MessageFactory.createMessage(
					10005, 0, ""));
			break;
		}
		case 0x01:	{//新增成功
			Log.d("FriendManager","新增黑名單成功，從暫存裡拿出黑名單列表");
		    List blacklist = new ArrayList();
			for(Iterator iterator = names.iterator(); iterator.hasNext();)
	        {
	            String key = (String)iterator.next();
	            MoloUser targetPlayer = manager.owner.getPlayerByKey(key);
	            if(targetPlayer != null)
	            {
	            	targetPlayer.setRelationType(3);
	            	blacklist.add(targetPlayer);
	            }
	        }
			OfflineService.database.updatePlayer(blacklist);
			manager.onFriendsLoaded(1, names);
			break;
		}			
		}
	}
}
