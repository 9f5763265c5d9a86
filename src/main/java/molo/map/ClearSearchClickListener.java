/*
 * Empties the search field, which also hides the clear icon through SearchTextWatcher.
 */
package molo.map;

import android.view.View;

final class ClearSearchClickListener
  implements View.OnClickListener
{
  final MapActivity activity;

  ClearSearchClickListener(MapActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.searchEditText.setText("");
  }
}
