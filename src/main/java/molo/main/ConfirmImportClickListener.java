/*
 * Click handler for the "no" button of the contact-import prompt: it records that the prompt was
 * answered and closes the dialog that hosts it.
 */
package molo.main;

import android.view.View;

import molo.app.util.AppUtils;

// ---------- ImportFriendList ----------

final class ConfirmImportClickListener 
implements View.OnClickListener 
{
    final ImportContractRunnable importRunnable;

    ConfirmImportClickListener(final ImportContractRunnable importRunnable) {
        this.importRunnable = importRunnable;
    }

    @Override
    public final void onClick(View v) {
        // Storing "1" is what ImportContractRunnable checks, so the prompt does not appear again;
        // the trailing 4 is the type code this code uses for string preferences.
        AppUtils.putPreference(importRunnable.activity.activity, 
                "MoloApp", 
                "moloAppOnceImportContract",
                "1", 4);
        importRunnable.activity.progressDialog2.dismiss();
    }
}
