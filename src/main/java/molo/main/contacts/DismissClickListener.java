/*
 * Click handler that closes the fragment's shared dialog, reached through the wrapping
 * RoomDialogClickListener, and sends nothing.
 */
package molo.main.contacts;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final RoomDialogClickListener wrapper;

    DismissClickListener(RoomDialogClickListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(View paramView) {
        wrapper.fragment.dialog.dismiss();
    }
}
