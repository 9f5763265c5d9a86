/*
 * X509TrustManager in which the client and server checks only log a debug line under the tag
 * SSLSocket and return without throwing, whatever chain or auth type they get, and
 * getAcceptedIssuers returns null.
 */
package gs.molo.moloapp.communication.tcp;

import android.util.Log;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class PermissiveTrustManager implements X509TrustManager
{
    final TcpConnection connection;

    PermissiveTrustManager(TcpConnection connection)
    {
        this.connection = connection;
    }

    public final void checkClientTrusted(X509Certificate[] cert, String authType)
    {
        Log.d("SSLSocket", "checkClientTrusted");
    }

    public final void checkServerTrusted(X509Certificate[] cert, String authType)
    {
        Log.d("SSLSocket", "checkServerTrusted");
    }

    public final X509Certificate[] getAcceptedIssuers()
    {
        Log.d("SSLSocket", "getAcceptedIssuers");

        return null;
    }
}
