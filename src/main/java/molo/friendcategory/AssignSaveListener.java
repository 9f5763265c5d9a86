/*
 * Saves the picker's result by comparing the original category classId with the picked lastClassId
 * and sending one change through FriendCategoryService.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.notifier.FriendCategoryService;

import java.util.ArrayList;
import java.util.List;

final class AssignSaveListener
        implements View.OnClickListener
{
    final FriendCategoryAssignActivity activity;

    AssignSaveListener(final FriendCategoryAssignActivity activity0)
    {
        activity = activity0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(final View v)
    {
        // If the choice is unchanged, nothing is sent, and the screen finishes with result code 3.
        if (activity.classId != activity.lastClassId)
        {
            activity.showLoading();
            final List add = new ArrayList();
            final List remove = new ArrayList();
            // lastClassId 0 means the choice was cleared, so friendCategory goes in the remove
            // list for the original category named by subtitle (classId 4 gives a removal from 4).
            // Otherwise it goes in the add list for the picked category named by title
            // (lastClassId 9 gives an addition to 9).
            if (activity.lastClassId == 0)
            {
                remove.add(activity.friendCategory);
                final FriendCategoryService friendCategoryService = activity.friendCategoryService;
                FriendCategoryService.sendLoginDetails(activity.classId, activity.subtitle, add, remove);
            }
            else
            {
                add.add(activity.friendCategory);
                final FriendCategoryService friendCategoryService = activity.friendCategoryService;
                FriendCategoryService.sendLoginDetails(activity.lastClassId, activity.title, add, remove);
            }
        }
        else
        {
            activity.activity.setResult(3);
            activity.activity.finish();
        }
    }


}
