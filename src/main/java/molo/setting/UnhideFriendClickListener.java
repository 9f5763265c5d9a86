/*
 * Handles the unhide button of a hidden-friend row by parsing the id text from the button tag.
 * With network it posts message code 10010, carrying a one-element list of that id, then shows
 * loading. Without network it shows a toast.
 */
package molo.setting;

import android.os.Message;
import android.view.View;

import java.util.Arrays;

import gs.molo.moloapp.notifier.FriendGroupHandler;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

final class UnhideFriendClickListener implements View.OnClickListener {

    final HiddenFriendAdapter owner;

    UnhideFriendClickListener(HiddenFriendAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        final String str = (String) arg0.getTag();
        // Parsing happens before the network check, so a null or non-numeric tag throws
        // NumberFormatException even when offline.
        final long moloId = Long.valueOf(str);

        final SettingsHiddenFriendActivity activity = owner.owner;
        if (!AppUtils.isNetworkAvailable(activity.owner)) {
            activity.showToast(R.string.hint_NoInterNet);
        } else {
            FriendGroupHandler presenter = activity.presenter;
            Message message = MessageFactory.createMessage(10010, Arrays.asList(moloId));
            OfflineService.model.postMessage(message);
            activity.showLoading();
        }
    }
}
