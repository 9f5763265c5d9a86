/*
 * Click handler that replaces the panel dialog with a non-cancelable confirmation for calling a
 * friend. Cancel on the positive button shows the panel again; OK on the negative button dials the
 * user's number.
 */
package molo.main.contacts;

import android.view.View;

import molo.appr.R;
import molo.ser.model.MoloUser;

final class PhoneOptionsClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    final MoloUser user;

    PhoneOptionsClickListener(FriendPanel friendpopup, MoloUser user1)
    {
        panel = friendpopup;
        user = user1;
    }

    public final void onClick(View view)
    {
        panel.dialogBuilder.setCancelable(false);
        panel.dialogBuilder.setMessage(R.string.hint_realPhoneDeal);
        // The buttons take resource ids directly, while PhoneDialogClickListener resolves the
        // strings through the service first.
        panel.dialogBuilder.setPositiveButton(R.string.cancel, new CancelCallListener(this));
        panel.dialogBuilder.setNegativeButton(R.string.OK, new CallListener(this));
        panel.dialog.dismiss();
        panel.dialogBuilder.show();
    }
}
