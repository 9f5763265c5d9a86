/*
 * Listens for the outcome of one file mission. On failure it deletes the target file if it exists
 * and logs a label for the error code. On success it tells the shared ChatNotifier to resume.
 */
package molo.appr;

import android.util.Log;

import gs.molo.moloapp.http.mission.MissionListener;

import java.io.File;

import molo.handler.ChatNotifier;

final class FileErrorCallback extends MissionListener
{
    FileErrorCallback(FileTransferManager fileTransfer, File file)
    {
        this.manager = fileTransfer;
        this.file = file;
    }

    @Override
    public final void onFailure(int i)
    {
        String errorMsg = "";
        // Codes 33 to 36 get labels, and every other code logs an empty label. For example, 35
        // logs "ErrorMsg:ERROR_REQUEST_DELAG". Unlike FileDownloadCallback, this method deletes
        // the file before it writes the log line.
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
        if(this.file.exists())
        {
            this.file.delete();
        }
        Log.d("debug", (new StringBuilder("ErrorMsg:")).append(errorMsg).toString());
    }

    @Override
    public final void onSuccess(String urlFilePath)
    {
        ChatNotifier notifier = OfflineService.instance.chatNotifier;
        notifier.notifyResumed();
    }

    final FileTransferManager manager;
    final File file;
}
