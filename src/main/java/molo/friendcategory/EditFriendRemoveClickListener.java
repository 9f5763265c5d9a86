/*
 * Asks for confirmation before a member is removed from the category being edited, by placing a
 * ConfirmPopup in the edit screen's shared, non-cancelable dialog.
 */
package molo.friendcategory;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.ConfirmPopup;

final class EditFriendRemoveClickListener
        implements View.OnClickListener
{
    final EditFriendListAdapter adapter;

    EditFriendRemoveClickListener(final EditFriendListAdapter adapter0)
    {
        adapter = adapter0;
    }

    @Override
    public final void onClick(final View v)
    {
        // The holder comes from the button's tag and is handed to the confirm listener, which
        // removes holder.friend on OK.
        final EditFriendListViewHolder holder = (EditFriendListViewHolder) v.getTag();
        adapter.activity.confirmDialog = new ConfirmPopup(adapter.activity, OfflineService.instance
                .getString(R.string.cancel), new EditFriendRemoveCancelListener(this), OfflineService.instance
                .getString(R.string.OK), new EditFriendRemoveConfirmListener(this, holder));
        // The prompt names the member with the text currently shown in the row's nickname field.
        adapter.activity.confirmDialog.setMessage(
                String.format(OfflineService.instance.getString(R.string.ask_Remove_Friend_In_Category),
                        new Object[]{holder.nicknameText.getText()}));
        adapter.activity.dialog.setContentView(adapter.activity.confirmDialog.getPanel());
        // Because the dialog is not cancelable, it closes only through Cancel or OK.
        adapter.activity.dialog.setCancelable(false);
        adapter.activity.dialog.show();
    }

}
