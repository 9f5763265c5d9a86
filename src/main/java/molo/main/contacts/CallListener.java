/*
 * Handler for the OK button of the confirmation that PhoneOptionsClickListener builds; it places
 * the call to the chosen friend through an ACTION_CALL intent started from the panel's activity.
 */
package molo.main.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallListener
    implements android.content.DialogInterface.OnClickListener
{

    final PhoneOptionsClickListener parent;

    CallListener(PhoneOptionsClickListener phoneoptionsclicklistener)
    {
        parent = phoneoptionsclicklistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // ACTION_CALL dials at once instead of opening the dialer; country code 44 and number
        // 2071234567 become tel:+442071234567.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse((new StringBuilder()).append("tel:+").append(parent.user.getCountryCode()).append(parent.user.getPhoneNumber()).toString()));
        parent.panel.activity.startActivity(intent);
    }
}
