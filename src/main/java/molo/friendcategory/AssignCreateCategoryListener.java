/*
 * Starts CreateFriendCategoryActivity with request code 1, passing mode 1 and the activity's
 * moloId in a Bundle.
 */
package molo.friendcategory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class AssignCreateCategoryListener
        implements View.OnClickListener
{
    final FriendCategoryAssignActivity activity;

    AssignCreateCategoryListener(final FriendCategoryAssignActivity activity0)
    {
        activity = activity0;
    }

    @Override
    public final void onClick(final View v)
    {
        final Intent intent = new Intent();
        intent.setClass(activity.activity, CreateFriendCategoryActivity.class);
        final Bundle data = new Bundle();
        // Mode 1 is the value FriendListAdapter checks before hiding the remove button of the
        // friend whose id equals moloId.
        data.putInt("mode", 1);
        data.putLong("moloid", activity.moloId);
        intent.putExtras(data);
        activity.activity.startActivityForResult(intent, 1);
    }


}
