/*
 * Copies a row's downloaded file or video into the media store when its Save button is tapped,
 * then reports success or failure in a toast. The record comes from the holder that getView stores
 * as the button's tag. Picture rows and other kinds fall through the switch and do nothing.
 */
package molo.chathistory;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

import gs.molo.moloapp.model.DataManager;

// EN: SaveMediaClickListener - listener for save media button click
// DN: SaveMediaClickListener - 儲存媒體按鈕點擊監聽器
final class SaveMediaClickListener implements View.OnClickListener {
    final ChatMediaAdapter adapter;

    SaveMediaClickListener(ChatMediaAdapter adapter) {
        this.adapter = adapter;
    }

    // EN: Save file or video to media store
    // DN: 將檔案或影片儲存到媒體儲存區
    @Override
    public final void onClick(View v) {
        // The tag is the ChatItemHolder set by getView when the Save button is shown.
        MsgRecord msg = ((ChatItemHolder) v.getTag()).record;
        // The configured save folder, defaulting to moLoApp under external storage, is only shown
        // in the success toast; the copy itself does not use it.
        String path = (String) AppUtils.getPreference("ChatMediaStorePATH", Environment.getExternalStorageDirectory().getPath() + "/moLoApp", String.class);
        MsgFileInfo msgfile;
        String savedPath;
        switch (msg.sendState) {
            case 4: //file
                msgfile = (MsgFileInfo) msg.extraInfo;
                // The source path is userDataDir followed directly by "person/", the directory and
                // the stored file name; the real name is passed as the saved file's name.
                savedPath = AppUtils.copyToMediaStore(new StringBuilder(String.valueOf(DataManager.userDataDir)).append("person").append("/").append(msgfile.dir).append("/").append(msgfile.fileName).toString(), String.valueOf(msgfile.realName));
                // An empty returned path is treated as failure; any other path shows the
                // save-location toast.
                if (!savedPath.equals("")) {
                    // Toast duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(this.adapter.activity, String.format(OfflineService.instance.getString(R.string.your_Img_Save_To), new Object[]{path}), 1).show();
                    break;
                } else {
                    Toast.makeText(this.adapter.activity, OfflineService.instance.getString(R.string.download_Fail), 1).show();
                    break;
                }
            case 6: //video
                MsgVideoInfo msgVideo = (MsgVideoInfo) msg.extraInfo;
                // Same copy as for files, using the video extra's directory, stored name and real
                // name.
                savedPath = AppUtils.copyToMediaStore(new StringBuilder(String.valueOf(DataManager.userDataDir)).append("person").append("/").append(msgVideo.dir).append("/").append(msgVideo.fileName).toString(), String.valueOf(msgVideo.realName));
                if (!savedPath.equals("")) {
                    Toast.makeText(this.adapter.activity, String.format(OfflineService.instance.getString(R.string.your_Img_Save_To), new Object[]{path}), 1).show();
                    break;
                } else {
                    Toast.makeText(this.adapter.activity, OfflineService.instance.getString(R.string.download_Fail), 1).show();
                    break;
                }
        }
    }
}
