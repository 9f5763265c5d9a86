/*
 * Closes the marker confirmation dialog without returning a position.
 */
package molo.map;

import android.view.View;

final class CancelClickListener
  implements View.OnClickListener
{
  final MarkerClickListener markerClickListener;

  CancelClickListener(MarkerClickListener markerClickListener)
  {
    this.markerClickListener = markerClickListener;
  }

  public final void onClick(View view)
  {
    this.markerClickListener.activity.dialog.dismiss();
  }
}
