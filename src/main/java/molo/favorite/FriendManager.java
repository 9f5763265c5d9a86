/*
 * Coordinates friend-list traffic with the server. Each request is a PacketBuffer whose leading
 * bytes select the operation (9 then 5 and a sub-type, or 9 and a single code). It is sent through
 * RequestManager2 with a callback object made for that request, and several of those callbacks run
 * on this class's private HandlerThread. Replies to fetchContacts come back into dispatchMessage,
 * which moves itself onto that thread before parsing roster lists and contact confirmations.
 * Per-friend and per-category work is queued on a pool of 10 threads. pendingContacts links each
 * MoloKey sent by syncFriendList to its user until a confirmation arrives.
 */
package molo.favorite;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.os.MethodHelper;
import gs.molo.moloapp.task.category.CategoryNotifySyncMission;
import gs.molo.moloapp.friendsync.FriendNotifySyncMission;
import gs.molo.moloapp.friendsync.FriendSyncMission;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import molo.addfriend.FriendInfo;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.qrcode.ScanResultHolder;
import molo.ser.model.MoloUser;
import molo.ser.model.UserWrapper;

public final class FriendManager {

	/**
	 * Set through setSyncEnabled on the service's FriendManager instance.
	 */
	public boolean syncing;
	public boolean loadingRequests;
	public boolean sendingMessage;
	private HandlerThread handlerThread;
	public ExecutorService executor;
	private Handler handler;
	private Method handlerMethod;
	/**
	 * Maps MoloKey to MoloUser for the contacts sent in the latest syncFriendList; it is emptied
	 * at the start of every sync or fetch.
	 */
	private ConcurrentHashMap pendingContacts;
	public ConcurrentHashMap friendsByKey;
	/**
	 * Iterated while holding its own lock in syncPendingMessages, so code that changes it should
	 * take the same lock.
	 */
	public ArrayList friends;
	public FriendInfo addFriendState;
	public ScanResultHolder qrScanState;
	OfflineService offlineService;
	private MethodHelper methodHelper;

	public FriendManager(OfflineService service) {
		this.friends = new ArrayList();
		this.syncing = false;
		this.loadingRequests = false;
		this.sendingMessage = false;
		this.addFriendState = new FriendInfo();
		this.qrScanState = new ScanResultHolder();
		this.offlineService = service;
		this.handlerThread = new HandlerThread("FriendManager");
		this.handlerThread.start();
		// Shared pool for mission tasks; each mission is also given this pool.
		this.executor = Executors.newFixedThreadPool(10);
		this.handler = new Handler(this.handlerThread.getLooper());
		this.methodHelper = new MethodHelper();
		this.pendingContacts = new ConcurrentHashMap();
		this.friendsByKey = new ConcurrentHashMap();
	}

