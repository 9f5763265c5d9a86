/*
 * Dismisses the shared dialog and then finishes the edit-category screen, so the dialog does not
 * outlive its activity.
 */
package molo.friendcategory;

import android.view.View;

final class EditCategoryDismissAndFinishListener
        implements View.OnClickListener
{
    final EditFriendCategoryActivity activity;

    EditCategoryDismissAndFinishListener(final EditFriendCategoryActivity activity0)
    {
        activity = activity0;
    }

    @Override
    public final void onClick(final View v)
    {
        activity.dialog.dismiss();
        activity.activity.finish();
    }


}
