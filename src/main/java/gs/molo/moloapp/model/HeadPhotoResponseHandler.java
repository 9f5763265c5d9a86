/*
 * A channel listener for a head-photo request reply. It updates the stored head-photo time and
 * file, then saves the user info and the RESET_HEAD flag. Status callbacks and a failure result
 * both go to SelfManager.dropRequest.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class HeadPhotoResponseHandler extends ChannelListener {
    final SelfManager owner;

    HeadPhotoResponseHandler(SelfManager selfManager) {
        owner = selfManager;
    }

    @Override
    public final void onStatus(int i) {
        SelfManager.dropRequest(i);
    }

    @Override
    public final void onEvent(PacketBuffer buffer) {
        buffer.seek(3);
        // The result byte sits at offset 3 and is read unsigned. 0 is a failure, 1 is a success,
        // and any other value is ignored.
        switch (buffer.readByte() & 0xff) {
            case 0:
                SelfManager.dropRequest(0);
                break;
            case 1:
                buffer.readLong(); // skipped
                long headTime = buffer.readLong();
                // A non-zero time is applied only while resetHead is set, and the flag is cleared
                // here so that a repeated reply is not applied twice. A zero time clears the
                // stored head-photo time and file every time.
                if (headTime != 0L) {
                    if (owner.resetHead) {
                        owner.resetHead = false;
                        owner.getUserInfoModule().getInfo().setHeadCT(headTime);
                        System.out.println("收到伺服器通知大頭照設定成功了");
                        owner.updateHeadFile(1, owner.getUserInfoModule().getInfo().getMoloid(), headTime);
                    }
                } else {
                    owner.getUserInfoModule().getInfo().setHeadCT(0L);
                    System.out.println("我成功刪掉大頭照了");
                    owner.updateHeadFile(1, owner.getUserInfoModule().getInfo().getMoloid(), 0L);
                }
                // This runs on both branches, so the preference records the current resetHead
                // value even when nothing was applied.
                owner.saveUserInfo();
                AppUtils.putPreference(OfflineService.instance, "MoloApp", "RESET_HEAD", owner.resetHead, 0);
                break;
        }
    }
}
