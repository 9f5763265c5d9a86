/*
 * Empties the user-ID search field when its clear control is tapped. UserIdTextWatcher then reacts
 * to the empty text.
 */
package molo.addfriend;

import android.view.View;

final class ClearInputClickListener implements android.view.View.OnClickListener {

    final AddFriendByUserIdActivity activity;

    ClearInputClickListener(AddFriendByUserIdActivity addfriendbyuseridactivity) {
        super();
        activity = addfriendbyuseridactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchInput.setText("");
    }
}
