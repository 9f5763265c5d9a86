/*
 * Click handler that only dismisses the PIN dialog, leaving the activity running and its result
 * unset.
 */
package molo.registration;

import android.view.View;

final class DismissDialogListener
  implements View.OnClickListener
{
  final InputPinActivity activity;

  DismissDialogListener(InputPinActivity paramInputPinActivity)
  {
    this.activity = paramInputPinActivity;
  }

  public final void onClick(View paramView)
  {
    activity.pinDialog.dismiss();
  }
}
