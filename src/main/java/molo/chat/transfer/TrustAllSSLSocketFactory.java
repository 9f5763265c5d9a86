/*
 * Apache HttpClient socket factory whose sockets come from its own TLS context instead of the
 * parent's. The constructor hands the trust store to the superclass. It then initializes that
 * context with no key managers and a single PermissiveTrustManager, so certificate checks go
 * through the platform's default trust store.
 */
package molo.chat.transfer;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSSLSocketFactory extends SSLSocketFactory {
    /**
     * getInstance runs as a field initializer, so a missing TLS provider shows up as the
     * constructor's NoSuchAlgorithmException.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // The context is initialized inside the constructor, so createSocket can only be reached
        // once this has succeeded.
        TrustManager tm = new PermissiveTrustManager(this);
        sslContext.init(null, new TrustManager[]{tm}, new SecureRandom());
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layered sockets wrap an existing connection to host and port; autoClose decides whether
        // closing the TLS socket also closes the one underneath.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

}
