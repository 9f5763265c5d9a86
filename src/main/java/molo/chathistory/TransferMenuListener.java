/*
 * Runs the two-item menu from TransferMenuLongClickListener. Each choice first clears the
 * activity's input field; then item 0 starts transfer selection and item 1 starts delete selection
 * for the stored position.
 */
package molo.chathistory;

import android.content.DialogInterface;

final class TransferMenuListener implements DialogInterface.OnClickListener {
    final TransferMenuLongClickListener parent;
    final long position;

    TransferMenuListener(TransferMenuLongClickListener transfermenulongclicklistener, long l) {
        parent = transfermenulongclicklistener;
        position = l;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        parent.adapter.activity.inputEditText.setText("");
        switch (i) {
            default:
                break;

            case 0:
                ChatHistoryAdapter.startTransferSelection(parent.adapter, position);
                break;

            case 1:
                ChatHistoryAdapter.startDeleteSelection(parent.adapter, position);
                break;
        }
    }
}
