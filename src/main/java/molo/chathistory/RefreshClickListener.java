package molo.chathistory;

import android.view.View;

// EN: RefreshClickListener - listener that leaves selection mode
// DN: RefreshClickListener - 離開選擇模式的監聽器
final class RefreshClickListener implements View.OnClickListener {
    final ChatMediaStorageActivity activity;

    RefreshClickListener(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    // EN: Switch back to normal mode with constant 10000
    // DN: 使用常數 10000 切換回一般模式
    @Override
    public final void onClick(View v) {
        // Mode 10000 is the normal, non-selection mode.
        this.activity.setMode(10000);
    }
}
