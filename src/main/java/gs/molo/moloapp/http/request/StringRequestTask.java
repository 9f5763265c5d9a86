/*
 * Sends one request and hands the whole response body to the listener as a String. call runs
 * fetchString on the executor's pool thread. It sets the timeouts and sends a GET, or a POST when
 * a multipart builder is present. It reports onStart, then success or failure, through
 * updateResultCode.
 */
package gs.molo.moloapp.http.request;

import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gs.molo.moloapp.http.client.HttpClientFactory;
import gs.molo.moloapp.http.mission.MissionListener;

import java.util.concurrent.TimeUnit;

/**
 * The Class StringRequestTask similar with {@link FileDownloadTask} but response 's contains is a {@link String}.
 */
final class StringRequestTask extends RequestTask {
    final long connectTimeout;
    final long readTimeout;
    final MultipartBuilder builder;

    /**
     * The address comes from RequestTask.createGet, which rejects a null address before this
     * constructor runs.
     */
    StringRequestTask(MissionListener missionListener, String newString, long connectTimeout, long readTimeout, MultipartBuilder builder) {
        super(missionListener, newString);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.builder = builder;
    }

    private Integer fetchString() {
        try {
            //response buffer
            Response response = null;
            //http client
            OkHttpClient client = HttpClientFactory.getClient();
            client.setConnectTimeout(this.connectTimeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(this.readTimeout, TimeUnit.MILLISECONDS);
            Request request;
            //有表單時以POST送出
            if (this.builder != null) {
                // A non-null builder turns the request into a POST carrying the built multipart
                // body.
                RequestBody requestBody = this.builder.build();
                request = new Request.Builder()
                        .url(address)
                        .post(requestBody)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(address)
                        .build();
            }
            //如果回應異常直接中斷
            try {
                // onStart fires through 0x11 on the pool thread before the blocking call.
                updateResultCode(0x11, 48);
                //取得要求內容
                response = client.newCall(request).execute();
            } catch (Exception e) {
                if (!isCancelled()) {
                    state = 0x13;
                    return updateResultCode(state, 36);
                }
            }
            // A null or non-2xx response is turned into an exception, so one handler records
            // httpCode and reports failure 36.
            try {
                //取得回應
                if (response != null && response.isSuccessful()) {
                    //取得接收到的文字
                    result = response.body().string();
                    //標記成功
                    state = 0x12;
                } else {
                    //確定取得回應
                    throw new IllegalArgumentException("The Request get Response Failed");
                }
            } catch (IllegalArgumentException e) {
                if (response != null) {
                    httpCode = response.code();
                    Log.e("responseFailCode =", String.valueOf(httpCode));
                }
                state = 0x13;
                return updateResultCode(state, 36);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!isCancelled()) {
                state = 0x13;
                return updateResultCode(state, 36);
            }
        }
        // On success state is 0x12, so this call sets 48, removes the task from its executor and
        // calls onSuccess with the body text.
        return updateResultCode(state, 48);
    }

    /**
     * The Integer result code returned here becomes the value of the task's Future.
     */
    @Override
    public final Object call() {
        return fetchString();
    }
}
