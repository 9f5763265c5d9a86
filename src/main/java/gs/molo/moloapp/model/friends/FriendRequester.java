/*
 * Builds the friend, QR and block requests and keeps a saved list of pending friend names. Each
 * send method writes bytes 9 and 5, an operation byte and length-prefixed strings, then registers
 * the matching callback. addFriend first checks the target locally and may answer with message
 * 10026 without sending anything. Callbacks get this object so they can reach owner and the name
 * list.
 */
package gs.molo.moloapp.model.friends;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;

import molo.addfriend.AddFriendActivity;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

//提供发送好友请求的协议
public final class FriendRequester {
	/**
	 * Replaced in the constructor by the list loaded from storage; removeFriendName saves it after
	 * each removal.
	 */
	public ArrayList<String> friendNames = new ArrayList<String>();
	public FriendManager owner;
	public FriendRequester(FriendManager owner){
		this.owner = owner;
		friendNames = AppUtils.loadList(OfflineService.instance, AddFriendActivity.waitFriendClickKey, AddFriendActivity.isClickKey);
	}
	//加為好友
	public final void sendFriendRequest(int type, String targetid, String otherType) {
		
		// Operation byte 10, followed by the caller's type byte and two strings.
		PacketBuffer pkg0e = new PacketBuffer();
		pkg0e.writeUnsignedByte(9);
		pkg0e.writeUnsignedByte(5);
		pkg0e.writeUnsignedByte(10);
		pkg0e.writeUnsignedByte(type);
		pkg0e.writeLengthPrefixedString(targetid);
		pkg0e.writeLengthPrefixedString(otherType);
		RequestManager2.send(pkg0e, new FriendRequestCallback(this), 10000);
	}
	
	public final void addFriend(long targetid) {		
		// Example: a targetid equal to the user's own moloid dispatches 10026 with code 0 and
		// sends nothing.
		if(targetid == owner.host.selfManager.getUserInfo().getMoloid()){
			DataManager.dispatchMessage(MessageFactory.createMessage(10026, 0, ""));
			return;//無法將自己加為好友
		}else{
			//已是好友則不可重複加入
			MoloUser targetPlayer = null;
			// Any exception from the lookup leaves targetPlayer null, which ends the call below
			// without a message.
			try {
				targetPlayer = owner.getPlayerByMoloId(targetid);
			} catch (Exception e) {

			}
			
			if(targetPlayer != null){
				if(targetPlayer.getRelationType() == 1){
					DataManager.dispatchMessage(MessageFactory.createMessage(10026, 0, ""));
					return;
				}
			}
			// An unknown target stops here silently, unlike the self and already-friend cases.
			if(targetPlayer == null){
				return;
			}
			System.out.println("送出增加好友");
			PacketBuffer pkg5e = new PacketBuffer();
			pkg5e.writeUnsignedByte(9);
			pkg5e.writeUnsignedByte(5);
			pkg5e.writeUnsignedByte(6);
			pkg5e.writeLengthPrefixedString(targetPlayer.getMoloKey());
			RequestManager2.send(pkg5e, new AddFriendByIdCallback(this), 10000);
		}
	}

	/**
	 * The list is changed under its own lock, while the save runs after the lock is released.
	 */
	public final void removeFriendName(String name){
		synchronized (friendNames) {
			if(friendNames.contains(name))
				friendNames.remove(name);
		}
		AppUtils.saveList(OfflineService.instance, friendNames, AddFriendActivity.waitFriendClickKey, AddFriendActivity.isClickKey);
	}

	//Qr
	public final void sendQrRequest(int position,String qrcode, String email) {
		PacketBuffer pkg0e = new PacketBuffer();
		pkg0e.writeUnsignedByte(9);
		pkg0e.writeUnsignedByte(5);
		pkg0e.writeUnsignedByte(5);
		pkg0e.writeLengthPrefixedString(qrcode);
		pkg0e.writeLengthPrefixedString(email);
		// position is kept by the callback and sent back in message 10031 on success.
		RequestManager2.send(pkg0e, new QrCodeCallback(this,position), 10000);
	}

	//封鎖
    public final void sendBlockRequest(int position,String qrcode, String type){
		PacketBuffer pkg0e = new PacketBuffer();
		pkg0e.writeUnsignedByte(9);
		pkg0e.writeUnsignedByte(5);
		pkg0e.writeUnsignedByte(8);
		pkg0e.writeLengthPrefixedString(qrcode);
		pkg0e.writeLengthPrefixedString(type);
		RequestManager2.send(pkg0e, new FriendResultCallback(this,position), 10000);
    }
}
