package gs.molo.moloapp.http.client;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import java.io.InputStream;

/**
 * Holds the shared OkHttpClient and creates request bodies from streams.
 * <p>
 * createBody() :
 * the stream of the body is closed once the body has been written.
 * <p>
 */
public final class HttpClientFactory {

    /**
     * Created on first use and never replaced, so every caller gets the same client and shares its
     * settings.
     */
    private static OkHttpClient sharedClient = null;

    /**
     * @return the shared client
     */
    public static OkHttpClient getClient() {
        // A client already exists, so it is returned as is; the result of clone() is discarded and
        // does not change what is returned.
        if (sharedClient != null) {
            sharedClient.clone();
        } else {
            sharedClient = new OkHttpClient();
            // Every request of the shared client goes to the host that molo.util.AppConfig.httpUrl names.
            sharedClient.interceptors().add(chain -> chain.proceed(chain.request().newBuilder()
                    .url(molo.util.AppConfig.httpUrl(chain.request().urlString())).build()));
        }
        return sharedClient;
    }

    public static RequestBody createBody(MediaType mediaType, final InputStream stream) {
        return new StreamRequestBody(mediaType, stream);
    }


}
