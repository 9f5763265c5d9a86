/*
 * Keeps the user-ID search box in step with its text. An empty field hides the clear control and
 * the player and status areas. Any text shows the clear control.
 */
package molo.addfriend;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import molo.appr.R;

final class UserIdTextWatcher implements TextWatcher {


    final AddFriendByUserIdActivity activity;

    UserIdTextWatcher(AddFriendByUserIdActivity addfriendbyuseridactivity) {
        activity = addfriendbyuseridactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Emptying the field also hides the previous search result, whether the user deletes the
        // text or ClearInputClickListener clears it.
        if(activity.searchInput.getText().length() <= 0) {
            activity.clearLayout.setVisibility(View.GONE);
            // The clear icon is made INVISIBLE and keeps its space, while its layout is GONE.
            activity.clearIcon.setVisibility(View.INVISIBLE);
            activity.idInputLayout.setBackgroundResource(R.drawable.et_public_search_gray);
            activity.playerLayout.setVisibility(View.INVISIBLE);
            activity.statusLayout.setVisibility(View.INVISIBLE);
        } else {
            activity.clearLayout.setVisibility(View.VISIBLE);
            activity.clearIcon.setVisibility(View.VISIBLE);
        }
        // The gray background is set after both branches, so every edit leaves the input gray.
        activity.idInputLayout.setBackgroundResource(R.drawable.et_public_search_gray);
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
