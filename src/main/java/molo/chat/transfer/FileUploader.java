/*
 * Starts uploads through UploadTask and cancels them. requests maps a message's sendTime to its
 * running upload request, and UploadTask.startUpload fills it in.
 */
package molo.chat.transfer;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import gs.molo.moloapp.http.mission.Mission;
import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;

public final class FileUploader
        extends HttpClientBase
{
    ConcurrentLinkedQueue cancelledIds = new ConcurrentLinkedQueue();
    ConcurrentHashMap requests = new ConcurrentHashMap();

    public final void cancelUpload(long id)
    {
        Log.i("ChatHistoryActivity", "上傳檔案取消:" + id);
        synchronized (this)
        {
            // The id is queued as cancelled even when no request is stored yet, so removeUpload
            // will still clear it.
            cancelledIds.add(id);
            if (requests.get(id) != null)
            {
                OfflineService.missionManager.cancel((Mission)requests.get(id));
            }
            return;
        }
    }

    public final void upload(TransferCallback listener, MsgRecord data)
    {
        // When HTTPS setup fails, no UploadTask is built, so onStart is never called before
        // onFailure.
        if (!installSslScheme()) {
            listener.onFailure(data);
            Log.i("ChatHistoryActivity", "SSL認證檔載入失敗");
        } else {
            new UploadTask(this, listener, data).startUpload();
        }
    }

    public final void removeUpload(long id)
    {
        if (cancelledIds.contains(id)) {
            cancelledIds.remove(id);
            requests.remove(id);
        }
    }
}
