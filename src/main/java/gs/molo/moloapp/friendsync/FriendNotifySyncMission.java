/*
 * Pulls friend notification updates newer than the user's last recorded notification time, one
 * page of up to 100 at a time, until a target time is reached. Runs are serialized through the
 * syncing flag on the shared syncState; when it is taken, the mission sleeps 200 ms and requeues.
 * A reply advances the stored friendDataCT to the newest update time seen and raises per-friend
 * notify times. Friends whose notify time is past their sync time are queued into
 * syncState.friends. Pending messages are flushed only once a short page, or an already-reached
 * target, shows nothing is left.
 */
package gs.molo.moloapp.friendsync;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.BaseUser;
import gs.molo.moloapp.task.PrioritizedTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

public final class FriendNotifySyncMission extends PrioritizedTask {
	private final String missionName;
	private final short batchLimit;
	private final int retryLimit;
	PacketBuffer response;
	ExecutorService executor;
	/**
	 * This is the notification time to catch up to; a run whose stored time is at or past it sends
	 * no request.
	 */
	private final long targetTime;
	private molo.favorite.FriendManager syncState;
    
   
    public FriendNotifySyncMission(long targetLAI, ExecutorService executor, molo.favorite.FriendManager syncState) {
    	this.missionName = "FriendNotifySyncMission";
    	this.batchLimit = 100;
    	// Used as the sleep in milliseconds between lock retries.
    	this.retryLimit = 200;
        this.targetTime = targetLAI;
        this.executor = executor;
        this.syncState = syncState;
    }
    

	@Override
	public final int getPriority() {
		return 10;
	}

