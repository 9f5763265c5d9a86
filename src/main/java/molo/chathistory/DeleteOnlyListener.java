/*
 * Handles the one-item delete dialog opened by DeleteLongClickListener. Any choice clears the
 * activity's input field, and item 0 starts delete selection at the stored position.
 */
package molo.chathistory;

import android.content.DialogInterface;

final class DeleteOnlyListener implements DialogInterface.OnClickListener {
    final DeleteLongClickListener parent;
    final long position;

    DeleteOnlyListener(DeleteLongClickListener deletelongclicklistener, long l) {
        parent = deletelongclicklistener;
        position = l;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        parent.adapter.activity.inputEditText.setText("");
        switch (i) {
            default:
                break;

            case 0:
                ChatHistoryAdapter.startDeleteSelection(parent.adapter, position);
                break;
        }
    }
}
