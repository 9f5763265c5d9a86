/*
 * Downloads the changed fields of one category and stores them. A run waits while FriendManager's
 * syncing field is set or while another mission has claimed this category's selected field; in
 * either case it sleeps 100 ms and resubmits itself. The claimant requests the category from its
 * sync time and waits for CategorySyncCallback. It then applies the flagged type and name,
 * advances the sync time, and releases selected.
 */
package gs.molo.moloapp.task.category;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.task.PrioritizedTask;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.favorite.FriendManager;

import java.util.concurrent.ExecutorService;

/**
 * @spec 本類別用來從伺服器下載單一分類的更新資料。
 *
 * <p>
 */
public final class CategorySyncMission extends PrioritizedTask {

	private final String logTag = "CategorySyncMission";

	/** 一次取幾筆資料 */
	private final short batchSize = 50;
	/** 目標更新時間，只需要更新比這個時間早的 */
	private final long targetTime;
	/** 執行緒執行器 */
	ExecutorService executor;
	/** 鎖，在整個更新完成之前會維持上鎖狀態 */
	private FriendManager syncLock;
	/**
	 * When null, run does nothing.
	 */
	private final CategoryItems category;

	PacketBuffer response;

	public CategorySyncMission(long targetTime, CategoryItems category, FriendManager friendManager, ExecutorService executor) {
		this.targetTime = targetTime;
		this.category = category;
		this.syncLock = friendManager;
		this.executor = executor;
	}

	@Override
	public int getPriority() {
		// 越大優先級越高
		return 10;
	}

	@Override
	public void run() {

		if(category!=null){
			boolean syncing = false;
			boolean selected = false;

			/*g 鎖上執行緒鎖，保證所有的群組資料只會有一個執行緒去更新。
			 * 取得是否正在執行下載任務的狀態。
			 */
			synchronized (syncLock) {
				syncing = syncLock.syncing;
			}
			// selected is claimed only when syncing is false, so a run blocked by syncing leaves
			// the category unclaimed.
			if (!syncing) {
				/*g 檢查是否已經被別的執行緒選中 */
				synchronized (category) {
					selected = category.selected;

					// 假如未獨家就獨家之。
					if (selected) {
						// NOPs
					} else {
						category.selected = true;
					}
				}
			}


			//任務互斥：假如別的任務正在執行，就將本次任務丟到下一個排程，一定要解開互斥才能跑任務。
			if (syncing|| selected) {
				// 過一段時間後重新提交本任務
				try {
					Thread.sleep(100);
				}
				catch (Exception e) {
					// NOPs
				}

				// The same instance is requeued with its original target time.
				executor.submit(this);
			}else{

				//取得目前分類的同步時間
				long currentSyncTime = category.getSyncTime();
				Log.i(logTag, "currentSyncTime:" + currentSyncTime + "  destTime:" + targetTime);
				/* 假如通知的目標時間大於當前同步的時間，就顯示為群組更新。 */
				if (targetTime > currentSyncTime) {
					// 提交執行緒，要向伺服器來要群組資料。
					PacketBuffer packet = new PacketBuffer();
					// Request layout: two command bytes, the category id as an int, then the
					// current sync time.
					packet.writeUnsignedByte(0xa); // category
					packet.writeUnsignedByte(0x01); // category sync
					packet.writeInt((int)category.getCategoryID());
					packet.writeLong(currentSyncTime); // current time
					RequestManager2.send(packet, new CategorySyncCallback(this));

					// 等待訊號通知。
					this.awaitSignal();

					if (response != null) {
						// Skips the header. Only a success status (1) carries the category's
						// fields; cid is read but never compared.
						response.seek(2);
						if (response.readByte() == 1) {
							int cid = response.readInt();
							long updateTime = response.readLong();
							// Optional fields are read in flag order: the type when flag 0 is set,
							// then the name when flag 1 is set.
							byte fieldBitChecker = response.readByte();

							synchronized (category) {
								if (AppUtils.isBitSet(fieldBitChecker, 0)) {
									category.setType(response.readByte());
								}

								if (AppUtils.isBitSet(fieldBitChecker, 1)) {
									category.setName(response.readString());
								}

								// The sync time advances even when no field is flagged.
								category.setSyncTime(updateTime);
							}

							// Persisting, reloading and the 10050 broadcast happen only when some
							// field was flagged and the category has a name.
							if (fieldBitChecker != 0 && category.getName() != null) {
								OfflineService.getModel().friendManager.updateCategoryItems(new CategoryItems[]{category});

								OfflineService.getModel().friendManager.loadCategoriesWithUsers();
								// 上傳的任何的變動皆會影響 Fragment_Friends::populateFriendList，故需要更新。
								DataManager.dispatchMessage(MessageFactory.createMessage(10050));
							}
						}
					}
					// With no reply, the callback's onStatus has already submitted the task again.
				}
				// 當所有的任務都齊平，就將選取狀態取消。
				synchronized (category) {
					// Released whether or not a request was sent, so a later mission can claim
					// this category.
					category.selected = false;
				}
			}
		}

	}

}
