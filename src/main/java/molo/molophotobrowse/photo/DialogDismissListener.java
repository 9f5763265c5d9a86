/*
 * Confirm-button listener for the pager's selection dialogs. It closes the activity dialog that
 * ImageSelectClickListener showed, reaching it through that listener's adapter.
 */
package molo.molophotobrowse.photo;

import android.view.View;

final class DialogDismissListener implements android.view.View.OnClickListener {

    final ImageSelectClickListener parentListener;

    DialogDismissListener(ImageSelectClickListener imageSelectClickListener) {
        super();
        parentListener = imageSelectClickListener;
    }

    @Override
    public final void onClick(View view) {
        parentListener.owner.activity.dialog.dismiss();
    }
}
