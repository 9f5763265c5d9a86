/*
 * Runnable that asks once whether to import contacts. It builds a ConfirmPopup inside
 * MainActivity's progressDialog2. Its "no" button is ConfirmImportClickListener and its "yes"
 * button is OpenFriendSettingsClickListener, and both store "1" under moloAppOnceImportContract.
 */
package molo.main;

import molo.app.util.AppUtils;
import molo.appr.R;
import molo.gui.utils.ConfirmPopup;

final class ImportContractRunnable
implements Runnable
{
    final MainActivity activity;

    ImportContractRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String temp = AppUtils.readPreference(activity.activity, "MoloApp",
                "moloAppOnceImportContract", "", 4).toString();

        // An absent preference reads as the default "", so the prompt shows until one of the two
        // buttons has been pressed.
        if(!temp.equals("1"))
        {
            activity.leaveConfirmDialog = new ConfirmPopup(
                activity.activity, 
                activity.getString(R.string.no),
                new ConfirmImportClickListener(this), 
                activity.getString(R.string.yes),
                new OpenFriendSettingsClickListener(this));

            activity.leaveConfirmDialog.setMessageRes(R.string.hint_importContract);
            activity.progressDialog2.setContentView(activity.leaveConfirmDialog.getPanel());
            // The dialog cannot be cancelled, so the user has to press one of the buttons, and
            // that press stores the flag.
            activity.progressDialog2.setCancelable(false);
            activity.progressDialog2.show();
        }
    }
}
