/*
 * Handler callback for the outcomes of sending a file or video from the multimedia screen, keyed
 * by msg.what. On success (2 for a file, 6 for a video) it unpacks the uploaded names and sizes
 * from msg.obj. When roomType is 1 it posts a hidden MsgRecord to the chat room; it then finishes
 * with RESULT_OK. Error codes show a toast. Some of them return false and leave the screen open;
 * the rest fall through to the shared finish at the end.
 */
package molo.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import gs.molo.moloapp.util.MessageFactory;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.appr.OfflineService;
import molo.appr.R;

final class MultimediaHandlerCallback implements Handler.Callback {
    final MultimediaDetailActivity activity;

    MultimediaHandlerCallback(MultimediaDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false tells the Handler the message was not fully handled, so its own
     * handleMessage also runs; returning true stops there.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            // 傳檔案
            case 2: { // 成功
                // msg.obj must be an Object[] holding the file name, the uploaded size and the
                // real name, in that order. The name and size may be of any type whose text is a
                // number.
                Object[] uploadedInfo = (Object[]) msg.obj;
                // Concatenating with an empty string turns any element into text before parsing; a
                // null or non-numeric element throws NumberFormatException.
                long fileName = Long.parseLong("" + uploadedInfo[0]);
                long uploadedFileSize = Long.parseLong("" + uploadedInfo[1]);
                String realName = uploadedInfo[2].toString();

                // Only roomType 1 posts a message; any other type goes straight to the finish
                // below without sending anything.
                switch (activity.chatRoom.roomType) {

                    case 1: {

                        MsgRecord send = new MsgRecord();
                        send.senderMoloId = OfflineService.model.selfManager.getUserInfo().getMoloid();
                        send.localPath = OfflineService.model.selfManager.getUserInfo().getMoloKey();
                        send.read = true;
                        send.content = activity.chatRoom.getChatRoomID();
                        send.sendState = 4;
                        MsgFileInfo info = new MsgFileInfo();
                        info.dir = OfflineService.model.selfManager.getUserInfo().getMoloid();
                        info.fileName = fileName;
                        // Narrowed to int, so a size above Integer.MAX_VALUE wraps around.
                        info.fileSize = (int) uploadedFileSize;
                        info.realName = realName;
                        send.extraInfo = info;
                        send.hidden = true;

                        Message message = MessageFactory.createMessage(11009, activity.chatRoom.getChatRoomID(), send);
                        OfflineService.model.postMessage(message);

                        break;
                    }

                }

                // Success finishes and returns here, so the shared finish at the end is not
                // reached.
                activity.activity.setResult(Activity.RESULT_OK);
                activity.activity.finish();

                return true;
            }

            case 3: // 錯誤 : File超過大小
                // The file was too big. After the toast, a chooser for any file type opens with
                // request code 3 so a new file can be picked, and the activity stays open.
                Toast.makeText(activity.activity, activity.getString(R.string.file_Too_Big), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                activity.activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_Source)), 3);
                return false;

            case 4: { // 錯誤 : File空的
                // Cases 4, 5 and 9 break out after their toast, so the shared code at the end sets
                // RESULT_OK and closes the screen.
                Toast.makeText(activity.activity, activity.getString(R.string.file_Can_Not_Null), Toast.LENGTH_SHORT).show();
                break;
            }

            case 5: {   // 錯誤 : File暫存目錄複製錯誤
                Toast.makeText(activity.activity, activity.getString(R.string.copy_File_Error), Toast.LENGTH_SHORT).show();
                break;
            }

            // 傳影片
            case 6: { // 成功
                // Here msg.obj holds five entries: thumbnail name, video name, thumbnail size,
                // video size and real name.
                Object[] uploadedInfo = (Object[]) msg.obj;
                long thumbFileName = Long.parseLong("" + uploadedInfo[0]);
                long videoFileName = Long.parseLong("" + uploadedInfo[1]);
                long uploadedThumbSize = Long.parseLong("" + uploadedInfo[2]);
                long uploadedVideoSize = Long.parseLong("" + uploadedInfo[3]);
                String realName = uploadedInfo[4].toString();

                switch (activity.chatRoom.roomType) {

                    case 1: {

                        MsgRecord send = new MsgRecord();
                        send.senderMoloId = OfflineService.model.selfManager.getUserInfo().getMoloid();
                        send.localPath = OfflineService.model.selfManager.getUserInfo().getMoloKey();
                        send.read = true;
                        send.content = activity.chatRoom.getChatRoomID();
                        send.sendState = 6;
                        MsgVideoInfo info = new MsgVideoInfo();
                        info.dir = OfflineService.model.selfManager.getUserInfo().getMoloid();
                        info.fileName = videoFileName;
                        // The thumbnail name is stored as text, while the video name stays a long.
                        info.thumbnailName = String.valueOf(thumbFileName);
                        info.thumbnailSize = (int) uploadedThumbSize;
                        // Both sizes are narrowed to int, as in the file case.
                        info.fileSize = (int) uploadedVideoSize;
                        info.realName = realName;
                        send.extraInfo = info;
                        send.hidden = true;

                        Message message = MessageFactory.createMessage(11009, activity.chatRoom.getChatRoomID(), send);
                        OfflineService.model.postMessage(message);

                        break;
                    }

                }

                activity.activity.setResult(Activity.RESULT_OK);
                activity.activity.finish();

                return true;
            }

            case 7: // 錯誤 : Movie超過大小
                // Cases 7 and 8 return false without finishing, so the screen stays open after the
                // toast.
                Toast.makeText(activity.activity, activity.getString(R.string.movie_Too_Big), Toast.LENGTH_SHORT).show();
                return false;

            case 8: // 錯誤 : File, Movie格式錯誤
                Toast.makeText(activity.activity, activity.getString(R.string.file_Not_Correct_Format), Toast.LENGTH_SHORT).show();
                return false;

            case 9:// 錯誤 : Movie大小錯誤
                Toast.makeText(activity.activity, activity.getString(R.string.movie_Size_Error), Toast.LENGTH_SHORT).show();
                break;
        }

        // Reached by cases 4, 5 and 9 and by any unlisted what value; all of them close the screen
        // with RESULT_OK.
        activity.activity.setResult(Activity.RESULT_OK);
        activity.activity.finish();
        return true;
    }
}
