package molo.app.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

import gs.molo.moloapp.http.client.HttpClientFactory;

public final class NewsCounter {

    /**
     * Blocking network call, so it must run off the main thread. It returns 0 on any exception, on
     * a non-successful response, or on a body that is not an integer.
     */
    public static int fetchNewsCount(String tag, String channel) {
        final String url =
                "http://news.example:8080/appNews/QueryCountForMobile?local=" + tag +
                        "&type=" + channel;

        int count = 0;

        try {
            OkHttpClient client = HttpClientFactory.getClient();
            // Both timeouts are 50 seconds, so a stalled server can block the caller for up to
            // about 100 seconds.
            client.setConnectTimeout(50000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(50000, TimeUnit.MILLISECONDS);
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                count = Integer.parseInt(response.body().string());
            }
        } catch (Exception e) {

        }

        return count;
    }

}
