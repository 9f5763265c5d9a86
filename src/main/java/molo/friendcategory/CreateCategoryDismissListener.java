/*
 * Dismisses the create-category screen's shared dialog and leaves the screen itself open.
 */
package molo.friendcategory;

import android.view.View;

final class CreateCategoryDismissListener implements View.OnClickListener
{
    final CreateFriendCategoryActivity activity;

    CreateCategoryDismissListener(final CreateFriendCategoryActivity activity0)
    {
        activity = activity0;
    }

    @Override
    public final void onClick(final View v)
    {
        activity.dialog.dismiss();
    }

}
