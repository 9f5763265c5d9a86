/*
 * Updates the self-introduction length counter after each edit, showing the current length out of
 * 100.
 */
package molo.addfriend;

import android.text.Editable;
import android.text.TextWatcher;

final class IntroTextWatcher implements TextWatcher {


    final AddFriendBySelfIntroductionActivity activity;

    IntroTextWatcher(AddFriendBySelfIntroductionActivity addfriendbyselfintroductionactivity) {
        activity = addfriendbyselfintroductionactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // An empty intro gets one text color and any other length gets another. For example,
        // typing 5 characters shows 5/100 in the second color.
        if(activity.introInput.getText().length() <= 0)
            activity.nameLengthView.setTextColor(-1933277);
        else
            activity.nameLengthView.setTextColor(-9013642);
        // The count reads the field itself rather than the editable passed in. The /100 is display
        // only, and nothing here limits the input.
        activity.nameLengthView.setText((new StringBuilder()).append(activity.introInput.getText().length()).append("/100").toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
