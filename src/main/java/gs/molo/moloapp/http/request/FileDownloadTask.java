/*
 * Streams one HTTP response body into an output stream supplied at construction, and reports
 * progress and a final result through the Mission event codes. The executor's pool thread calls
 * call(), which runs downloadFile. That method sets the client timeouts and sends a GET, or a POST
 * when a multipart builder is present. It then checks free external storage against the declared
 * length, copies the body in 4 KB chunks and checks the byte count. Every outcome passes through
 * updateResultCode, so listener callbacks run on that pool thread and the returned Integer is the
 * last result code set.
 */
package gs.molo.moloapp.http.request;

import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gs.molo.moloapp.http.client.HttpClientFactory;
import gs.molo.moloapp.http.mission.MissionListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The Class FileDownloadTask similar with {@link StringRequestTask} but response 's contains is written to an {@link OutputStream}
 * which contains file.
 */
final class FileDownloadTask extends RequestTask {
    /**
     * Connect and read timeouts, applied in milliseconds to the client before the request is sent.
     */
    final long connectTimeout;
    final long readTimeout;
    /**
     * When non-null, its built body is sent as a POST; when null, a plain GET is sent.
     */
    final MultipartBuilder builder;
    //download location
    final OutputStream output;
    /*** keeps the copy loop going until an error stops it */
    private boolean running;

    /**
     * The output stream arrives already open and is closed in the finally block after the copy
     * loop.
     */
    FileDownloadTask(MissionListener missionListener, String strRequestAddress, long connectTimeout, long readTimeout, MultipartBuilder builder, OutputStream outputStream) {
        super(missionListener, strRequestAddress);
        this.running = true;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.builder = builder;
        this.output = outputStream;
    }

    /**
     * <p>描述: 文件下載工具</p>
     */
    private Integer downloadFile() {
        // Result codes set below are 48 for start and success, 36 when the request or response
        // fails, 35 for a read or write error during the copy, 34 for too little storage and 33
        // when the byte count does not match the declared length.
        try {
            //from download url get source
            OkHttpClient client = HttpClientFactory.getClient();
            client.setConnectTimeout(this.connectTimeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(this.readTimeout, TimeUnit.MILLISECONDS);
            Request request;
            if (this.builder != null) {
                RequestBody requestBody = this.builder.build();
                request = new Request.Builder()
                        .url(this.address)
                        .post(requestBody)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(this.address)
                        .build();
            }
            Call call = client.newCall(request);
            Response response;
            //如果回應異常直接中斷
            try {
                // onStart fires through code 0x11 before the blocking execute, so the listener
                // hears of the start even if the connection then fails.
                updateResultCode(0x11, 48);
                response = call.execute();
            } catch (Exception e) {
                // An exception from execute while not cancelled reports failure 36 and returns at
                // once.
                if (!isCancelled()) {
                    state = 0x13;
                    return updateResultCode(state, 36);
                }
                response = null;
            }
            try {
                //取得回應
                if (response != null && response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    // contentLength is -1 when the length is unknown, so the storage check always
                    // passes and the size check at the end is skipped.
                    long totalLength = response.body().contentLength();
                    byte data[] = new byte[4096];
                    long currentLength = 0;
                    // The payload later handed to onSuccess is this declared length as text, for
                    // example "20480", not the body.
                    result = String.valueOf(totalLength);
                    // Storage is compared in bytes, as available blocks times block size of the
                    // external storage directory.
                    if (getAvailableStorage() < totalLength) {
                        try
                        {
                            running = false;
                            throw new IllegalArgumentException("sdcard inputStream not enough");
                        } catch (IllegalArgumentException e)
                        {
                            state = 0x13;
                            return updateResultCode(state, 34);
                        }
                    }
                    try {
                        while (running) {
                            try
                            {
                                int eachLength = inputStream.read(data);
                                if (eachLength == -1) {
                                    break;
                                }
                                //write the output file
                                this.output.write(data, 0, eachLength);
                                currentLength += eachLength;
                                if (totalLength > 0) {
                                    // Gives the percent of bytes copied, truncated: after 4096 of
                                    // 10000 bytes it is 40.96, passed on as 40. Mission forwards
                                    // it to onProgress when it is at least its step counter, which
                                    // rises by one per notification.
                                    this.setProgress(Double.valueOf(currentLength * 1.0 / totalLength * 100).intValue());
                                }
                            } catch (IOException e){
                                // A read or write error while not cancelled returns failure 35.
                                // After a cancel, running is cleared instead, so the size check
                                // below is skipped.
                                if (!isCancelled()) {
                                    state = 0x13;
                                    return updateResultCode(state, 35);
                                }
                                running = false;
                            }
                        }
                    } finally
                    {
                        //close input and output connect
                        inputStream.close();
                        // Runs on normal end, on an error return and on a cancel, so both streams
                        // are closed once copying has begun.
                        this.output.close();
                    }
                    if (running) {
                        try
                        {
                            // When the Content-Length is known, the byte count must equal it exactly;
                            // a short read reports code 33.
                            if (totalLength < 0 || currentLength == totalLength) {
                                // Code 0x12 removes the task from its executor, then sends
                                // onProgress with the last percent and onSuccess with result.
                                state = 0x12;
                                updateResultCode(state, 48);
                            } else {
                                throw new IllegalArgumentException("The size inputStream different between file and response's size ");
                            }
                        } catch (IllegalArgumentException e)
                        {
                            state = 0x13;
                            return updateResultCode(state, 33);
                        }
                    }
                    //結束回應訊息
                } else {
                    //確定取得回應
                    throw new IllegalArgumentException("The Request get Response Failed");
                }
            } catch (IllegalArgumentException e) {
                // Reached for a null or non-2xx response. The HTTP status is kept in httpCode
                // before failure 36 is reported.
                if (response != null) {
                    httpCode = response.code();
                    Log.e("responseFailCode =", String.valueOf(httpCode));
                }
                state = 0x13;
                return updateResultCode(state, 36);
            }
        } catch (Exception e) {
            // Any other exception reports failure 36 unless the task was cancelled.
            e.printStackTrace();
            if (!isCancelled()) {
                state = 0x13;
                return updateResultCode(state, 36);
            }
        }
        // Reached after success or a cancel and returns the last code set, which is 48 after
        // success.
        return resultCode;
    }

    /**
     * Runs on the executor's pool thread, and the Integer result code becomes the value of the
     * task's Future.
     */
    @Override
    public final Object call() {
        return downloadFile();
    }
}