	public final void dispatchMessage(PacketBuffer packet) {
		// When called from any other thread, it resolves a Method once from this object and the
		// packet, caches it in handlerMethod and posts that call to the handler. As a result every
		// branch below runs on the single HandlerThread.
		if (this.handler.getLooper() != Looper.myLooper()) {
			if (this.handlerMethod == null) {
				this.handlerMethod = this.methodHelper.getMethod(this, packet);
			}

			this.methodHelper.postInvoke(this.handler, this, this.handlerMethod,
					packet);
		} else {
			// Reading starts from byte 0; the next bytes must be 9, 5 and the sub-type for any
			// branch below to act.
			packet.seek(0);
			switch (packet.readByte()) {
			case 9:
				switch (packet.readByte()) {
				case 5:
					switch (packet.readByte()) {
					case 1:
						// A result byte of 0 reports a group count of 0; a result byte of 2
						// carries the full roster.
						switch (packet.readByte()) {
						case 0:
							OfflineService.instance.getModel().friendManager
									.updateGroupCount(0);
							break;
						case 2:
							String key = packet.readString();
							// The roster is cleared first so it is rebuilt from this reply alone.
							OfflineService.instance.getModel().roster.clear();

							while (packet.getPosition() < packet.size()) {
								// Each record is a block read with readBytes16 and parsed in its
								// own buffer, so unread bytes at the end of a record cannot shift
								// the records after it.
								PacketBuffer lengthPrefixedBytes = new PacketBuffer(
										packet.readBytes16());
								lengthPrefixedBytes.readString();
								int groupID = lengthPrefixedBytes.readInt();
								int position = lengthPrefixedBytes.readInt();
								String name = lengthPrefixedBytes.readString();
								String moloKey = lengthPrefixedBytes
										.readString();
								MoloUser user = OfflineService.instance.getModel().friendManager
										.getPlayerByKey(key);
								UserWrapper wrapper = new UserWrapper(user);
								// A record byte of 0 marks the entry as checked.
								wrapper.checked = lengthPrefixedBytes.readByte() == 0;
								wrapper.setSerivceID(groupID);
								if (wrapper.getPlayerID() == 0L) {
									wrapper.setHeadCT(1L);
								}

								wrapper.position = position;
								wrapper.setName(name);
								wrapper.setMoloKey(moloKey);
								OfflineService.instance.getModel().roster
										.add(wrapper);
							}

							// Listeners are told to reload only after the whole roster has been
							// rebuilt.
							OfflineService.instance.getCoreService()
									.notifyReload();
							break;
						default:
							break;
						}
						break;
					case 3:
						String moloKey = packet.readString();
						// A confirmation whose key is not in pendingContacts is ignored.
						MoloUser contact = (MoloUser) this.pendingContacts
								.get(moloKey);
						if (contact == null) {
							break;
						}
						gs.molo.moloapp.model.FriendManager friendModel = OfflineService.instance
								.getModel().friendManager;
						long moloid = contact.getMoloid();
						// The contains test keeps each id in addedIds at most once.
						if (!friendModel.host.addedIds.contains(moloid)) {
							friendModel.host.addedIds.add(Long.valueOf(moloid));
						}
						OfflineService.instance
								.getCoreService()
								.postTimestamp(moloid);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	public static void setSyncEnabled(boolean enabled) {
		OfflineService.instance.friendManager.syncing = enabled;
	}

	public final void fetchContacts() {
		// Cleared so that confirmations left over from an earlier sync no longer match.
		this.pendingContacts.clear();
		PacketBuffer packet = new PacketBuffer();
		packet.writeUnsignedByte(9);
		packet.writeUnsignedByte(5);
		packet.writeUnsignedByte(1);
		RequestManager2.send(packet, new FriendSyncCallback(this), 10000);
	}

	public final void syncFriendList(List contactIds) {
		this.pendingContacts.clear();
		PacketBuffer packet = new PacketBuffer();
		packet.writeUnsignedByte(9);
		packet.writeUnsignedByte(5);
		packet.writeUnsignedByte(2);
		// Layout: the contact count, then for each contact its MoloKey as a length-prefixed string
		// and its service id as a short.
		packet.writeInt(contactIds.size());

		for (Object item : contactIds) {
			MoloUser contact = (MoloUser) item;
			packet.writeLengthPrefixedString(contact.getMoloKey());
			packet.writeShort(contact.getSerivceID());
			this.pendingContacts.put(contact.getMoloKey(), contact);
		}

		RequestManager2.send(packet, new FriendStatusCallback(this,
				this.handler), 10000);
		// The caller's list is emptied after sending; the contacts stay reachable through
		// pendingContacts.
		contactIds.clear();
	}

	public final void loadFriendDetail(long friend_id) {
		this.executor.execute(new FriendNotifySyncMission(friend_id,
				this.executor, this));
	}

	public final void syncPendingMessages() {
		synchronized (this.friends) {
			// With no friends, message sync is checked from the user's last message time and login
			// notifications are turned off; otherwise one FriendSyncMission per friend is queued
			// with that friend's notify update time.
			if (this.friends.size() == 0) {
				OfflineService.instance.getModel().chatManager
						.checkMsgSync(OfflineService.instance.getModel().selfManager
								.getUserInfo().lastMsgST);
				OfflineService.instance.getModel().loginHandler.setNotifyEnabled(false);
			} else {
				for (Object item : this.friends) {
					MoloUser user = (MoloUser) item;
					this.executor.execute(new FriendSyncMission(user
							.getNotifyUpdateTime(), user, this, this.executor));
				}
			}

		}
	}

	public final void sendFriendRequest(long player_id, String moloKey) {
		// A request aimed at the current user's own moloid is dropped without sending anything.
		if (player_id != OfflineService.instance.getModel().selfManager
				.getUserInfo().getMoloid()) {
			MoloUser player = OfflineService.instance.getModel().friendManager
					.getPlayerByMoloId(player_id);
			PacketBuffer packet = new PacketBuffer();
			packet.writeUnsignedByte(9);
			packet.writeUnsignedByte(4);
			// The packet carries the target's MoloKey first, then the key passed in, which
			// FriendAddCallback also keeps.
			packet.writeLengthPrefixedString(player.getMoloKey());
			packet.writeLengthPrefixedString(moloKey);
			RequestManager2.send(packet, new FriendAddCallback(this, player_id,
					moloKey), 10000);
		}
	}

	public final void loadChatHistory(long category_id) {
		this.executor.execute(new CategoryNotifySyncMission(category_id,
				this.executor, this));
	}

	public final void setFriendNotify(long player_id, boolean enable) {
		PacketBuffer packet = new PacketBuffer();
		packet.writeUnsignedByte(9);
		packet.writeUnsignedByte(11);

		try {
			packet.writeLengthPrefixedString(OfflineService.instance.getModel().friendManager
					.getPlayerByMoloId(player_id).getMoloKey());
		} catch (Exception ignored) {
		}

		// Flag byte: 1 enables, 0 disables.
		packet.writeUnsignedByte(enable ? 1 : 0);
		RequestManager2.send(packet, new FavoriteHandler(this, this.handler),
				10000);
	}

	public final void removeFriend(String moloKey) {
		PacketBuffer packet = new PacketBuffer();
		packet.writeUnsignedByte(9);
		packet.writeUnsignedByte(5);
		packet.writeUnsignedByte(7);
		packet.writeLengthPrefixedString(moloKey);
		RequestManager2.send(packet,
				new FriendMessageCallback(this, this.handler), 10000);
	}

	public final void fetchUserByKey(String moloKey) {
		PacketBuffer packet = new PacketBuffer();
		packet.writeUnsignedByte(9);
		packet.writeUnsignedByte(5);
		packet.writeUnsignedByte(4);
		packet.writeLengthPrefixedString(moloKey);
		RequestManager2.send(packet, new FriendDetailCallback(this,
				this.handler), 10000);
	}

	public static void setServerContactId(int contactId) {
		getServerContactId();
		AppUtils.putPreference(OfflineService.instance, "MoloApp",
				"SERVER_CONTACT_ID", Integer.valueOf(contactId), 2);
	}

	/**
	 * Read from the MoloApp preferences under SERVER_CONTACT_ID, giving 0 when it has never been
	 * stored.
	 */
	public static int getServerContactId() {
		return ((Integer) AppUtils.readPreference(OfflineService.instance,
				"MoloApp", "SERVER_CONTACT_ID", Integer.valueOf(0), 2))
				.intValue();
	}
}
