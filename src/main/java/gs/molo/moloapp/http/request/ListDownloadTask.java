/*
 * Downloads a list of image requests one after another into their local paths, with one start
 * event for the whole list. Each element is read as an ImageRequest for its url, its localPath and
 * an optional multipart builder, which turns that request into a POST. For every file the task
 * creates the parent folders, deletes any old file and records the file. It then copies the body
 * in 4 KB chunks and checks the byte count against the declared length. Progress counts whole
 * files, success is reported after the last file, the first error stops the list, and a cancel
 * deletes every file recorded so far.
 */
package gs.molo.moloapp.http.request;

import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gs.molo.moloapp.http.client.HttpClientFactory;
import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.image.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>文件名称: ListDownloadTask.java</p>
 * <p>描述: 下載並佔存圖片列表</p>
 */
final class ListDownloadTask extends RequestTask {
    /*** the local files created by this task */
    private List downloadedFiles;
    /**
     * 每次需要下載的圖片項目
     **/
    final List files;
    /**
     * for control connect
     **/
    final long connectTimeout;
    /**
     * Connect and read timeouts in milliseconds, both fixed at 10000 by the constructor.
     */
    final long readTimeout;
    // keeps the copy loop going until an error stops it
    private boolean running;

    /**
     * A null list is rejected earlier by RequestTask.newListDownload, so the list is stored here
     * as given.
     */
    ListDownloadTask(MissionListener missionListener, List arrayList) {
        super(missionListener);
        running = true;
        connectTimeout = 10000;
        readTimeout = 10000;
        files = arrayList;
        downloadedFiles = new ArrayList();
    }

