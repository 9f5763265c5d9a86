/*
 * Toggles the single choice in the category picker: tapping an unselected row stores its id in
 * lastClassId and its label in title, and tapping the selected row clears lastClassId to 0. For
 * example, with lastClassId 5, tapping row 7 sets 7 and tapping row 5 sets 0.
 */
package molo.friendcategory;

import android.view.View;

final class AssignCategorySelectListener
        implements View.OnClickListener
{
    final AssignCategoryAdapter adapter;

    AssignCategorySelectListener(final AssignCategoryAdapter adapter0)
    {
        adapter = adapter0;
    }

    @Override
    public final void onClick(final View v)
    {
        final AssignCategoryViewHolder holder = (AssignCategoryViewHolder) v.getTag();
        if (adapter.activity.lastClassId != holder.categoryId)
        {
            adapter.activity.lastClassId = holder.categoryId;
            adapter.activity.title = holder.nameText.getText().toString();
        }
        else
        {
            adapter.activity.lastClassId = 0;
        }
        // Redraw so that getView checks every row against the new lastClassId.
        adapter.self.notifyDataSetChanged();
    }


}
