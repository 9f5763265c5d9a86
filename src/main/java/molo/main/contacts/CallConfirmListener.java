/*
 * Handler for the OK button of the confirmation that PhoneDialogClickListener builds; it places
 * the call to the chosen room through an ACTION_CALL intent started from the panel's activity.
 */
package molo.main.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final PhoneDialogClickListener parent;

    CallConfirmListener(PhoneDialogClickListener phonedialogclicklistener)
    {
        parent = phonedialogclicklistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The number is "tel:+" followed by the room id, then the member id, with no separator:
        // ids "1" and "5550100" give tel:+15550100.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse((new StringBuilder()).append("tel:+").append(parent.room.getRoomId()).append(parent.room.getMemberId()).toString()));
        parent.panel.activity.startActivity(intent);
    }
}
