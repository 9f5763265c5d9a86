/*
 * Receives the outcome of a file fetch started by FileDownloader2, keeping the request and the
 * local target file. On failure or cancellation it deletes that file, so
 * FileDownloader2.downloadFile, which returns early when the file exists, does not later skip the
 * message.
 */
package molo.chat.transfer;

import android.util.Log;

import java.io.File;

import gs.molo.moloapp.http.mission.MissionListener;

final class FileDownloadCallback extends MissionListener {

    final FileDownloadRequest request;
    final File file;

    FileDownloadCallback(FileDownloadRequest req, File file) {
        this.request = req;
        this.file = file;

    }

    @Override
    public void onFailure(int errorCode) {
        String errorInfo = "";
        // Codes 33 to 36 get a name in the debug log; any other code logs an empty name.
        switch (errorCode) {
            case 33:
                errorInfo = "ERROR_LENGTH_WRONG";
                break;
            case 34:
                errorInfo = "ERROR_SD_NO_SPACE";
                break;
            case 35:
                errorInfo = "ERROR_REQUEST_DELAG";
                break;
            case 36:
                errorInfo = "ERROR_RESPONSE_FAILED";
                break;
            default:
        }
        Log.d("debug", "upload error:" + errorInfo);
        file.delete();
    }

    @Override
    public void onCancel() {
        file.delete();
    }
}
