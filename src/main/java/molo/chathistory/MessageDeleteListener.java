/*
 * Handles the one-item delete dialog that MessageLongClickListener shows for sendState 106 rows.
 * Every choice clears the input field, and item 0 starts delete selection at the stored position.
 */
package molo.chathistory;

import android.content.DialogInterface;

final class MessageDeleteListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener parent;
    final long position;

    MessageDeleteListener(MessageLongClickListener messagelongclicklistener, long l) {
        parent = messagelongclicklistener;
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
