/*
 * Cancel listener for the login sync screen's dialog: it dismisses the dialog, then finishes the
 * activity with result code 1.
 */
package molo.registration;

import android.content.DialogInterface;

final class SyncCancelListener
  implements DialogInterface.OnCancelListener
{
  final LoginSynchronizeActivity activity;

  SyncCancelListener(LoginSynchronizeActivity paramLoginSynchronizeActivity)
  {
    this.activity = paramLoginSynchronizeActivity;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    paramDialogInterface.dismiss();
    activity.self.setResult(1);
    activity.self.finish();
  }
}
