/*
 * Starts file downloads for chat messages and tracks them by each message's sendTime. download
 * registers HTTPS, builds the form request, hands it to the mission manager with a
 * DownloadListener and stores the returned request. cancelDownload looks that request up, marks
 * the id and cancels the request. removeDownload later forgets only the marked ids.
 */
package molo.chat.transfer;

import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import gs.molo.moloapp.http.request.RequestTask;
import gs.molo.moloapp.http.mission.Mission;
import gs.molo.moloapp.model.DataManager;
import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.FileTransferManager;
import molo.appr.OfflineService;

public final class FileDownloader
        extends HttpClientBase
{
    /**
     * Keyed by message sendTime, so the id passed to cancelDownload and removeDownload must be
     * that sendTime.
     */
    ConcurrentHashMap requests = new ConcurrentHashMap();
    ConcurrentLinkedQueue cancelledIds = new ConcurrentLinkedQueue();

    public final void cancelDownload(long id)
    {
        synchronized (this)
        {
            // An unknown id is ignored and not queued, unlike in FileUploader.cancelUpload.
            if (requests.get(id) != null)
            {
                cancelledIds.add(id);
                OfflineService.missionManager.cancel((Mission)requests.get(id));
                Log.i("ChatHistoryActivity", "下載檔案取消:" + id);
            }
            return;
        }

    }

    public final void download(TransferCallback listener, MsgRecord data)
    {
        // If HTTPS setup fails, no DownloadTask is created, so the listener gets onFailure without
        // an onStart first.
        if (!installSslScheme()) {
            listener.onFailure(data);
        } else {
            DownloadTask task = new DownloadTask(this, listener, data);
            IFileMsgExtra fileInfo = (IFileMsgExtra)task.message.extraInfo;
            // The target is userDataDir + "person/" + destination directory + "/" + file name. For
            // example, directory 42 and name a.jpg give userDataDir + "person/42/a.jpg". extraInfo
            // must implement IFileMsgExtra, or this cast throws.
            File photoFile = new File(DataManager.userDataDir + "person/" + fileInfo.getDestinationDirectory() + "/" + fileInfo.getFileName());

            FileTransferManager fileTransferManager = OfflineService.model.fileTransferManager;
            MultipartBuilder multipartBuilder = FileTransferManager.buildFileRequest(task.message, true);
            RequestTask requestTask = OfflineService.missionManager.runPostWithTimeout(new DownloadListener(task, photoFile), "https://files.example/app/FileServerGet.php", photoFile.getPath(), multipartBuilder);
            task.downloader.requests.put(task.message.sendTime, requestTask);
        }
    }

    public final void removeDownload(long id)
    {
        // Only ids that went through cancelDownload are removed; for any other id this does
        // nothing.
        if (cancelledIds.contains(id)) {
            cancelledIds.remove(id);
            requests.remove(id);
        }
    }
}
