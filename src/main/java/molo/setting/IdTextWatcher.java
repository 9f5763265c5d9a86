/*
 * Keeps the public-ID form in step with its input after every edit: the length counter, its color,
 * the submit button and the clear control all follow whether the field is empty.
 */
package molo.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import molo.appr.R;

final class IdTextWatcher implements TextWatcher {

    final SettingsProfileIDActivity activity;

    IdTextWatcher(SettingsProfileIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty input disables submit and hides the clear control's parent container; any text
        // enables both again.
        if (activity.idInput.getText().length() <= 0) {
            activity.nameLengthText.setTextColor(0xFFE28023);
            activity.submitButton.setEnabled(false);
            ((View) activity.clearImage.getParent()).setVisibility(View.GONE);
        } else {
            activity.nameLengthText.setTextColor(0xFF767676);
            activity.submitButton.setEnabled(true);
            ((View) activity.clearImage.getParent()).setVisibility(View.VISIBLE);
        }
        // Shows the count against 20; for example, typing "abc" gives "3/20".
        activity.nameLengthText.setText(activity.idInput.getText().length() + "/20");
        // Once the text differs from currentId, the panel background is reset and the status
        // hidden, since that status no longer refers to the typed value.
        if (!activity.currentId.equals(activity.idInput.getText().toString())) {
            activity.idInputPanel.setBackgroundResource(R.drawable.et_public_search_gray);
            activity.statusText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
