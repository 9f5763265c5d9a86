/*
 * Click handler for the profile step's next button. It checks network, name, password rules and
 * password match in that order, and stops at the first failure with a toast. Once every check
 * passes, it launches the PIN screen for a result.
 */
package molo.registration;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import molo.app.util.AppUtils;
import molo.appr.R;
import molo.util.MoloUtils;

final class ProfileNextClickListener
  implements View.OnClickListener
{
  final InputProfileActivity activity;

  ProfileNextClickListener(InputProfileActivity paramInputProfileActivity)
  {
    this.activity = paramInputProfileActivity;
  }

  public final void onClick(View paramView)
  {
    if (!AppUtils.isNetworkAvailable((Context) activity.self))
    {
      activity.showToast(R.string.hint_NoInterNet);
      return;
    }
    if (activity.nameInput.getText().length() <= 0)
    {
      activity.showToast(R.string.hint_nucknameLimit);
      activity.nameInput.requestFocus();
      return;
    }
    String str1 = activity.passwordInput.getText().toString();
    String str2 = activity.passwordCheckInput.getText().toString();
    if (!MoloUtils.isValidPassword(str1))
    {
      activity.showToast(R.string.password_limited_tip);
      return;
    }
    // On a mismatch only the confirmation field is cleared and focused, and the first password is
    // kept.
    if (!str1.equals(str2))
    {
      activity.showToast(R.string.hint_passwdNotMatch);
      activity.passwordCheckInput.setText("");
      activity.passwordCheckInput.requestFocus();
      return;
    }
    if (activity.self.getCurrentFocus() != null)
      activity.inputMethodManager.hideSoftInputFromWindow(activity.self.getCurrentFocus().getWindowToken(), 2);
    // Request code 6 lets the host tell this result apart. sendMode 1 selects the
    // sendServiceRequest branch in PinClickListener and PinSubmitRunnable. The password is taken
    // from the confirmation field, which equals the first field by now.
    activity.self.startActivityForResult(new Intent(activity.self, InputPinActivity.class).putExtra("sendMode", 1).putExtra("name", activity.nameInput.getText().toString()).putExtra("Password", activity.passwordCheckInput.getText().toString()).putExtra("mCountryCode", activity.countryCode).putExtra("mPhoneNum", activity.phoneNum), 6);
  }
}
