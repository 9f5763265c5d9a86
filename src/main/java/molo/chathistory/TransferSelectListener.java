package molo.chathistory;

import android.view.View;
import android.widget.Toast;

import molo.appr.R;

// EN: TransferSelectListener - listener for transfer selection checkbox
// DN: TransferSelectListener - 轉移選擇核取方塊監聽器
final class TransferSelectListener implements View.OnClickListener {
    final ChatMediaAdapter adapter;

    TransferSelectListener(ChatMediaAdapter adapter) {
        this.adapter = adapter;
    }

    // EN: Toggle selection of message - add if not selected, remove if already selected
    // DN: 切換訊息選擇 - 未選取則加入，已選取則移除
    @Override
    public final void onClick(View v) {
        long msgId = ((Long) v.getTag()).longValue();
        // A tap removes an already selected id; new ids are refused with a notice once 10 are
        // selected.
        if (this.adapter.activity.selectedFiles.contains(Long.valueOf(msgId))) {
            this.adapter.activity.selectedFiles.remove(Long.valueOf(msgId));
        } else if (this.adapter.activity.selectedFiles.size() >= 10) {
            Toast.makeText(this.adapter.activity, this.adapter.activity.getString(R.string.toast_TransferCountLimit), Toast.LENGTH_SHORT).show();
            return;
        } else {
            this.adapter.activity.selectedFiles.add(Long.valueOf(msgId));
        }
        // Redraws all rows so checkmarks, the dim effect and the transfer count update together.
        this.adapter.adapter.notifyDataSetChanged();
    }
}
