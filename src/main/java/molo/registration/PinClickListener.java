/*
 * Click handler shared by the PIN screen's submit and resend buttons, which branches on the
 * clicked view's id. Submit requires a network and a non-empty PIN. It then sends the PIN through
 * ServiceController according to the activity's sendMode, with the last flag false, and hides the
 * keyboard. Resend posts a model message and disables its own button.
 */
package molo.registration;

import android.content.Context;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.listener.ServiceController;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

final class PinClickListener
  implements View.OnClickListener
{
  final InputPinActivity activity;

  PinClickListener(InputPinActivity paramInputPinActivity)
  {
    this.activity = paramInputPinActivity;
  }

  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.btn_mobile_sumit:
      if (!AppUtils.isNetworkAvailable((Context) activity.activity))
      {
        activity.showToast(R.string.hint_NoInterNet);
        return;
      }
      String str = activity.pinInput.getText().toString();
      // equalsIgnoreCase against an empty string matches only zero-length input, so
      // whitespace-only input is still sent.
      if (str.equalsIgnoreCase(""))
      {
        activity.showToast(R.string.hint_inputPinCode);
        return;
      }
      // Modes other than 1 and 2 send nothing but still reach the keyboard hiding below.
      switch (activity.sendMode)
      {
      case 1:
        ServiceController.sendServiceRequest(str, activity.phoneName, activity.password, false);
        break;
      case 2:
        ServiceController.sendServiceToggle(str, false);
        break;
      default:
        break;
      }
      try
      {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
      }
      catch (Exception localException)
      {
        // no focused view, nothing to hide
      }
      return;
    case R.id.btn_ResendMobileKey:
      ServiceController localServiceController = activity.pinController;
      Message localMessage = MessageFactory.createMessage(15013);
      OfflineService.model.postMessage(localMessage);
      // The button stays disabled after one tap, since this listener never re-enables it.
      activity.resendButton.setEnabled(false);
      return;
    default:
      return;
    }
  }
}
