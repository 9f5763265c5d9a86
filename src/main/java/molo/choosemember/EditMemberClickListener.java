/*
 * Handles the edit screen's cancel-search, block and hide buttons. Block and hide first check the
 * network and stop with a toast if it is unavailable. Otherwise they post a message carrying the
 * selected friends' ids, record the action in pendingAction for onOpen's toast, and show loading.
 */
package molo.choosemember;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.notifier.FriendSearchHandler;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.List;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

final class EditMemberClickListener implements View.OnClickListener {
    final EditMemberActivity activity;

    EditMemberClickListener(EditMemberActivity self) {
        activity = self;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_CancelEditSearch:
                // Empty text makes EditMemberTextWatcher leave search mode.
                activity.searchEdit.setText("");
                break;
            case R.id.btn_Lock: {
                boolean connectInternet = AppUtils.isNetworkAvailable(activity.self);
                if (!connectInternet) {
                    activity.showToast(R.string.hint_NoInterNet);
                    return;
                }
                // Block sends molo keys under message 10003, while hide below sends molo ids under
                // message 10004.
                List moloIds = new ArrayList();
                for (Object o : activity.selectedFriends) {
                    moloIds.add(((MoloUser) o).getMoloKey());
                }
                FriendSearchHandler friendService = activity.friendService;
                Message msg = MessageFactory.createMessage(10003, moloIds);
                OfflineService.model.postMessage(msg);
                // A value of 2 selects the block success toast in onOpen.
                activity.pendingAction = 2;
                activity.showLoading();
                break;
            }
            case R.id.btn_Hide: {
                boolean connectInternet = AppUtils.isNetworkAvailable(activity.self);
                if (!connectInternet) {
                    activity.showToast(R.string.hint_NoInterNet);
                    return;
                }
                List ids = new ArrayList();
                for (Object o : activity.selectedFriends) {
                    ids.add(((MoloUser) o).getMoloid());
                }
                FriendSearchHandler friendService = activity.friendService;
                Message msg = MessageFactory.createMessage(10004, ids);
                OfflineService.model.postMessage(msg);
                activity.pendingAction = 1;
                activity.showLoading();
                break;
            }
        }
    }
}
