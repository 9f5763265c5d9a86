/*
 * Updates the counter under the introduction input after each edit. It shows the length over 100:
 * grey 0xFF767676 when non-empty, and the tv_errorOccur_red color when empty. For example, 37
 * characters show 37/100 in grey, and 0 shows 0/100 in red.
 */
package molo.setting;

import android.text.Editable;
import android.text.TextWatcher;

import molo.appr.R;

final class IntroductionTextWatcher implements TextWatcher {

    final EditSelfIntroductionActivity owner;

    IntroductionTextWatcher(EditSelfIntroductionActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {
        if (owner.nameInput.getText().length() > 0) {
            owner.nameLengthView.setTextColor(0xFF767676);
        } else {
            owner.nameLengthView.setTextColor(owner.getResources().getColor(R.color.tv_errorOccur_red));
        }
        owner.nameLengthView.setText(owner.nameInput.getText().length() + "/100");
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
