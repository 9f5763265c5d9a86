/*
 * Fetches category change notices in batches of up to 50 and starts a CategorySyncMission for each
 * category whose notify time moved past its sync time. FriendManager's sendingMessage field acts
 * as a mutex: a run that finds it set sleeps 200 ms and resubmits itself. The holder requests from
 * the user info's categoryCT and blocks in awaitSignal until CategoryNotifyCallback stores a
 * reply, or resubmits the task and signals without one. It then applies each entry, saves the
 * newest time back into the user info, and resubmits itself while full batches arrive.
 */
package gs.molo.moloapp.task.category;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.database.BaseCategory;
import gs.molo.moloapp.task.PrioritizedTask;
import molo.appr.OfflineService;
import molo.favorite.FriendManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 從伺服器同步分類的更新通知時間。
 */
public final class CategoryNotifySyncMission extends PrioritizedTask {

	private final String logTag = "CategoryNotifySyncMission";
	/*g 一次取幾筆資料*/
	private final short batchSize = 50;
	private final int retryDelayMs = 200;

	/*g 目標更新時間，只需要更新比這個時間早的*/
	private final long targetTime;
	/*g 執行緒執行器*/
	ExecutorService executor;
	/*g 鎖，在整個更新完成之前會維持上鎖狀態*/
	private FriendManager syncLock;

	/**
	 * Set by CategoryNotifyCallback. It is reset before each request, so null after the wait means
	 * no reply came.
	 */
	PacketBuffer response;

	public CategoryNotifySyncMission(long targetTime, ExecutorService executor, FriendManager friendManager) {
		this.targetTime = targetTime;
		this.executor = executor;
		this.syncLock = friendManager;
	}

	@Override
	public int getPriority() {
		// 越大優先級越高
		return 10;
	}

