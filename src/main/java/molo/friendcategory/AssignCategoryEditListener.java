/*
 * Opens EditFriendCategoryActivity for the tapped row, passing the row's category id as the string
 * extra "cateID" with request code 2, so the result comes back to the assign activity. An id-0 row
 * sends "0".
 */
package molo.friendcategory;

import android.content.Intent;
import android.view.View;

final class AssignCategoryEditListener
        implements View.OnClickListener
{
    final AssignCategoryAdapter adapter;

    AssignCategoryEditListener(final AssignCategoryAdapter adapter0)
    {
        adapter = adapter0;
    }

    @Override
    public final void onClick(final View v)
    {
        final AssignCategoryViewHolder holder = (AssignCategoryViewHolder) v.getTag();
        final Intent intent = new Intent();
        intent.setClass(adapter.activity, EditFriendCategoryActivity.class);
        intent.putExtra("cateID", String.valueOf(holder.categoryId));
        adapter.activity.startActivityForResult(intent, 2);
    }


}
