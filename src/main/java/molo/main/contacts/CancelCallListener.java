/*
 * Cancel handler for the confirmation from PhoneOptionsClickListener; that listener dismissed the
 * panel's dialog before showing the confirmation, so this shows the panel again.
 */
package molo.main.contacts;

import android.content.DialogInterface;

final class CancelCallListener
    implements android.content.DialogInterface.OnClickListener
{

    final PhoneOptionsClickListener parent;

    CancelCallListener(PhoneOptionsClickListener phoneoptionsclicklistener)
    {
        parent = phoneoptionsclicklistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        parent.panel.dialog.show();
    }
}
