/*
 * Opens a context menu on a long press, based on sendState. State 1 rows get copy, transfer and
 * delete, handled by MessageMenuListener. State 106 rows get delete alone, handled by
 * MessageDeleteListener. Other states get no menu.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;

import molo.appr.R;

final class MessageLongClickListener implements View.OnLongClickListener {
    final ChatHistoryAdapter adapter;

    MessageLongClickListener(ChatHistoryAdapter chathistoryadapter) {
        adapter = chathistoryadapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        ChatMediaViewHolder chatmediaviewholder = (ChatMediaViewHolder) view.getTag(R.id.tag_first);
        // tag_second is read before the null check, so every view using this listener must carry a
        // Long there even when the holder is missing.
        long l = ((Long) view.getTag(R.id.tag_second)).longValue();
        Log.i("chathistory", "我有長按!!!!!");
        String as[];
        if (chatmediaviewholder == null || chatmediaviewholder.message == null) {
            return false;
        }
        switch (chatmediaviewholder.message.sendState) {
            case 1:
                as = (new String[]{
                        adapter.activity.getString(R.string.string_item_Copy), adapter.activity.getString(R.string.string_item_Transfer), adapter.activity.getString(R.string.delete)
                });
                adapter.dialogBuilder.setItems(as, new MessageMenuListener(this, chatmediaviewholder, l));
                adapter.dialogBuilder.show();
                break;

            case 106:
                as = (new String[]{
                        adapter.activity.getString(R.string.delete)
                });
                adapter.dialogBuilder.setItems(as, new MessageDeleteListener(this, l));
                adapter.dialogBuilder.show();
                break;
        }
        // Returns false in every case, leaving the long press unconsumed.
        return false;
    }
}
