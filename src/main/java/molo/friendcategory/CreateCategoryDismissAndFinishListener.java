/*
 * Dismisses the shared dialog and then finishes the create-category screen, so the dialog does not
 * outlive its activity.
 */
package molo.friendcategory;

import android.view.View;

final class CreateCategoryDismissAndFinishListener
        implements View.OnClickListener
{
    final CreateFriendCategoryActivity activity;

    CreateCategoryDismissAndFinishListener(final CreateFriendCategoryActivity activity0)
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
