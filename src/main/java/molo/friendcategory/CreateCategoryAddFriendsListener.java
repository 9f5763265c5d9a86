/*
 * Opens FriendClassifyActivity from the create-category screen with request code 1, so its result
 * is delivered to that screen's onActivityResult.
 */
package molo.friendcategory;

import android.content.Intent;
import android.view.View;

final class CreateCategoryAddFriendsListener
        implements View.OnClickListener
{
    final CreateFriendCategoryActivity activity;

    CreateCategoryAddFriendsListener(final CreateFriendCategoryActivity activity0)
    {
        activity = activity0;
    }

    @Override
    public final void onClick(final View v)
    {
        final Intent intent = new Intent();
        intent.setClass(activity.activity, FriendClassifyActivity.class);
        activity.activity.startActivityForResult(intent, 1);
    }


}
