/*
 * Gives the uploader and the downloader a shared HTTP client with 5-second connect and read
 * timeouts. It also provides a step that registers an https scheme before each transfer starts.
 */
package molo.chat.transfer;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpClientBase
{
    HttpClient client;
    HttpParams params;
    HttpContext context;

    public HttpClientBase() {
        params = new BasicHttpParams();
        // Both values are in milliseconds: 5000 allows 5 seconds to connect and 5 seconds of
        // waiting on socket reads.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        client = new DefaultHttpClient(params);
        context = new BasicHttpContext();
    }

    protected final boolean installSslScheme()
    {
        boolean hasAddSslSys = false;
        try {
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

            Scheme scheme = new Scheme("https", socketFactory, 443);

            // Registers the default SSL socket factory for https on port 443. Any exception leaves
            // the flag false, and callers then report failure.
            client.getConnectionManager().getSchemeRegistry().register(scheme);

            hasAddSslSys = true;
        }
        catch (Exception e) {
            System.out.println("載入ssl key出問題" + e.getMessage());
        }
        return hasAddSslSys;
    }
}
