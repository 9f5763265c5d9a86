/*
 * Click handler that closes the fragment's shared dialog, reached through the wrapping
 * RoomDialogClickListener, and sends nothing.
 */
package molo.main.contacts;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final RoomDialogClickListener wrapper;

    CancelClickListener(RoomDialogClickListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(View v) {
        wrapper.fragment.dialog.dismiss();
    }
}
