/*
 * Dismisses the edit-category screen's shared dialog and leaves the screen itself open.
 */
package molo.friendcategory;

import android.view.View;

final class EditCategoryDismissListener
        implements View.OnClickListener
{
    final EditFriendCategoryActivity activity;

    EditCategoryDismissListener(final EditFriendCategoryActivity activity0)
    {
        activity = activity0;
    }

    @Override
    public final void onClick(final View v)
    {
        activity.dialog.dismiss();
    }


}
