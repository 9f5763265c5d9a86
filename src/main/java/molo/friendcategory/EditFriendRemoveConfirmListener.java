/*
 * Carries out a confirmed removal of one member on the edit screen.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.notifier.FriendCategoryService;

final class EditFriendRemoveConfirmListener
        implements View.OnClickListener
{
    final EditFriendRemoveClickListener removeListener;

    final EditFriendListViewHolder holder;
    EditFriendRemoveConfirmListener(final EditFriendRemoveClickListener removeListener0, final EditFriendListViewHolder holder0)
    {
        removeListener = removeListener0;
        holder = holder0;
    }

    @Override
    public final void onClick(final View v)
    {
        // The friend is taken out of selectedItems only, so items still holds it and the save
        // comparison picks it up; sendLoginUser runs only if the friend was still listed.
        if (removeListener.adapter.selectedItems.contains(holder.friend))
        {
            removeListener.adapter.selectedItems.remove(holder.friend);
            final FriendCategoryService friendCategoryService = removeListener.adapter.activity.friendCategoryService;
            FriendCategoryService.sendLoginUser(holder.friend);
        }
        // The redraw, the dismiss and the changed flag all happen even if the friend was already
        // gone.
        removeListener.adapter.self.notifyDataSetChanged();
        removeListener.adapter.activity.dialog.dismiss();
        removeListener.adapter.changed = true;
    }
}
