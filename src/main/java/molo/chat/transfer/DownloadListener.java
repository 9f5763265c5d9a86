/*
 * Passes mission-manager download events on to the task's TransferCallback. It deletes the target
 * file whenever the download fails or is cancelled, so no partial file stays at the destination
 * path.
 */
package molo.chat.transfer;

import android.util.Log;

import java.io.File;

import gs.molo.moloapp.http.mission.MissionListener;

final class DownloadListener extends MissionListener
{
    final DownloadTask task;
    final File file;

    DownloadListener(DownloadTask task, File file)
    {
        this.task = task;
        this.file = file;
    }

    @Override
    public final void onFailure(int errorCode)
    {
        // Codes 33 to 36 are only logged. Every code, listed or not, then goes through the same
        // file cleanup and failure report.
        switch (errorCode) {
            case 33:
                Log.e("debug", "onError...ERROR_LENGTH_WRONG");
                break;
            case 34:
                Log.e("debug", "onError...ERROR_SD_NO_SPACE");
                break;
            case 35:
                Log.e("debug", "onError...ERROR_REQUEST_DELAG");
                break;
            case 36:
                Log.e("debug", "onError...ERROR_RESPONSE_FAILED");
        }

        if (file.exists()) {
            file.delete();
        }
        task.listener.onFailure(task.message);
    }

    @Override
    public final void onSuccess(String path)
    {
        // Completion is reported as onResponse, and the path argument is not used.
        task.listener.onResponse();
    }

    @Override
    public final void onCancel()
    {
        // After the partial file is deleted, the cancel is reported through the listener's
        // onSuccess callback.
        if (file.exists()) {
            file.delete();
        }
        task.listener.onSuccess();
        Log.e("data.sendTime", String.valueOf(task.message.sendTime));
    }

    @Override
    public final void onProgress(int progress)
    {
        task.listener.onProgress(progress);
    }
}
