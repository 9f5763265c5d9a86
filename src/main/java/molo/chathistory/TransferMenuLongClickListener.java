/*
 * Shows a transfer-and-delete menu on any long press without looking at the row's message. It
 * passes the id from tag_second to TransferMenuListener and returns false, leaving the press
 * unconsumed.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.R;

final class TransferMenuLongClickListener implements View.OnLongClickListener {
    final ChatHistoryAdapter adapter;

    TransferMenuLongClickListener(ChatHistoryAdapter chathistoryadapter) {
        adapter = chathistoryadapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        String as[] = (new String[]{
                adapter.activity.getString(R.string.string_item_Transfer), adapter.activity.getString(R.string.delete)
        });
        long l = ((Long) view.getTag(R.id.tag_second)).longValue();
        adapter.dialogBuilder.setItems(as, new TransferMenuListener(this, l));
        adapter.dialogBuilder.show();
        return false;
    }
}
