package molo.chathistory;

import android.content.Intent;
import android.view.View;

// EN: EditPathClickListener - listener for edit path button click
// DN: EditPathClickListener - 編輯路徑按鈕點擊監聽器
final class EditPathClickListener implements View.OnClickListener {
    final ChatMediaStorageActivity activity;

    EditPathClickListener(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    // EN: Open media store edit path activity for result
    // DN: 開啟媒體儲存編輯路徑活動並等待結果
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity.activity, ChatMediaStoreEditPathActivity.class);
        // Request code 10 identifies this result when the activity gets it back.
        this.activity.startActivityForResult(intent, 10);
    }
}
