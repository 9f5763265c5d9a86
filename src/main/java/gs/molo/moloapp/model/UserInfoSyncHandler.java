/*
 * A channel listener that applies a user-info reply to the local profile and then releases a
 * waiting task. A flag byte says which optional fields follow. Fields are read in bit order from 0
 * to 7, so the bits decide both what is updated and where each later field starts. Both a status
 * callback and every event end in callback.signalWaiters, so the waiter is released on failure as
 * well as on success.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.task.WaitNotifyBase;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class UserInfoSyncHandler extends ChannelListener {
    final SelfManager owner;
    final WaitNotifyBase callback;

    UserInfoSyncHandler(SelfManager selfManager, WaitNotifyBase waiter) {
        owner = selfManager;
        callback = waiter;
    }

    @Override
    public final void onStatus(int i) {
        callback.signalWaiters();
    }

    @Override
    public final void onEvent(PacketBuffer buffer) {
        // The result byte sits at offset 2. Only a result of 1 is parsed, but the waiter is
        // signalled for every result.
        buffer.seek(2);
        switch (buffer.readByte()) {
            case 1:
                buffer.readLong(); // skipped
                // Example: flags 0b00000101 means a nickname string follows, then a head-photo
                // time long. Bits that are clear consume no bytes.
                byte flags = buffer.readByte();
                // bit 0: nickname
                String nickName;
                if (AppUtils.isBitSet(flags, 0)) {
                    nickName = buffer.readString();
                    // Profile writes are made while holding the info object's lock. The
                    // friend-list copy is updated after the lock is released.
                    synchronized (owner.getUserInfoModule().getInfo()) {
                        owner.getUserInfoModule().setName(nickName);
                    }
                    owner.host.friendManager.setPlayerName(owner.getUserInfoModule().getMoloId(), nickName);
                }
                // bit 1: notice
                String notice;
                if (AppUtils.isBitSet(flags, 1)) {
                    notice = buffer.readString();
                    synchronized (owner.getUserInfoModule().getInfo()) {
                        owner.getUserInfoModule().setStatus(notice);
                    }
                    owner.host.friendManager.setPlayerStatus(owner.getUserInfoModule().getMoloId(), notice);
                }
                // bit 2: head photo
                if (AppUtils.isBitSet(flags, 2)) {
                    long headTime = buffer.readLong();
                    boolean accept = false;

                    // A time of 0 is always accepted. Otherwise only a time newer than the stored
                    // one is accepted: with 100 stored, a received 90 is ignored, though its long
                    // has already been consumed.
                    if (headTime == 0L) {
                        accept = true;
                    } else if (headTime > owner.getUserInfoModule().getHeadCT()) {
                        accept = true;
                    }

                    if (accept) {
                        owner.getUserInfoModule().setHeadCT(headTime);

                        owner.updateHeadFile(0, owner.getUserInfoModule().getMoloId(), headTime);
                        owner.saveUserInfo();
                    }
                }
                // bit 3: signature
                if (AppUtils.isBitSet(flags, 3)) {
                    String signature = buffer.readString();
                    long signCT = buffer.readLong();
                    // The signature time only ever moves forward, but the signature text is set
                    // whether or not the received time is newer.
                    if (owner.getUserInfoModule().getSignatureTime() < signCT) {
                        owner.getUserInfoModule().setSignatureTime(signCT);
                    }
                    owner.getUserInfoModule().setIntro(signature);
                }
                // bit 4: push broadcast
                if (AppUtils.isBitSet(flags, 4)) {
                    String pushBroadcast = buffer.readString();
                    owner.getUserInfoModule().setPushBroadcast(pushBroadcast);
                }
                // bit 5: secret
                if (AppUtils.isBitSet(flags, 5)) {
                    String secret = buffer.readString();
                    synchronized (owner.getUserInfoModule().getInfo()) {
                        owner.getUserInfoModule().setPublicId(secret);
                    }
                    // The same value is stored as the public id and also passed to updateSecretKey
                    // with 0.
                    owner.updateSecretKey(0, secret);
                }
                // bit 6: email
                if (AppUtils.isBitSet(flags, 6)) {
                    String account = buffer.readString();
                    synchronized (owner.getUserInfoModule().getInfo()) {
                        owner.getUserInfoModule().getInfo().email = account;
                    }
                }
                // bit 7: Settings
                if (AppUtils.isBitSet(flags, 7)) {
                    int settingFriendlyOnly = buffer.readByte();
                    String settingRing = buffer.readString();
                    long settingPause = buffer.readLong();
                    // publishSyncStatus runs right after the first preference is saved.
                    // reloadSettings runs last, once all four preferences are written.
                    AppUtils.savePreference("SETTINGGROUP_FRIEND", settingFriendlyOnly, Integer.class);
                    owner.host.handlerDispatcher.sessionHelper.publishSyncStatus();
                    AppUtils.savePreference("SETTINGGROUP_REMIND", settingFriendlyOnly, Integer.class);
                    AppUtils.savePreference("SETTINGGROUP_RING", settingRing, String.class);
                    AppUtils.savePreference("SETTINGGROUP_PAUSE", settingPause, Long.class);
                    OfflineService.model.handlerDispatcher.groupHelper.reloadSettings();
                }
                break;
        }
        // This line is reached for every result byte, not only for 1.
        callback.signalWaiters();
    }
}