    @Override
    public final void run() {
		boolean busy = false;
		synchronized (syncState) {
			// The flag is checked and set inside one synchronized block, so only one run passes at
			// a time.
			if (syncState.syncing)
				busy = true;
			else {
				syncState.syncing = true;
				Log.i("FriendNotifySyncMission", "isSyncNotifyMission lock!");
			}
		}

		if (busy) {
			try {
				Thread.sleep(retryLimit);
			} catch (Exception ex) {
			}

			executor.submit(this);
			return;
		}

		try {
        MoloUser user = null;
        ArrayList<MoloUser> dirtyFriendList = null;
        long newLAI;
        // 取得最後目前自己好友通知的更新時間
		long lastNotify = OfflineService.instance.getModel().selfManager.getUserInfo().friendDataCT;
		if(lastNotify == 0L)    // 為0時改成1
        	lastNotify = 1;
        
        boolean saveNotifyTime = false;
    	boolean needfullProcess = false;
    	// 如果目標通知狀態的時間，比自己最後更新時間新，就必須進行update工作
    	Log.i("FriendNotifySyncMission", "開始同步通知時間! 目標時間：" + targetTime + " 目前已經同步的時間：" +lastNotify);
        if(targetTime > lastNotify){
            // 送出查詢
        	PacketBuffer requestPacket = new PacketBuffer();
            requestPacket.writeUnsignedByte(9);
            requestPacket.writeUnsignedByte(0x2a);
            requestPacket.writeLong(lastNotify);
            requestPacket.writeUnsignedByte(1);
            requestPacket.writeShort(batchLimit);
    		// 封送出去
            response = null;
            RequestManager2.send(requestPacket, new FriendNotifyCallback(this));
            this.awaitSignal();
    		// 處理回傳結果！
            if(response != null) {
            	response.seek(2);
                // After position 2 the first byte is the result. A 0 reads one more byte and ends
                // the run with neither a requeue nor a message flush.
                switch(response.readByte()){
                	case 0: // 失敗
                		response.readByte();
                		break;
                		
                	case 1:	// 成功
                		newLAI = response.readLong();
                		Log.i("FriendNotifySyncMission", "所有好友更新通知最後時間：" +newLAI);
                		// The count is read as an unsigned 16-bit value, and each entry carries
                		// friend ID, type and update time.
                		long counter = response.readChar();
                		if(counter > 0){
                			// 大於0才有需要 update的東西
                			dirtyFriendList = new ArrayList<MoloUser>();
                			for(int i=0; i<counter; i++){
                				long friendId = response.readInt();
                				byte type = response.readByte();
                				long notifyUpdateTime = response.readLong();
                				// 找出對應的好友
                				user = OfflineService.instance.getModel().friendManager.getPlayerByPlayerId(friendId);
                				// lastNotify becomes the newest update time in the page; it is
                				// saved as friendDataCT below and is the start of the next
                				// request.
                				if(notifyUpdateTime > lastNotify){
                            		// 記錄最後的更新時間
                					lastNotify = notifyUpdateTime;
                				}
                				Log.i("FriendNotifySyncMission", "playerID:"+friendId +"   type =" + type + "   updateTime:" + notifyUpdateTime);
                				// 這是不同的好友通知類型需要特別處理
                				if(user != null){
	                				synchronized (user) {
	                					switch(type){
	                						case -55:
	                							// Only type -55 changes a friend, and only forward
	                							// in time, so an older or repeated update leaves the
	                							// stored notify time unchanged.
	                							if(user.getNotifyUpdateTime() < notifyUpdateTime){
	                								user.setNotifyUpdateTime(notifyUpdateTime);
	    	                						saveNotifyTime = true;
	                							}
	                							break;
	                						default:
	                							break;
	                					}
	                					
	                				}
                				}
                				
                				// 確定要記錄最後的更新通知時間
                				if(saveNotifyTime && user != null && !dirtyFriendList.contains(user))
                					dirtyFriendList.add(user);
                			}
                			// 成功解析完封包後
                			// 要進行修改了 更新好友通知時間
                			OfflineService.instance.getModel().friendManager.updatePlayerList(dirtyFriendList);
                			// 更新最後好友通知時間
                			MyUserInfo myInfo = OfflineService.instance.getModel().selfManager.getUserInfo();
                			// The time is written under the info object's lock before being
                			// persisted.
                			synchronized(myInfo){
                				myInfo.friendDataCT = lastNotify;
                			}
                			// 公告這項好友更新通知資料
                			OfflineService.instance.getModel().selfManager.saveUserInfo();
                		}

                		Log.i("FriendNotifySyncMission","num:" + counter);
                		// A page shorter than the limit means the server had no more updates. A
                		// page of 100 or more may have more, so the mission requeues and the flush
                		// waits for a later run.
                		if(counter < batchLimit){
                			needfullProcess = true;
                		}
                		else{
                			//還有可能還有異動
                			executor.submit(this);
                			Log.i("FriendNotifySyncMission","同步尚未完成！繼續提交下一個任務！目標時間:" + targetTime);
                		}
                		break;

                }
                
            }
            // With no reply, the callback's onStatus has already resubmitted this mission.
        }else{
        	// 已同步到目標時間，無須打封包到server
        	needfullProcess = true;
        }
		
        if(dirtyFriendList!=null && dirtyFriendList.size()>0){
        	// 要先判斷保送狀態
        	for (BaseUser friend : dirtyFriendList) 
       		{
        		MoloUser mf = (MoloUser)friend;
        		
        		// Only friends whose notify time is now past their last sync time are queued. The
        		// list lock together with the contains check keeps each friend in the list once.
        		if(mf.getNotifyUpdateTime() > mf.getSyncTime()){
        			// 加入待同步的好友清單
        			molo.favorite.FriendManager npcM = this.syncState;
        			synchronized (npcM.friends) {
        				if(!npcM.friends.contains(mf))
        					npcM.friends.add(mf);
        			}
        		}
        	}
        	
        }
        
		// 同步完成後執行待送訊息
        if(needfullProcess)
        	this.syncState.syncPendingMessages();
        
		} finally {
		// Released in finally so a failed reply cannot leave friend notification sync locked. A
		// requeue made above may meet the flag still held and retry after 200 ms.
		synchronized (syncState) {
			syncState.syncing = false;
			Log.i("FriendNotifySyncMission", "isSyncNotifyMission unlock!");
		}
		}
    }
}
