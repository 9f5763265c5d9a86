/*
 * Carries out a confirmed removal of one friend from the create screen's list.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.notifier.FriendCategoryService;

final class FriendRemoveConfirmListener
        implements View.OnClickListener
{
    final FriendRemoveClickListener removeListener;

    final FriendListViewHolder holder;

    FriendRemoveConfirmListener(final FriendRemoveClickListener removeListener0, final FriendListViewHolder holder0)
    {
        removeListener = removeListener0;
        holder = holder0;
    }

    @Override
    public final void onClick(final View v)
    {
        // The friend leaves the displayed list itself, which is also the list getItems returns for
        // saving; sendLoginUser runs only if the friend was still there.
        if (removeListener.adapter.items.contains(holder.friend))
        {
            removeListener.adapter.items.remove(holder.friend);
            final FriendCategoryService friendCategoryService = removeListener.adapter.activity.friendCategoryService;
            FriendCategoryService.sendLoginUser(holder.friend);

        }
        // The redraw and the dismiss happen even if the friend was already gone.
        removeListener.adapter.self.notifyDataSetChanged();
        removeListener.adapter.activity.dialog.dismiss();
    }
}
