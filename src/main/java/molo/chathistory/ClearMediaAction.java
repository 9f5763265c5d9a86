package molo.chathistory;

import molo.gui.utils.Counter;

// EN: ClearMediaAction - action to clear selection and reset mode
// DN: ClearMediaAction - 清除選擇並重置模式的動作
final class ClearMediaAction implements Counter {
    final ChatMediaStorageActivity activity;

    ClearMediaAction(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    // EN: Clear selected files, reset mode, and clear back handler
    // DN: 清除已選擇檔案、重置模式並清除返回處理器
    @Override
    public final int count() {
        // Selection is cleared before the mode reset so the redrawn list shows no checked items.
        this.activity.selectedFiles.clear();
        this.activity.setMode(10000);
        this.activity.backHandler = null;
        // The value 2 is the count this action reports to its caller.
        return 2;
    }
}
