/*
 * Text watcher that keeps the counter label beside the name field in step with the field's length,
 * shown as the count over 20. Only afterTextChanged does work, and it reads the field directly
 * rather than the Editable it is passed.
 */
package molo.registration;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import molo.appr.R;

final class NameLengthWatcher
  implements TextWatcher
{
  final InputProfileActivity activity;

  NameLengthWatcher(InputProfileActivity paramInputProfileActivity)
  {
    this.activity = paramInputProfileActivity;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    // An empty field turns the counter the red button colour and shows "0/20". Any other length,
    // such as 5 giving "5/20", uses the chat text colour.
    if (activity.nameInput.getText().length() <= 0)
    {
      TextView localTextView2 = activity.nameLengthView;
      Resources localResources2 = activity.getResources();
      localTextView2.setTextColor(localResources2.getColor(R.color.btn_new_red_color_normal));
      activity.nameLengthView.setText(activity.nameInput.getText().length() + "/20");
      return;
    }
    TextView localTextView1 = activity.nameLengthView;
    Resources localResources1 = activity.getResources();
    localTextView1.setTextColor(localResources1.getColor(R.color.chat_text_color));
    activity.nameLengthView.setText(activity.nameInput.getText().length() + "/20");
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
