/*
 * Cancel action of the remove-friend confirmation: it dismisses the create screen's shared dialog
 * and leaves the list untouched.
 */
package molo.friendcategory;

import android.view.View;

final class FriendRemoveCancelListener
        implements View.OnClickListener
{
    final FriendRemoveClickListener removeListener;

    FriendRemoveCancelListener(final FriendRemoveClickListener removeListener0)
    {
        removeListener = removeListener0;
    }

    @Override
    public final void onClick(final View v)
    {
        removeListener.adapter.activity.dialog.dismiss();
    }

}
