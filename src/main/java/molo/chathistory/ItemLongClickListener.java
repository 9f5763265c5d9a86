package molo.chathistory;

import android.view.View;

import molo.DataStructure.MsgRecord;

// EN: ItemLongClickListener - listener for long click on media items
// DN: ItemLongClickListener - 媒體項目長按監聽器
final class ItemLongClickListener implements View.OnLongClickListener {
    final ChatMediaAdapter adapter;

    ItemLongClickListener(ChatMediaAdapter adapter) {
        this.adapter = adapter;
    }

    // EN: Start transfer mode and add clicked item to selection
    // DN: 開始轉移模式並將點擊的項目加入選擇
    @Override
    public final boolean onLongClick(View v) {
        // The row tag is its holder; retryCount is the position set while binding.
        MsgRecord msg = ((ChatItemHolder) v.getTag()).record;
        this.adapter.activity.startTransferMode();
        // The message id at that position is added without the limit check the selection listener
        // applies.
        this.adapter.activity.selectedFiles.add(this.adapter.activity.selectedItems.get(msg.retryCount));
        this.adapter.notifyDataSetChanged();
        // Returns false, so the ordinary click listener may still fire after the long press.
        return false;
    }
}
