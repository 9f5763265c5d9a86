/*
 * Click handler that opens FriendCategorySettingActivity with request code 6.
 */
package molo.main;

import android.content.Intent;
import android.view.View;

import molo.friendcategory.FriendCategorySettingActivity;

final class FriendCategoryClickListener 
implements View.OnClickListener 
{
    final MainActivity activity;

    FriendCategoryClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent=new Intent();
        intent.setClass(activity.activity, FriendCategorySettingActivity.class);
        // Request code 6 is the code the result is tagged with; this differs from result code 6,
        // which baseFragmentActivity treats as "finish".
        activity.activity.startActivityForResult(intent, 6);
    }
}
