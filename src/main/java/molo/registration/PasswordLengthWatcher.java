/*
 * Text watcher for the password field that works like the name counter: after each edit it
 * recolours the counter and sets it to the field's length over 20.
 */
package molo.registration;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordLengthWatcher
  implements TextWatcher
{
  final InputProfileActivity activity;

  PasswordLengthWatcher(InputProfileActivity paramInputProfileActivity)
  {
    this.activity = paramInputProfileActivity;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    // Empty input gets one literal ARGB int and non-empty input the other, instead of colour
    // resources.
    if (activity.passwordInput.getText().length() <= 0)
      activity.passwordLengthView.setTextColor(-1933277);
    else
      activity.passwordLengthView.setTextColor(-9013642);
    activity.passwordLengthView.setText(activity.passwordInput.getText().length() + "/20");
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