    /**
     * <p>描述: 文件下載列表</p>
     */
    @SuppressWarnings("unchecked")
    private Integer downloadFiles() {
        // Codes set below are 48 for start and success, 36 for a failed request or response, 35
        // for a copy error or any other exception, 34 for too little storage and 33 for a size
        // mismatch.
        try {
            //set connect and read timeOut
            OkHttpClient client = HttpClientFactory.getClient();
            client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
            // onStart fires once for the whole list. An empty list reaches the end with only this
            // event and returns 48.
            updateResultCode(0x11, 48);
            //取得回應
            Response response = null;
            //取得所有圖片
            for (int i = 0; i < files.size() && !isCancelled(); i++) {
                // Each list element must be an ImageRequest, or this throws ClassCastException,
                // which the outer catch reports as a failure.
                File localFile = new File(((ImageRequest) files.get(i)).localPath);
                // The inherited address field is overwritten for each file, so it holds the url
                // being fetched now.
                address = ((ImageRequest) files.get(i)).url;
                File localPath = new File(localFile.getParent());
                if (!localPath.exists()) {
                    // mkdirs creates every missing level of the parent folder.
                    localPath.mkdirs();
                }
                if (localFile.exists()) {
                    // Deleting first keeps stale bytes from an earlier run out of the new file.
                    localFile.delete();
                }
                // The file is recorded before its request is sent, so a later cancel also deletes
                // a file whose download never began or was cut short.
                downloadedFiles.add(localFile);
                Request request;
                //有表單時以POST送出
                if (((ImageRequest) files.get(i)).fallback != null) {
                    RequestBody requestBody = ((ImageRequest) files.get(i)).fallback.build();
                    request = new Request.Builder()
                            .url(address)
                            .post(requestBody)
                            .build();
                } else {
                    request = new Request.Builder()
                            .url(address)
                            .build();
                }
                Call call = client.newCall(request);
                try
                {
                    //下載文件並且準備接收
                    response = call.execute();
                } catch (Exception e)
                {
                    if (response != null) {
                        httpCode = response.code();
                        Log.e("responseFailCode =", String.valueOf(httpCode));
                    }
                    // A request exception ends the loop with failure 36 unless the task was
                    // cancelled. The break leads to the cleanup after the loop.
                    if (!isCancelled()) {
                        state = 0x13;
                        updateResultCode(state, 36);
                    }
                    break;
                }
                try
                {
                    //取得回應內容異常則停止以往程序
                    if (response.isSuccessful()) {
                        //wait destUrl response
                        InputStream inputStream = response.body().byteStream();
                        //file output stream
                        OutputStream output = new FileOutputStream(localFile);
                        // The length is -1 when unknown; then the storage check passes and the
                        // size check is skipped.
                        long totalLength = response.body().contentLength();
                        byte data[] = new byte[4096];
                        long currentLength = 0;
                        // The payload for onSuccess is the declared length of the last file, as
                        // text.
                        result = String.valueOf(totalLength);
                        // 確認記憶卡容量
                        if (getAvailableStorage() < totalLength) {
                            try
                            {
                                this.running = false;
                                throw new IllegalArgumentException("sdcard inputStream not enough");
                            } catch (IllegalArgumentException localIOException1)
                            {
                                this.state = 0x13;
                                return updateResultCode(this.state, 34);
                            }
                        }
                        //下載檔案每次以佔存4KB
                        try
                        {
                            //下載檔案
                            while (this.running)
                            {
                                try
                                {
                                    int eachLength = inputStream.read(data);
                                    if (eachLength == -1) {
                                        break;
                                    }
                                    //寫入檔案，這裡可能會有例外狀況
                                    output.write(data, 0, eachLength);
                                    // Progress is not sent per chunk here; it moves only when a
                                    // whole file is done.
                                    currentLength += eachLength;
                                } catch (IOException e)
                                {
                                    // A read or write error while not cancelled returns failure
                                    // 35. After a cancel, running is cleared so the size check is
                                    // skipped, and the for loop ends on isCancelled.
                                    if (!isCancelled()) {
                                        state = 0x13;
                                        return updateResultCode(state, 35);
                                    }
                                    this.running = false;
                                    break;
                                }
                            }

                        } finally
                        {
                            //關閉傳送檔案的管道
                            inputStream.close();
                            // Runs on normal end, on an error return and on a cancel, so both
                            // streams of this file are closed.
                            output.close();
                        }
                        //控制生產線如果發生例外狀況停止
                        if (running) {
                            try
                            {
                                //下載的檔案與回傳值不符合error
                                if (totalLength == -1 || currentLength == totalLength) {
                                    // Gives the percent of files done: with 3 files, finishing the
                                    // second gives 2/3*100, passed on as 66.
                                    setProgress((int) ((i + 1d) / (files.size()) * 100));
                                    state = 0x12;
                                    // Only the last file dispatches 0x12, which removes the task
                                    // from its executor and calls onSuccess. Earlier files just
                                    // set state and the loop moves on.
                                    if (i == files.size() - 1) {
                                        return updateResultCode(state, 48);
                                    }
                                } else {
                                    throw new IllegalArgumentException("The size inputStream different between file and response's size ");
                                }
                            } catch (IllegalArgumentException e) {
                                state = 0x13;
                                return updateResultCode(state, 33);
                            }
                        }
                        //下載回應內容異常結束
                    } else {
                        //error the download url not valid
                        throw new IllegalArgumentException("The Request get Response Failed");
                    }
                } catch (IllegalArgumentException e) {
                    // A non-2xx response lands here with its status kept in httpCode, and failure
                    // 36 stops the remaining files.
                    if (response != null) {
                        httpCode = response.code();
                        Log.e("responseFailCode =", String.valueOf(httpCode));
                    }
                    state = 0x13;
                    return updateResultCode(state, 36);
                }
            }
            //成功接收回應結束
        } catch (Exception e) {
            // Any other exception reports code 35 here unless the task was cancelled.
            e.printStackTrace();
            if (!isCancelled()) {
                state = 0x13;
                updateResultCode(state, 35);
            }
        }
        // After a cancel, every recorded file is deleted, including files that had finished. Paths
        // that return from inside the loop do not reach this step.
        if (isCancelled()) {
            for (File file : (List<File>) downloadedFiles) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // Returns the last code set, which is 36 after a request exception that ended the loop.
        return resultCode;
    }

    /**
     * Runs on the executor's pool thread, and the Integer becomes the value of the task's Future.
     */
    @Override
    public final Object call() {
        return downloadFiles();
    }
}
