/*
 * Click handler that replaces the panel dialog with a non-cancelable confirmation built on the
 * panel's shared dialogBuilder. Cancel on the positive button shows the panel again; OK on the
 * negative button calls the room.
 */
package molo.main.contacts;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.SimpleRoom;

final class PhoneDialogClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    final SimpleRoom room;

    PhoneDialogClickListener(FriendPanel friendpopup, SimpleRoom simpleroom)
    {
        panel = friendpopup;
        room = simpleroom;
    }

    public final void onClick(View view)
    {
        // PhoneOptionsClickListener uses the same builder, so every field is set again on each
        // click; setCancelable(false) forces the user to pick a button.
        panel.dialogBuilder.setCancelable(false);
        panel.dialogBuilder.setMessage(R.string.hint_realPhoneDeal);
        panel.dialogBuilder.setPositiveButton(OfflineService.instance.getString(R.string.cancel), new CancelPhoneDialogListener(this));
        panel.dialogBuilder.setNegativeButton(OfflineService.instance.getString(R.string.OK), new CallConfirmListener(this));
        panel.dialog.dismiss();
        panel.dialogBuilder.show();
    }
}
