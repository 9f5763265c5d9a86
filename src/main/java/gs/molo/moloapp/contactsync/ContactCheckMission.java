/*
 * Reconciles the local contact table with the phone's address book, then hands off to the upload
 * step. run first claims the loadingRequests flag on the shared syncState, the same flag
 * ContactSyncMission uses, so the two never run at once. If the flag is taken, the mission sleeps
 * 200 ms and requeues itself. Local rows are keyed by "countryCode_phoneNumber" and compared with
 * the phone's contacts. Each changed contact is rewritten with state 1 (present) or 2 (removed)
 * and a fresh, increasing contact ID. The mission then commits, submits a ContactSyncMission when
 * any ID exists, and clears the flag.
 */
package gs.molo.moloapp.contactsync;

import android.util.Log;

import gs.molo.moloapp.database.BaseContact;
import gs.molo.moloapp.model.FriendManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.media2.MediaUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ContactCheckMission implements Runnable {
    private final String missionName;
    private final int batchSize;
    private final String lastContactIdKey;
    private final String syncTimeKey;
    private final String resyncVersionKey;
    private final int resyncVersionThreshold;
    private molo.favorite.FriendManager syncState;
    private ExecutorService executor;

    public ContactCheckMission(molo.favorite.FriendManager syncState, ExecutorService executor) {
        this.missionName = "ContactCheckMission";
        this.batchSize = 200;
        this.lastContactIdKey = "LAST_CONTACT_ID";
        this.syncTimeKey = "CONTACT_SYNC_TIME";
        this.resyncVersionKey = "CONTACT_RESYNC_VERSION";
        this.resyncVersionThreshold = 4;
        this.syncState = syncState;
        this.executor = executor;
    }

    @Override
    public final void run() {
        boolean contactsSyncing = false;
        FriendManager friendManager;
        synchronized (this.syncState) {
            // The check and the set happen inside one synchronized block, so two missions cannot
            // both see the flag clear and both proceed.
            if (this.syncState.loadingRequests) {
                contactsSyncing = true;
            } else {
                this.syncState.loadingRequests = true;
                Log.i("ContactCheckMission", "ContactCheckMission lock!");
            }
        }

        if (contactsSyncing) {
            try {
                Thread.sleep(200L);
            } catch (Exception ignored) {
            }

            // After the 200 ms pause the mission is requeued instead of waiting in place, so this
            // run ends and a later one tries the flag again.
            this.executor.submit(this);
        } else {
            try {
            // This is the highest contact ID the server has already accepted; removed rows below
            // it need no further upload.
            long serverLastContactId = molo.favorite.FriendManager.getServerContactId();
            ArrayList newContacts = new ArrayList();
            ArrayList outdatedContacts = new ArrayList();
            Object outdatedSyncTime = AppUtils.getPreference("CONTACT_RESYNC_VERSION", 0, Integer.class);
            // Below the threshold, every phone contact is treated as new, so that run re-inserts
            // the whole address book. Once the preference holds 4, which is saved after the scan,
            // only contacts missing locally or locally marked removed are queued.
            if ((Integer)outdatedSyncTime >= this.resyncVersionThreshold) {
                contactsSyncing = true;
            } else {
                contactsSyncing = false;
            }

            List contactList = OfflineService.getModel().friendManager.host.database.getAllContactList();
            HashMap contactMap = new HashMap();

            for(int phoneContacts = 0; phoneContacts < contactList.size(); ++phoneContacts) {
                BaseContact jsonException = (BaseContact)contactList.get(phoneContacts);
                // A removed row whose ID is below the server mark has already been uploaded. It is
                // dropped from the database and left out of contactMap, so if the phone still has
                // that number it is later added as a brand-new contact.
                if (jsonException.getState() == 2 && jsonException.getContactID() < serverLastContactId) {
                    friendManager = OfflineService.instance.getModel().friendManager;
                    friendManager.deleteContact(jsonException.getCountryCode(), jsonException.getPhoneNumber());
                } else {
                    String joinedJsonObject = String.format("%d_%d", jsonException.getCountryCode(), jsonException.getPhoneNumber());
                    if (!contactMap.containsKey(joinedJsonObject)) {
                        contactMap.put(joinedJsonObject, jsonException);
                    }
                }
            }

            HashMap phoneContactMap = new HashMap();
            JSONArray phoneContactArray = MediaUtils.getPhoneContacts(OfflineService.instance);
            int outputStream = 0;

            String jsonObject;
            while(true) {
                // This is the exit branch of the scan. It runs once the index passes the last
                // phone entry, applies all changes, and leaves the loop through the break inside
                // the unlock block.
                if (outputStream >= phoneContactArray.length()) {
                    AppUtils.savePreference("CONTACT_RESYNC_VERSION", this.resyncVersionThreshold, Integer.class);
                    Iterator out = contactList.iterator();

                    while(out.hasNext()) {
                        BaseContact jsonMap = (BaseContact)out.next();
                        String output = String.format("%d_%d", jsonMap.getCountryCode(), jsonMap.getPhoneNumber());
                        // A number marked present locally but no longer in the phone list has been
                        // removed from the address book.
                        if (!phoneContactMap.containsKey(output) && jsonMap.getState() == 1) {
                            outdatedContacts.add(jsonMap);
                        }
                    }

                    // New IDs continue from the largest local ID, or from the server mark when the
                    // table has none. For example, last ID 120 with two removals and one addition
                    // gives 121 and 122 to the removals and 123 to the addition.
                    long nextContactId = OfflineService.instance.getModel().friendManager.getLastContactId();
                    if (nextContactId == 0L) {
                        nextContactId = serverLastContactId;
                    }

                    Iterator contactIterator = outdatedContacts.iterator();

                    while(contactIterator.hasNext()) {
                        BaseContact removedContact = (BaseContact)contactIterator.next();
                        friendManager = OfflineService.instance.getModel().friendManager;
                        // Deleting before inserting replaces the existing row for that number
                        // instead of adding a second one.
                        friendManager.deleteContact(removedContact.getCountryCode(), removedContact.getPhoneNumber());
                        ++nextContactId;
                        removedContact.setState((byte)2);
                        removedContact.setContactID(nextContactId);
                        friendManager = OfflineService.instance.getModel().friendManager;
                        friendManager.insertContact(new BaseContact[]{removedContact});
                    }

                    contactIterator = newContacts.iterator();

                    while(contactIterator.hasNext()) {
                        BaseContact addedContact = (BaseContact)contactIterator.next();
                        friendManager = OfflineService.instance.getModel().friendManager;
                        friendManager.deleteContact(addedContact.getCountryCode(), addedContact.getPhoneNumber());
                        ++nextContactId;
                        addedContact.setState((byte)1);
                        addedContact.setContactID(nextContactId);
                        friendManager = OfflineService.getModel().friendManager;
                        // The friend flag is taken from the friend table, so the rewritten row
                        // keeps it.
                        if (friendManager.host.database.getMyFriendContact(addedContact.getCountryCode(), addedContact.getPhoneNumber()) != null) {
                            addedContact.setIsFriend(true);
                        }

                        friendManager = OfflineService.instance.getModel().friendManager;
                        friendManager.insertContact(new BaseContact[]{addedContact});
                    }

                    OfflineService.instance.getModel().friendManager.commit();
                    OfflineService.instance.getCoreService().notifyForeground();
                    // nextContactId is still 0 only when neither the local table nor the server
                    // had an ID and nothing changed, so there is nothing to upload.
                    if (nextContactId > 0L) {
                        // This is submitted while the flag is still held, so the sync mission goes
                        // through its 200 ms retry until the unlock below.
                        this.executor.submit(new ContactSyncMission(this.syncState, this.executor));
                    } else {
                        OfflineService.instance.getCoreService().notifyBackground();
                    }

                    synchronized (this.syncState) {
                        this.syncState.loadingRequests = false;
                        Log.i("ContactCheckMission", "ContactCheckMission unlock!");
                        break;
                    }
                }

                // A malformed entry, such as one missing cc, tel or name, throws inside this try
                // and is skipped; the index still advances.
                try {
                    JSONObject e = phoneContactArray.getJSONObject(outputStream);
                    int countryCode = e.getInt("cc");
                    long phoneNumber = e.getLong("tel");
                    String name = e.getString("name");
                    jsonObject = String.format("%d_%d", countryCode, phoneNumber);
                    // The first phone entry for a number wins; later duplicates in the phone list
                    // are ignored.
                    if (!phoneContactMap.containsKey(jsonObject)) {
                        BaseContact contact = new BaseContact();
                        contact.setCountryCode(countryCode);
                        contact.setPhoneNumber(phoneNumber);
                        contact.setName(name);
                        phoneContactMap.put(jsonObject, contact);
                        if (contactsSyncing && contactMap.containsKey(jsonObject)) {
                            BaseContact local = (BaseContact)contactMap.get(jsonObject);
                            // In resync mode a number already present locally is queued only if it
                            // was marked removed. The local row is reused, so it gets a new ID and
                            // state 1.
                            if (local.getState() == 2) {
                                newContacts.add(local);
                            }
                        } else {
                            newContacts.add(contact);
                        }
                    }
                } catch (Exception ignored) {
                }

                ++outputStream;
            }
            } catch (RuntimeException e) {
                synchronized (this.syncState) {
                    this.syncState.loadingRequests = false;
                    Log.i("ContactCheckMission", "ContactCheckMission unlock!");
                }
                throw e;
            }
        }

    }
}
