/*
 * Toggles whether a member is selected when a list row is tapped. It reads the row's ViewHolder
 * from the tapped view's tag and looks up the user by the holder's id. It then adds that user to,
 * or removes it from, the activity's selectedFriends collection, redraws the row's background and
 * tick to match, and notifies the adapter's selection listener if one is set.
 */
package molo.choosemember;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

final class ItemClickListener
    implements android.view.View.OnClickListener
{

    final MemberChooseAdapter adapter;

    ItemClickListener(MemberChooseAdapter memberchooseadapter)
    {
        adapter = memberchooseadapter;
    }

    @Override
    public final void onClick(View paramView)
    {
        ViewHolder localViewHolder = (ViewHolder)paramView.getTag();
        OfflineService service = OfflineService.instance;
        // Long.valueOf throws NumberFormatException unless moloId is a decimal number; getView
        // fills it from getMoloid.
        MoloUser localFriendUser = OfflineService.getModel().friendManager.getPlayerByMoloId(Long.valueOf(localViewHolder.moloId).longValue());
        if (adapter.activity.selectedFriends.contains(localFriendUser))
        {
            localViewHolder.itemLayout.setBackgroundResource(R.drawable.content_back_light);
            // 4 is View.INVISIBLE and the 0 in the other branch is View.VISIBLE, the same states
            // getView draws for unselected and selected rows.
            localViewHolder.selectorImage.setVisibility(4);
            adapter.activity.selectedFriends.remove(localFriendUser);
            if (adapter.selectionListener != null)
                adapter.selectionListener.onSelectionChanged();
        } else
        {
            localViewHolder.itemLayout.setBackgroundResource(R.color.back_friend_choose_item);
            localViewHolder.selectorImage.setVisibility(0);
            adapter.activity.selectedFriends.add(localFriendUser);
            if (adapter.selectionListener != null)
                adapter.selectionListener.onSelectionChanged();
        }
    }
}