	@Override
	public void run() {
		boolean isTasksRunning = false;

		// The check and the set happen under FriendManager's monitor, so one notify mission runs
		// at a time.
		synchronized (syncLock) {
			if (syncLock.sendingMessage) {
				isTasksRunning = true;
			}
			else {
				//s 鎖上同步鎖
				syncLock.sendingMessage = true;
				Log.i(logTag, "isSyncCategoryNotifyMission lock!");
			}
		}

		// 任務互斥：假如別的任務正在執行，就將本任務重新下載排程。
		if (isTasksRunning) {
			// 過一段時間後重新提交本任務
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				// NOP
			}

			executor.submit(this);
		}
		else {
			boolean hasUpdate = false;

			/*g 獲取目前已經同步到的分類資訊更新時間 */
			long categoryCT = OfflineService.getModel().selfManager.getUserInfo().categoryCT;
			
			// A saved time of 0 is sent as 1.
			if(categoryCT == 0)
				categoryCT = 1;

			/*g 紀錄更新後的分類群組 */
			List<BaseCategory> updatedCategories = null;

			Log.i(logTag, "開始同步通知時間! 目標時間：" + targetTime + " 目前已經同步的時間：" + categoryCT);

			if (targetTime > categoryCT) {
				// 提交執行緒工作，自伺服器來獲取分類更新。
				PacketBuffer packet = new PacketBuffer();
				// Request layout: category command, group notify sync command, last synced time,
				// start index 1 and batch size 50.
				packet.writeUnsignedByte(9); // category
				packet.writeUnsignedByte(43); // group notify sync
				packet.writeLong(categoryCT); // current time
				packet.writeUnsignedByte(1); // start index
				packet.writeShort(batchSize);
				response = null;
				RequestManager2.send(packet, new CategoryNotifyCallback(this));

				// 等待訊號通知。
				this.awaitSignal();

				int status = 0;

				// When response is null, onStatus has already resubmitted the task, so this run
				// only releases the flag.
				if (response != null) {
					response.seek(2);
					status = response.readByte();
					int eventStatus = status;

					// Process each status.
					switch (eventStatus) {
					case 0:
						// Error

						int errorCode = response.readByte();
						break;

					case 1:
						// Success

						long allFriendUpdateCT = response.readLong();
						/*g 所有好友更新通知最後時間 */
						Log.i(logTag, "所有好友更新通知最後時間：" + allFriendUpdateCT);

						// readChar yields an unsigned 16-bit count from 0 to 65535.
						long num = response.readChar();

						if(num>0){
							updatedCategories = new ArrayList<>();
							for (int index = 0; index < num; index++) {
								// Entry order here is id, type, then time, which differs from the
								// chat-room notice layout.
								int cid = response.readInt();
								byte updatetype = response.readByte();
								long updatetime = response.readLong();

								// An unknown category is inserted first, so every entry has an
								// object to apply to.
								BaseCategory category = OfflineService.getModel().friendManager.getCategory(cid);
								if(category == null){
									category = OfflineService.getModel().friendManager.insertCategory(cid);
								}

								if (updatetime > categoryCT) {
									categoryCT = updatetime;
								}
								Log.i(logTag, "cid:" + cid + "   type =" +updatetype + "   updateTime:" + updatetime);
								synchronized (category) {
									// Type -54 moves the notify time forward and marks an update.
									// Type -1 clears the category's members, reloads categories
									// with users and dispatches message 10050. Other types change
									// nothing.
									switch (updatetype) {
									//s 讀取自訂分類
									case -54:
										if (category.getNotifyUpdateTime() < updatetime) {
											category.setNotifyUpdateTime(updatetime);
											hasUpdate = true;
											Log.d("ddd", "自訂類別:" + cid);
										}
										break;
									case -1:
										if (category != null) {
											OfflineService.getModel().friendManager.clearGroupMembers(cid);
											OfflineService.getModel().friendManager.loadCategoriesWithUsers();
											gs.molo.moloapp.model.DataManager.dispatchMessage(gs.molo.moloapp.util.MessageFactory.createMessage(10050));
											Log.d("ddd", "刪除自訂類別:" + cid);
										}
										break;
									}
								}
								//s 有更新之後，將該類別加入到更新類別列表中。
								if (hasUpdate && !updatedCategories.contains(category)) {
									// hasUpdate stays true for the rest of the batch once set, so
									// each later category is added too, once each. The launch step
									// filters them by notify time against sync time.
									updatedCategories.add(category);
								}
							}
							// categoryCT is written under the user info's monitor and then
							// persisted, so the next request starts after the newest time seen.
							OfflineService.getModel().friendManager.updateCategories(updatedCategories);
							MyUserInfo info = OfflineService.getModel().selfManager.getUserInfo();
							//s 存檔
							synchronized(info){
								info.categoryCT = categoryCT;
							}
							OfflineService.getModel().selfManager.saveUserInfo();
						}
						Log.i(logTag, "num:" + num);

						// 假如傳回的項目數上限，則遞迴再排程執行緒。
						if (num >= batchSize) {
							// A full batch means more may remain, so this instance continues from
							// the saved categoryCT.
							executor.submit(this);
							Log.i(logTag, "同步尚未完成！繼續提交下一個任務！目標時間:" + targetTime);
						}

						break;

					default:
						// 其他事件

						break;
					}
				}
				// With no reply, the callback's onStatus has already submitted the task again.
			}
	
			// Only categories from this run's batch are considered. Each must be a CategoryItems
			// for the cast and gets its notify time as the target.
			if((updatedCategories != null) && hasUpdate ){
				for (BaseCategory baseCategory : updatedCategories) {
					//s 如果   通知更新時間 > 同步時間，啟動同步任務
					if(baseCategory.getNotifyUpdateTime() > baseCategory.getSyncTime()){
						CategoryItems categoryItems = (CategoryItems)baseCategory;
						executor.submit(new CategorySyncMission(categoryItems.getNotifyUpdateTime(), categoryItems,syncLock,executor));
					}
				}
			}

			// Releases the mutex taken at the start.
			synchronized (syncLock) {
				syncLock.sendingMessage = false;
				Log.i(logTag, "isSyncNotifyMission unlock!");
			}

		}
	}
}
