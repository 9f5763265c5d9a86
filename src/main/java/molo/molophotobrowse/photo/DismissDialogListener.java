/*
 * Confirm-button listener for the grid's selection-limit dialog. It closes the dialog that
 * CheckBoxClickListener showed, reaching the activity through that listener's adapter.
 */
package molo.molophotobrowse.photo;

import android.view.View;

final class DismissDialogListener implements android.view.View.OnClickListener {

    final CheckBoxClickListener parentListener;

    DismissDialogListener(CheckBoxClickListener checkboxclicklistener) {
        super();
        parentListener = checkboxclicklistener;
    }

    @Override
    public final void onClick(View view) {
        parentListener.adapter.activity.dialog.dismiss();
    }
}
