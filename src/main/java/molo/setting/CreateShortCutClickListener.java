/*
 * Handles the shortcut create button. A non-empty name goes straight to createShortcut. An empty
 * name shows an alert panel inside the owner's loadingDialog, and that panel's confirm button,
 * through CreateRetryClickListener, still creates the shortcut with an empty name.
 */
package molo.setting;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;

final class CreateShortCutClickListener implements View.OnClickListener {

    final CreateShortCutActivity owner;

    CreateShortCutClickListener(CreateShortCutActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        if (owner.nameInput.getText().length() > 0) {
            CreateShortCutActivity.createShortcut(owner, owner.nameInput.getText().toString());
        } else {
            final AlertDialogPanel panel = new AlertDialogPanel(owner, owner);
            panel.setMessage(OfflineService.instance.getString(R.string.create_error));
            panel.setConfirmListener(new CreateRetryClickListener(this));
            owner.loadingDialog.setContentView(panel.getPanel());
            owner.loadingDialog.show();
        }
    }
}
