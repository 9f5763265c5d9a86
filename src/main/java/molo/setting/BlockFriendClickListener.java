/*
 * Checks for a network first: without one it shows the no-internet toast on the owning activity.
 * With one it shows loading and posts message code 10009, carrying a one-element list of the row's
 * id, to OfflineService.model.
 */
package molo.setting;

import android.os.Message;
import android.view.View;

import java.util.Arrays;

import gs.molo.moloapp.notifier.FriendListHandler;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

/**
 * Click handler for a row's unblock button; the button's tag carries the target user's moloKey,
 * read back as a string.
 */
final class BlockFriendClickListener implements View.OnClickListener {

    final BlockFriendAdapter owner;

    BlockFriendClickListener(BlockFriendAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        // String.valueOf turns a null tag into the text "null" instead of throwing.
        final String moloId = String.valueOf(arg0.getTag());

        final SettingsBlockFriendActivity ownerActivity = owner.activity;
        if (!AppUtils.isNetworkAvailable(ownerActivity.activity)) {
            ownerActivity.showToast(R.string.hint_NoInterNet);
        } else {
            ownerActivity.showLoading();
            FriendListHandler presenter = ownerActivity.presenter;
            Message message = MessageFactory.createMessage(10009, Arrays.asList(moloId));
            OfflineService.model.postMessage(message);
        }
    }
}
