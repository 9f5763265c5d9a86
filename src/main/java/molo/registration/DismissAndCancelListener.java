/*
 * Click handler that dismisses the PIN dialog, then finishes the hosting activity with result code
 * 2 and an AuthCheckSuccess extra of false.
 */
package molo.registration;

import android.content.Intent;
import android.view.View;

final class DismissAndCancelListener
  implements View.OnClickListener
{
  final InputPinActivity activity;

  DismissAndCancelListener(InputPinActivity paramInputPinActivity)
  {
    this.activity = paramInputPinActivity;
  }

  public final void onClick(View paramView)
  {
    activity.pinDialog.dismiss();
    activity.activity.setResult(2, new Intent().putExtra("AuthCheckSuccess", false));
    activity.activity.finish();
  }
}
