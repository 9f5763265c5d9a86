package molo.chathistory;

import android.view.View;
import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

// EN: SaveClickListener - listener for selection mode button click
// DN: SaveClickListener - 選擇模式按鈕點擊監聽器
final class SaveClickListener implements View.OnClickListener {
    final ChatMediaStorageActivity activity;

    SaveClickListener(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    // EN: Switch to selection mode if files exist, otherwise show message
    // DN: 如果有檔案則切換到選擇模式，否則顯示訊息
    @Override
    public final void onClick(View v) {
        // Selection mode 10002 is entered only when the room has media; otherwise the user gets a
        // short notice instead.
        if (this.activity.hasMedia) {
            this.activity.setMode(10002);
        } else {
            Toast.makeText(this.activity.activity, OfflineService.instance.getString(R.string.hint_mediastorage_noFile), Toast.LENGTH_SHORT).show();
        }
    }
}
