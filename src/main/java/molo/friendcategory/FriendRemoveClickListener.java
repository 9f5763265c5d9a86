/*
 * Asks for confirmation before a friend is removed from the new category's list, by placing a
 * ConfirmPopup in the create screen's shared dialog.
 */
package molo.friendcategory;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.ConfirmPopup;

final class FriendRemoveClickListener
        implements View.OnClickListener
{
    final FriendListAdapter adapter;

    FriendRemoveClickListener(final FriendListAdapter adapter0)
    {
        adapter = adapter0;
    }

    @Override
    public final void onClick(final View v)
    {
        // The holder comes from the button's tag and is handed to the confirm listener, which
        // removes holder.friend on OK.
        final FriendListViewHolder holder = (FriendListViewHolder) v.getTag();
        adapter.activity.confirmDialog = new ConfirmPopup(adapter.activity, OfflineService.instance
                .getString(R.string.cancel), new FriendRemoveCancelListener(this), OfflineService.instance
                .getString(R.string.OK), new FriendRemoveConfirmListener(this, holder));
        // The prompt uses the bound friend's show name, the same value getView put in the nickname
        // field.
        adapter.activity.confirmDialog.setMessage(
                String.format(OfflineService.instance.getString(R.string.ask_Remove_Friend_In_Category),
                        new Object[]{holder.friend.getShowName()}));
        adapter.activity.dialog.setContentView(adapter.activity.confirmDialog.getPanel());
        // Because the dialog is not cancelable, it closes only through Cancel or OK.
        adapter.activity.dialog.setCancelable(false);
        adapter.activity.dialog.show();
    }

}
