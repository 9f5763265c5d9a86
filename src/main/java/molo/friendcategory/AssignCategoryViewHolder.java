/*
 * Caches one category row's views and its category id, which the select and edit listeners read
 * back from the row's tag.
 */
package molo.friendcategory;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AssignCategoryViewHolder
{
    final AssignCategoryAdapter adapter;

    public TextView nameText;
    public int categoryId;

    public ImageView checkIcon;
    LinearLayout container;

    public AssignCategoryViewHolder(final AssignCategoryAdapter adapter0)
    {
        adapter = adapter0;
    }
}
