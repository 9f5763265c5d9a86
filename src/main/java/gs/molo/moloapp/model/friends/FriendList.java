/*
 * Keeps the in-memory list of blocked users and builds the block and unblock requests.
 * sendBlockAdd and sendBlockRemove write the packets and register BlockAddCallback or
 * BlockRemoveCallback, whose replies come back into onFriendsLoaded and onBlockRemoved. Both
 * handlers update blockList and call owner.refresh. When the source is 1 they then dispatch UI
 * messages; otherwise they hand the change to the core service's batch update.
 */
package gs.molo.moloapp.model.friends;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;

public final class FriendList extends FriendListenerBase {
	
	/**
	 * Holds MoloUser objects; onFriendsLoaded adds each at most once under this list's lock, and
	 * onBlockRemoved removes them.
	 */
	public List blockList = new ArrayList();
	
	FriendManager owner;
	
	public FriendList(FriendManager manager){
		owner = manager;
		if(blockList == null)
			blockList = new ArrayList();
	}
	/**
	 * Marks each key as blocked: removes from real friends, invited friends, groups and blacklist,
	 * clears invite flag 5, and adds to blockList once.
	 */
	public final void onFriendsLoaded(int from, List keys) {
		synchronized(blockList){
			for(Iterator iterator = keys.iterator(); iterator.hasNext();)
	        {
	            String key = (String)iterator.next();
	            MoloUser targetPlayer = owner.getPlayerByKey(key);
	            owner.removeRealFriend(targetPlayer);
	    		owner.removeVirtualFriend(targetPlayer);
	    		owner.removeFromGroups(targetPlayer);
	            owner.removeFromBlacklist(targetPlayer);
	            owner.setInvited(5, false, targetPlayer);
	            if(!blockList.contains(targetPlayer)){
	            	blockList.add(targetPlayer);
	            }	        	
	        }	
		}
		// Runs once after the whole batch, outside the blockList lock.
		owner.refresh();
		// Source 1 is what BlockAddCallback passes; any other value routes the keys to
		// postBatchUpdate instead of UI messages.
		if(from == 1)
		{
			DataManager.dispatchMessage(MessageFactory.createMessage(10016));
			DataManager.dispatchMessage(MessageFactory.createMessage(10015));
			DataManager.dispatchMessage(MessageFactory.createMessage(10017, keys));
			DataManager.dispatchMessage(MessageFactory.createMessage(10014, owner.getVirtualFriends()));
		}else
		{
	        OfflineService.instance.getCoreService().postBatchUpdate(from, keys);
		}
	}
	
	/**
	 * Packet: bytes 9 and 7, an int entry count, then each key length-prefixed; the key list rides
	 * on the callback's tag so the reply handler can read it back.
	 */
	public final void sendBlockAdd(List blacklist) {
		PacketBuffer pkg66 = new PacketBuffer();
		pkg66.writeUnsignedByte(9);
		pkg66.writeUnsignedByte(7);
		pkg66.writeInt(blacklist.size());
		for(Iterator iterator = blacklist.iterator(); iterator.hasNext();) {
			String key = (String)iterator.next();
			pkg66.writeLengthPrefixedString(key);
		}
		ChannelListener callback = new BlockAddCallback(this);
		callback.tag = blacklist;
		RequestManager2.send(pkg66, callback, 10000);
	}
	
    public final boolean containsRoomer(RoomSummary chatroomstate)
    {
        // A null summary returns false; otherwise the first entry whose roomer moloid matches
        // returns true.
        if(chatroomstate != null)
        {
            for(Iterator iterator = blockList.iterator(); iterator.hasNext();)
            {
                RoomSummary cover = (RoomSummary)iterator.next();
                if(chatroomstate.getRoomerMoloID() == cover.getRoomerMoloID())
                    return true;
            }
        }
        return false;
    }
	
	public final void onBlockRemoved(int from, List blacklist) {
		Log.d("FriendList","blockListRemove~~~~");
		// Users not in blockList leave it unchanged, so repeated entries are removed only once.
		for(Iterator iterator = blacklist.iterator(); iterator.hasNext();) {
			MoloUser moloplayer = (MoloUser)iterator.next();
			if(blockList.contains(moloplayer)){
				blockList.remove(moloplayer);	
			}
		}
		owner.refresh();
		// Source 1 sends the removed users with 10021 and the remaining blockList with 10022.
		if(from == 1)
		{
			DataManager.dispatchMessage(MessageFactory.createMessage(10021, blacklist));
			DataManager.dispatchMessage(MessageFactory.createMessage(10022, blockList));
		} else
		{
            OfflineService.instance.getCoreService().postBatchUpdate(from, blacklist);
		}
	}
	public final void sendBlockRemove(List keys) {
		Log.d("FriendList","我有進來呀~~~~");
		// Same layout as sendBlockAdd with second byte 8; no tag is set because the reply carries
		// the keys itself.
		PacketBuffer pkg_BlockRemove = new PacketBuffer();
		pkg_BlockRemove.writeUnsignedByte(9);
		pkg_BlockRemove.writeUnsignedByte(8);
		pkg_BlockRemove.writeInt(keys.size());
		for(Iterator iterator = keys.iterator(); iterator.hasNext();) {
			String key = (String)iterator.next();
			pkg_BlockRemove.writeLengthPrefixedString(key);
		}
		RequestManager2.send(pkg_BlockRemove, new BlockRemoveCallback(this), 10000);
	}
}
