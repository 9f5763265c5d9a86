/*
 * OK button of the exit-group confirmation: calls GroupNotifier.requestDetail with the room key
 * held by ChatOrExitDialogListener, then closes the fragment's shared dialog.
 */
package molo.main.contacts;

import android.view.View;

import gs.molo.moloapp.notify.GroupNotifier;

final class ExitConfirmClickListener implements View.OnClickListener {

    final ChatOrExitDialogListener wrapper;

    ExitConfirmClickListener(ChatOrExitDialogListener chatOrExitDialogListener) {
        wrapper = chatOrExitDialogListener;
    }

    @Override
    public void onClick(View paramView) {
        GroupNotifier.requestDetail(wrapper.roomKey);
        wrapper.fragment.dialog.dismiss();

    }
}
