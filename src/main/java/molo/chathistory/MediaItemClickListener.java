/*
 * Handles a tap on a media row by reading the row's MsgRecord from the view tag and acting on its
 * sendState. Pictures open a photo detail screen. For files and videos, the transfer manager's
 * requestFileDownload decides the path: when it returns true the file opens in a viewer or the
 * media player, and otherwise the message is queued for download and the row's progress ring is
 * shown.
 */
package molo.chathistory;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.gallery.ChatPhotoDetailActivity;
import molo.molophotobrowse.mediaplayer.MediaPlayViewActivity;

import gs.molo.moloapp.model.DataManager;

// EN: MediaItemClickListener - listener for regular click on media items
// DN: MediaItemClickListener - 媒體項目一般點擊監聽器
final class MediaItemClickListener implements View.OnClickListener {
    final ChatMediaAdapter adapter;

    MediaItemClickListener(ChatMediaAdapter adapter) {
        this.adapter = adapter;
    }

    // EN: Open photo detail/Play video/Open file based on media type
    // DN: 根據媒體類型開啟照片詳情/播放影片/開啟檔案
    @Override
    public final void onClick(View v) {
        ChatItemHolder holder = (ChatItemHolder) v.getTag();
        MsgRecord msg = holder.record;
        Intent intent = new Intent();
        // Any sendState other than 2, 4 or 6 does nothing but the log line at the end.
        switch (msg.sendState) {
            case 2:
                intent.setClass(this.adapter.activity, ChatPhotoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", ChatMediaStorageActivity.class.getName());
                // The message content is passed as the room id, and the result comes back to the
                // activity under request code 2.
                bundle.putString("roomid", msg.content);
                bundle.putLong("msgID", msg.msgId);
                intent.putExtras(bundle);
                this.adapter.activity.startActivityForResult(intent, 2);
                break;
            case 4:
            case 6:
                ChatMediaAdapter cma = this.adapter;
                MsgRecord msg1 = msg;
                // When this returns false, execution goes to the queueing branch below.
                if (OfflineService.model.fileTransferManager.requestFileDownload(msg1.content, msg1)) {
                    Intent intent1 = new Intent();
                    switch (msg1.sendState) {
                        case 4:
                            MsgFileInfo msgFile = (MsgFileInfo) msg1.extraInfo;
                            String dirReceiver = "" + ((IFileMsgExtra) msg1.extraInfo).getDestinationDirectory();
                            // realFile, named after the real name, is used only to look up the
                            // MIME type; targetFile, named after the stored file name, is the one
                            // actually opened.
                            File realFile = new File(new StringBuilder(String.valueOf(DataManager.userDataDir)).append("/").append("person").append("/").append(dirReceiver).append("/").append(msgFile.realName).toString());
                            File targetFile = new File(new StringBuilder(String.valueOf(DataManager.userDataDir)).append("/").append("person").append("/").append(dirReceiver).append("/").append(msgFile.fileName).toString());
                            String type = AppUtils.getMimeType(realFile);
                            intent1.setAction(Intent.ACTION_VIEW);
                            // From API 24 a file URI passed to another app throws, so the file is
                            // shared through this app's FileProvider with a read grant instead.
                            if (Build.VERSION.SDK_INT >= 24) { // or Build.VERSION_CODES.N
                                Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", targetFile);
                                intent1.setDataAndType(contentUri, type);
                                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                intent1.setDataAndType(Uri.fromFile(targetFile), type);
                            }
                            this.adapter.activity.startActivity(intent1);
                            break;
                        case 6:
                            MsgVideoInfo msgVideo = (MsgVideoInfo) msg1.extraInfo;
                            intent1.putExtra("dictionary", "" + msgVideo.dir);
                            intent1.putExtra("fileName", "" + msgVideo.fileName);
                            intent1.putExtra("trueName", msgVideo.realName);
                            intent1.putExtra("fileSize", msgVideo.fileSize);
                            intent1.setClass(cma.activity, MediaPlayViewActivity.class);
                            // A negative request code means no result is returned, so this behaves
                            // like a plain startActivity.
                            cma.activity.startActivityForResult(intent1, -1);
                            break;
                        default:
                            break;
                    }
                } else {
                    // The message is added to sameDataList and transferIndex only when neither
                    // index already knows it, so repeated taps do not queue it twice.
                    if (!OfflineService.model.fileTransferManager.transferIndex.containsKey(msg1.msgId)) {
                        IFileMsgExtra fileExtra = (IFileMsgExtra) msg1.extraInfo;
                        new StringBuilder().append(fileExtra.getDestinationDirectory()).append("_").append(fileExtra.getFileName());
                        if (!OfflineService.model.fileTransferManager.containsMessage(msg1)) {
                            OfflineService.model.fileTransferManager.sameDataList.add(msg1);
                            OfflineService.model.fileTransferManager.transferIndex.put(msg1.msgId, msg1);
                        }
                    }
                    // The ring is shown even when the message was already queued.
                    holder.progressBar.setVisibility(0);
                }
                break;
        }
        // Logs the download queue size at error level after every tap.
        Log.e("size", "" + OfflineService.model.fileTransferManager.sameDataList.size());
    }
}
