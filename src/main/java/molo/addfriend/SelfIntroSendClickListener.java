/*
 * Sends the typed self-introduction. It shows loading, then posts message 10029 to the shared
 * model, carrying the activity's requestType, the target moloKey and the intro text.
 */
package molo.addfriend;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.notifier.FriendStatusHandler;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;

final class SelfIntroSendClickListener implements android.view.View.OnClickListener {

    final AddFriendBySelfIntroductionActivity activity;

    SelfIntroSendClickListener(AddFriendBySelfIntroductionActivity addfriendbyselfintroductionactivity) {
        super();
        activity = addfriendbyselfintroductionactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showLoading();
        FriendStatusHandler friendstatushandler = activity.introManager;
        int requestType = activity.requestType;
        String moloKey = activity.moloKey;
        // The intro is read at click time, and there is no length or empty check here.
        String message = activity.introInput.getText().toString();
        Message msg = MessageFactory.createMessage(10029, requestType, moloKey, message);
        OfflineService.model.postMessage(msg);
    }
}
