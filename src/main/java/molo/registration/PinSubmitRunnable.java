/*
 * Runnable that sends a PIN captured at construction according to the activity's sendMode, like
 * the submit button but with the last ServiceController flag set to true.
 */
package molo.registration;

import gs.molo.moloapp.controller.listener.ServiceController;

final class PinSubmitRunnable
  implements Runnable
{
  final InputPinActivity activity;
  final String pinCode;

  PinSubmitRunnable(InputPinActivity paramInputPinActivity, String paramString)
  {
    this.activity = paramInputPinActivity;
    this.pinCode = paramString;
  }

  public final void run()
  {
    switch (activity.sendMode)
    {
    case 1:
      ServiceController.sendServiceRequest(pinCode, activity.phoneName, activity.password, true);
      return;
    case 2:
      // Only mode 2 hides the keyboard, and only when some view has focus, so getWindowToken is
      // never called on null.
      if (activity.getCurrentFocus() != null)
        activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
      ServiceController.sendServiceToggle(pinCode, true);
      return;
    default:
      return;
    }
  }
}
