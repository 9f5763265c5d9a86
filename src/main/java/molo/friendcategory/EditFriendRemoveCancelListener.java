/*
 * Cancel action of the remove-member confirmation: it dismisses the edit screen's shared dialog
 * and leaves the member lists untouched.
 */
package molo.friendcategory;

import android.view.View;

final class EditFriendRemoveCancelListener
        implements View.OnClickListener
{
    final EditFriendRemoveClickListener removeListener;

    EditFriendRemoveCancelListener(final EditFriendRemoveClickListener removeListener0)
    {
        removeListener = removeListener0;
    }

    @Override
    public final void onClick(final View v)
    {
        removeListener.adapter.activity.dialog.dismiss();
    }


}
