/*
 * Drives the sending of MainActivity's pending content to every room listed in its comma-separated
 * chatroomKey. All state it reads lives on MainActivity: dataType, transText, transferData and
 * chatroomKey. Work with per-room delays goes to new threads, and those threads report back by
 * posting message 4. A file send runs in two passes: case 2 prepares and uploads a hidden record,
 * and case 3 later delivers it.
 */
package molo.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.util.Date;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.app.util.AppConfig;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;

/**
 * Runs on the messageHandler looper. Case 1 sends text on a thread, case 2 moves the picked file
 * into the user folder and uploads it as a hidden record, case 3 sends that record to the rooms,
 * case 4 reports success.
 */
final class FileSendHandler implements Handler.Callback {
    final MainActivity activity;

    FileSendHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg){
        switch (msg.what){
        case 1: {
            // Text sending runs on its own thread because RecipientSendRunnable sleeps between
            // rooms, and that would block the looper.
            Thread recipientThread=new Thread(new RecipientSendRunnable(this));
            recipientThread.start();
        } break;
        case 2:{
            // The file is named timestamp and the thumbnail timestamp - 10, so the two never share
            // a name in the user folder; for example, an adjusted time of 5000 gives file 5010 and
            // thumbnail 5000.
            long timestamp = MoloUtils.adjustForTimeZone(new Date().getTime())+10;
            File source = new File(DataManager.userDataDir+"person/"+
                    OfflineService.getModel().selfManager.getUserInfo().getMoloid()+"/"+timestamp);
            // AppConfig.account holds the picked file's path here; its original name is read
            // first, because the file only carries the timestamp name after the move.
            File sourcetmp=new File(AppConfig.account);
            String realName = sourcetmp.getName();
            sourcetmp.renameTo(source);
            activity.transferData.senderMoloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
            // dataType chooses the payload: 2 is a picture, 6 is a video and any other value is a
            // plain file. sendState is set to match: 2, 6 or 4.
            if (activity.dataType == 2) {
                // For pictures and videos, AppConfig.password holds the thumbnail path, which is
                // moved beside the main file.
                File temp = new File(AppConfig.password);
                long timestamp0=timestamp - 10;
                File thumbnail = new File(DataManager.userDataDir+"person/"+OfflineService.getModel()
                        .selfManager.getUserInfo().getMoloid()+"/"+timestamp0);
                temp.renameTo(thumbnail);
                activity.transferData.sendState = 2;

                MsgPicInfo out = new molo.DataStructure
                        .chat.MsgPicInfo();
                out.dir = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
                out.fileName = timestamp;
                // Sizes are read from the new paths after the renames; File.length gives 0 for a
                // file that is not there.
                out.fileSize = (int) source.length();
                out.size = (int) thumbnail.length();
                out.name = String.valueOf(timestamp0);
                activity.transferData.extraInfo=out;
            } else if (activity.dataType==6) {
                File temp = new File(AppConfig.password);
                long timestamp0=timestamp - 10;
                File thumbnail = new File(DataManager.userDataDir+"person/"+OfflineService.getModel()
                        .selfManager.getUserInfo().getMoloid()+"/"+timestamp0);
                temp.renameTo(thumbnail);
                activity.transferData.sendState = 6;

                MsgVideoInfo out = new molo.DataStructure
                        .chat.MsgVideoInfo();
                out.dir = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
                out.fileName = timestamp;
                out.fileSize = (int) source.length();
                out.thumbnailName = String.valueOf(timestamp0);
                out.thumbnailSize = (int) thumbnail.length();
                out.realName = realName;
                activity.transferData.extraInfo=out;
            } else {
                activity.transferData.sendState = 4;

                MsgFileInfo out = new molo.DataStructure
                        .chat.MsgFileInfo();
                out.dir = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
                out.fileName = timestamp;
                out.fileSize = (int) source.length();
                out.realName = realName;
                activity.transferData.extraInfo = out;
            }
            // The record's file is uploaded while the record is hidden; when the upload answers,
            // MainActivity.onMessageUpdated posts case 3, which unhides it and sends it to the rooms.
            activity.transferData.hidden = true;
            // Each of the three info types is cast to IFileMsgExtra here, so each must implement
            // it or this throws ClassCastException.
            IFileMsgExtra fileMsg = ((IFileMsgExtra) activity.transferData
                    .extraInfo);
            // The transfer is registered under the key "u" + sender id + "_" + file name, with
            // value 0, before the upload starts.
            OfflineService.getModel().fileTransferManager.activeDownloads
            .put("u"+activity.transferData.senderMoloId+"_"+fileMsg.getFileName(), 0);
            OfflineService.getRecord().startFileUpload(activity.transferData);
        } break;
        case 3: {
            // msg.obj must be an Object[] whose first element is the uploaded MsgRecord.
            MsgRecord message=(MsgRecord)(((Object[])(msg.obj))[0]);
            message.hidden = false;
            // Delivery to the rooms runs on a thread because MessageSendRunnable sleeps 300 ms
            // between rooms.
            Thread uploadThread=new Thread(
                new MessageSendRunnable(this, message));
            uploadThread.start();
        } break;
        case 4: {
            // Both runnables post this case once their last room is done.
            activity.progressDialog.dismiss();
            Toast.makeText(activity.activity, activity.getString(R.string.send_Success),
                    Toast.LENGTH_SHORT).show();
        }
        }
        // Returning true marks every message as handled, so Handler's own handleMessage is never
        // called.
        return true;
    }

}
