/*
 * Cancel handler for the confirmation from PhoneDialogClickListener; that listener dismissed the
 * panel's dialog before showing the confirmation, so this shows the panel again.
 */
package molo.main.contacts;

import android.content.DialogInterface;

final class CancelPhoneDialogListener implements android.content.DialogInterface.OnClickListener
{
    final PhoneDialogClickListener parent;

    CancelPhoneDialogListener(PhoneDialogClickListener phonedialogclicklistener)
    {
        parent = phonedialogclicklistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        parent.panel.dialog.show();
    }
}
