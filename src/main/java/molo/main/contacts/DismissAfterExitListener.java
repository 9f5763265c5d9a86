/*
 * Cancel button of the exit-group confirmation: closes the fragment's shared dialog and sends
 * nothing for the room.
 */
package molo.main.contacts;

import android.view.View;

final class DismissAfterExitListener implements View.OnClickListener {

    final ChatOrExitDialogListener wrapper;

    DismissAfterExitListener(ChatOrExitDialogListener chatOrExitDialogListener) {
        wrapper = chatOrExitDialogListener;
    }

    @Override
    public void onClick(View paramView) {
        wrapper.fragment.dialog.dismiss();

    }
}
