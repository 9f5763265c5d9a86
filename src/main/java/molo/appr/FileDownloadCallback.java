/*
 * Listens for the outcome of one file download mission. On failure it logs a label for the error
 * code and deletes whatever exists at the target file path. On success it hands the stored message
 * index and timestamp to the shared ChatNotifier. All four fields are fixed when the object is
 * built.
 */
package molo.appr;

import android.util.Log;

import gs.molo.moloapp.http.mission.MissionListener;

import java.io.File;

import molo.handler.ChatNotifier;

final class FileDownloadCallback extends MissionListener
{
    FileDownloadCallback(FileTransferManager fileTransfer, int i, long l, File file)
    {
        this.manager = fileTransfer;
        this.messageIndex = i;
        this.timeStamp = l;
        this.file = file;
    }

    @Override
    public final void onFailure(int i)
    {
        String errorMsg = "";
        // Codes 33 to 36 each map to a log label, and any other code logs an empty label. For
        // example, 34 logs "errorMsg:ERROR_SD_NO_SPACE". The file is deleted whatever the code
        // was.
        switch(i)
        {
            default:
                break;

            case 36:
                errorMsg = "ERROR_RESPONSE_FAILED";
                break;

            case 35:
                errorMsg = "ERROR_REQUEST_DELAG";
                break;

            case 33:
                errorMsg = "ERROR_LENGTH_WRONG";
                break;

            case 34:
                errorMsg = "ERROR_SD_NO_SPACE";
                break;
        }
        Log.d("debug", (new StringBuilder("errorMsg:")).append(errorMsg).toString());
        if(this.file.exists())
        {
            this.file.delete();
        }
    }

    @Override
    public final void onSuccess(String urlFilePath)
    {
        // This needs OfflineService.instance together with the chatNotifier that initServices
        // creates.
        ChatNotifier notifier = OfflineService.instance.chatNotifier;
        notifier.postTimedIndex(this.messageIndex, this.timeStamp);
    }

    final FileTransferManager manager;
    final int messageIndex;
    final long timeStamp;
    final File file;
}
