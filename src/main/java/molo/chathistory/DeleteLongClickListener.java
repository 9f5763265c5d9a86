/*
 * On a long press, shows a one-item delete dialog for rows whose message type is not 0, and passes
 * the row id from tag_second to DeleteOnlyListener.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.R;

final class DeleteLongClickListener implements View.OnLongClickListener {
    final ChatHistoryAdapter adapter;

    DeleteLongClickListener(ChatHistoryAdapter chathistoryadapter) {
        adapter = chathistoryadapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        String as[] = (new String[]{
                adapter.activity.getString(R.string.delete)
        });
        // tag_second must hold a Long, and tag_first must hold a holder that has a message.
        long l = ((Long) view.getTag(R.id.tag_second)).longValue();
        ChatMediaViewHolder chatmediaviewholder = (ChatMediaViewHolder) view.getTag(R.id.tag_first);
        if (chatmediaviewholder.message.msgType != 0) {
            adapter.dialogBuilder.setItems(as, new DeleteOnlyListener(this, l));
            adapter.dialogBuilder.show();
        }
        // Returning false leaves the long press unconsumed, so Android may still deliver a click
        // when the finger lifts.
        return false;
    }
}
