package molo.chathistory;

import android.os.Looper;

import java.util.Collections;
import java.util.List;

import molo.appr.OfflineService;

// EN: LoadMediaListTask - runnable to load media list
// DN: LoadMediaListTask - 載入媒體列表的執行緒
final class LoadMediaListTask implements Runnable {
    final ChatMediaStorageActivity activity;

    // EN: Type of media to load (photo/file/video)
    // DN: 要載入的媒體類型（照片/檔案/影片）
    final int mediaType;

    LoadMediaListTask(ChatMediaStorageActivity activity, int mediaType) {
        this.activity = activity;
        this.mediaType = mediaType;
    }

    // EN: Load media items and sort them
    // DN: 載入媒體項目並排序
    @Override
    public final void run() {
        // Looper.prepare lets code on this worker thread create a Handler; calling it twice on one
        // thread throws, so each task needs a fresh thread.
        Looper.prepare();
        List items = OfflineService.getModel().chatManager.getMediaMessages(this.activity.currentRoom.getChatRoomID(), mediaType);
        // The list is loaded and sorted off the UI thread; message 1 hands it to the handler, which
        // swaps it in and refreshes the views on its own thread.
        Collections.sort(items, this.activity.timeComparator);
        this.activity.handler.obtainMessage(1, items).sendToTarget();
    }
}
