/*
 * Saves the edit-category screen by comparing the member list loaded into EditFriendListAdapter
 * with the list still shown. It then sends the name and the two difference lists through
 * FriendCategoryService, unless the number of changes is over the limit.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.notifier.FriendCategoryService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;
import molo.ser.model.MoloUser;

final class EditCategorySaveListener
        implements View.OnClickListener
{
    final EditFriendCategoryActivity activity;

    EditCategorySaveListener(final EditFriendCategoryActivity activity0)
    {
        activity = activity0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(final View v)
    {
        // Only a zero-length name is rejected here, so unlike the create screen, a name made only
        // of spaces passes.
        if (activity.nameInput.getText().length() == 0)
        {
            activity.errorView = new AlertDialogPanel(activity.activity, activity.activity);
            activity.errorView.setMessage(activity.getString(R.string.input_Friend_Category_Name));
            activity.dialog.setContentView(activity.errorView.getPanel());
            activity.dialog.setCancelable(false);
            activity.dialog.show();
        }
        else
        {
            activity.showLoading();
            final List add = new ArrayList();
            final List remove = new ArrayList();
            final List items = activity.memberAdapter.getItems();
            final List selectedItems = activity.memberAdapter.getSelectedItems();
            // items is the list given to setItems, and selectedItems is what the screen still
            // shows after removals; members in items that are gone from selectedItems are gathered
            // into add.
            Iterator itemIterator = items.iterator();
            do
            {
                if (!itemIterator.hasNext())
                {
                    break;
                }
                final MoloUser item = (MoloUser) itemIterator.next();
                if (!selectedItems.contains(item))
                {
                    add.add(item);
                }
            } while (true);
            // Members shown in selectedItems but absent from items are gathered into remove.
            final Iterator selectedIterator = selectedItems.iterator();
            do
            {
                if (!selectedIterator.hasNext())
                {
                    break;
                }
                final MoloUser item = (MoloUser) selectedIterator.next();
                if (!items.contains(item))
                {
                    remove.add(item);
                }
            } while (true);
            // More than 100 changes in one save shows an error panel and sends nothing: 60 dropped
            // plus 41 new makes 101 and is refused, while exactly 100 is sent.
            if (remove.size() + add.size() > 100)
            {
                activity.errorView = new AlertDialogPanel(activity.activity, activity.activity);
                activity.errorView.setMessage(activity.getString(R.string.operating_Count_Limit));
                activity.dialog.setContentView(activity.errorView.getPanel());
                activity.dialog.setCancelable(false);
                activity.dialog.show();
            }
            else
            {
                // The call receives remove as its third argument and add as its fourth.
                final FriendCategoryService friendCategoryService = activity.friendCategoryService;
                FriendCategoryService.sendLoginDetails(activity.categoryId.intValue(), activity.nameInput.getText()
                        .toString(), remove, add);
            }
        }
    }


}
