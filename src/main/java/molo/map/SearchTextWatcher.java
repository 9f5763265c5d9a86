/*
 * Shows the search clear icon only while the search field has text.
 */
package molo.map;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher
{
  final MapActivity activity;

  SearchTextWatcher(MapActivity activity)
  {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable editable)
  {
    // An empty field, including after ClearSearchClickListener sets it to "", hides the icon.
    if (editable.length() != 0)
    {
      this.activity.clearSearchButton.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.clearSearchButton.setVisibility(View.GONE);
  }

  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}
