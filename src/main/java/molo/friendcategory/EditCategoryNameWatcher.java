/*
 * Keeps the name-length counter on the edit screen in step with the name field after every change.
 */
package molo.friendcategory;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;

import molo.appr.R;

final class EditCategoryNameWatcher
        implements TextWatcher
{
    final EditFriendCategoryActivity activity;

    EditCategoryNameWatcher(final EditFriendCategoryActivity activity0)
    {
        activity = activity0;
    }

    @Override
    public final void afterTextChanged(final Editable editable)
    {
        final Resources resources = activity.activity.getResources();
        // An empty name turns the counter the red colour from resources; any other length uses a
        // fixed ARGB colour.
        if (activity.nameInput.getText().length() <= 0)
        {
            activity.nameLengthView.setTextColor(resources.getColor(R.color.btn_text_red));
        }
        else
        {
            activity.nameLengthView.setTextColor(0xff767676);
        }
        // The counter shows the current length over 20, so typing "abc" gives "3/20"; the watcher
        // only shows the limit and does not cut the text.
        activity.nameLengthView.setText((new StringBuilder()).append(activity.nameInput.getText().length())
                .append("/20").toString());
    }

    /**
     * Only afterTextChanged reacts; this callback and onTextChanged are empty.
     */
    @Override
    public final void beforeTextChanged(final CharSequence cs, final int i, final int j, final int k)
    {
    }

    @Override
    public final void onTextChanged(final CharSequence cs, final int i, final int j, final int k)
    {
    }


}
