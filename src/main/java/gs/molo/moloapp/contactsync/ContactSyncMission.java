/*
 * Uploads locally changed contacts to the server in pages, resuming from the last contact ID the
 * server acknowledged. Each run claims the same loadingRequests flag ContactCheckMission uses and
 * reports progress. It sends one page of up to 50 contacts with IDs above the server mark, then
 * blocks until ContactSyncCallback signals. It stores the new server mark from the reply and
 * requeues itself until that mark reaches the highest local ID. On every path that claimed the
 * flag, a finally block clears it.
 */
package gs.molo.moloapp.contactsync;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BaseContact;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.task.PrioritizedTask;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import molo.appr.OfflineService;

public final class ContactSyncMission extends PrioritizedTask {
    private final String missionName;
    private final int pageSize;
    private final String lastSyncTimeKey;
    /**
     * This is the server mark at construction time, the baseline for the progress percentage.
     */
    private final int startTime;
    PacketBuffer response;
    private molo.favorite.FriendManager syncState;
    private final int batchSize;
    ExecutorService executor;

    public ContactSyncMission(molo.favorite.FriendManager syncState, ExecutorService executor) {
        this.missionName = "ContactSyncMission";
        this.batchSize = 200;
        this.pageSize = 50;
        this.lastSyncTimeKey = "LAST_SYNC_CONTACT_TIME";
        this.executor = executor;
        this.syncState = syncState;
        this.startTime = molo.favorite.FriendManager.getServerContactId();
    }

	@Override
	public final int getPriority() {
		return 10;
	}

    @Override
    public final void run() {
        boolean shouldRetry = false;
        FriendManager friendManager;
        synchronized(this.syncState) {
            if(this.syncState.loadingRequests) {
                shouldRetry = true;
            } else {
                this.syncState.loadingRequests = true;
                Log.i("ContactSyncMission", "SyncContactMission lock!");
            }
        }

        if(shouldRetry) {
            try {
                Thread.sleep(200L);
            } catch (Exception e) {}

            this.executor.submit(this);
        } else {
            try {
            // The server mark shows how far uploads have been acknowledged; the local last ID
            // shows how far they need to go.
            int startSyncTime = molo.favorite.FriendManager.getServerContactId();
            int serverLastContactId = OfflineService.instance.getModel().friendManager.getLastContactId();
            // For example, start 100, current 150 and local last 200 give 50 / 100 = 0.5, so 50 is
            // dispatched. The message is sent only when there is a positive range to measure
            // against.
            float percentage = (float)(startSyncTime - this.startTime) * 1.0F / (float)(serverLastContactId - this.startTime);
            int progress = (int)(percentage * 100.0F);
            if(serverLastContactId - this.startTime > 0) {
                friendManager = OfflineService.instance.getModel().friendManager;
                DataManager.dispatchMessage(MessageFactory.createMessage(20020, Integer.valueOf(progress)));
            }

            // The sync-enabled switch stays on while pages remain and is turned off on both
            // finishing paths.
            molo.favorite.FriendManager.setSyncEnabled(true);
            // Nothing is left above the server mark, so the run only records the sync time,
            // commits and notifies.
            if(startSyncTime >= serverLastContactId) {
                molo.favorite.FriendManager.setSyncEnabled(false);
                OfflineService.getModel().handlerDispatcher.getSessionHelper().recordSyncTime();
                friendManager = OfflineService.instance.getModel().friendManager;
                friendManager.commit();
                OfflineService.instance.getCoreService().notifyForeground();
                if(serverLastContactId > 0) {
                    OfflineService.instance.getCoreService().notifyBackground();
                }
            } else {
                PacketBuffer requestPacket = new PacketBuffer();
                requestPacket.writeUnsignedByte(0x8);
                requestPacket.writeUnsignedByte(0x51);
                // Only contacts with IDs above the mark are sent, so each page picks up where the
                // last acknowledged one stopped.
                List contactList = OfflineService.instance.getModel().friendManager.host.database.getGreaterThanContactIDList(startSyncTime, 50);
                ArrayList insertContactList = new ArrayList();
                ArrayList deleteContactList = new ArrayList();

                int byteValue;
                for(int i = 0; i < contactList.size(); ++i) {
                    BaseContact contact = (BaseContact)contactList.get(i);
                    byteValue = contact.getState();
                    // Rows in state 0 or any other value go into neither list and are not sent.
                    switch(byteValue) {
                        case 0:
                        default:
                            break;
                        case 1:
                            insertContactList.add(contact);
                            break;
                        case 2:
                            deleteContactList.add(contact);
                    }
                }

                // The ID of the page's final row goes in the header, followed by the insert and
                // delete counts, so both lists can be read in the order written. Inserts carry
                // country code, 48-bit number and name; deletes carry only code and number.
                byteValue = (int)((BaseContact)contactList.get(contactList.size() - 1)).getContactID();
                requestPacket.writeInt(byteValue);
                requestPacket.writeShort((short)insertContactList.size());
                requestPacket.writeShort((short)deleteContactList.size());
                Iterator callback = insertContactList.iterator();

                BaseContact out;
                while(callback.hasNext()) {
                    out = (BaseContact)callback.next();
                    requestPacket.writeShort(out.getCountryCode());
                    requestPacket.writeLong48(out.getPhoneNumber());
                    requestPacket.writeLengthPrefixedString(out.getName());
                }

                callback = deleteContactList.iterator();

                while(callback.hasNext()) {
                    out = (BaseContact)callback.next();
                    requestPacket.writeShort(out.getCountryCode());
                    requestPacket.writeLong48(out.getPhoneNumber());
                }

                ContactSyncCallback callback1 = new ContactSyncCallback(this);
                RequestManager2.send(requestPacket, callback1);
                // Blocks this executor thread until the callback signals, whether the reply is an
                // event or a status.
                this.awaitSignal();
                if(this.response != null) {
                    // The server's new contact mark is read from position 2 onward. With no reply,
                    // the mark read at the start is kept, so the same page is sent again on the
                    // next run.
                    this.response.seek(2);
                    startSyncTime = this.response.readInt();
                    molo.favorite.FriendManager.setServerContactId(startSyncTime);
                }

                friendManager = OfflineService.instance.getModel().friendManager;
                friendManager.commit();
                OfflineService.instance.getCoreService().notifyForeground();
                // The mission is requeued before the finally block clears the flag, so the next
                // run may find the flag held and go through its 200 ms retry.
                if(startSyncTime < serverLastContactId) {
                    this.executor.submit(this);
                } else {
                    molo.favorite.FriendManager.setSyncEnabled(false);
                    OfflineService.getModel().handlerDispatcher.getSessionHelper().recordSyncTime();
                    if(serverLastContactId > 0) {
                        OfflineService.instance.getCoreService().notifyBackground();
                    }
                }
            }

            } finally {
            // Clearing the flag in finally keeps a failed page from locking out
            // ContactCheckMission and later pages.
            synchronized(this.syncState) {
                this.syncState.loadingRequests = false;
                Log.i("ContactSyncMission", "SyncContactMission unlock!");
            }
            }
        }

    }
}
