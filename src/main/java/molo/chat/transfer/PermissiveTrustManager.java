/*
 * Wraps the platform's default X509 trust manager for the TLS context built by
 * TrustAllSSLSocketFactory. The constructor asks the default TrustManagerFactory for its managers
 * and keeps the first X509 one. Each check writes a debug line and then delegates to that manager,
 * so any CertificateException it raises reaches the caller unchanged.
 */
package molo.chat.transfer;

import android.util.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PermissiveTrustManager implements X509TrustManager {
    /**
     * Back reference to the owning factory; none of the checks below read it.
     */
    final TrustAllSSLSocketFactory factory;
    // 系统默认的证书校验
    private final X509TrustManager systemTrustManager;

    PermissiveTrustManager(TrustAllSSLSocketFactory factory)
            throws NoSuchAlgorithmException, KeyStoreException {
        this.factory = factory;
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initializing with a null KeyStore makes the factory use the system's default trust
        // store.
        tmf.init((KeyStore) null);
        X509TrustManager found = null;
        // Only the first X509TrustManager found is kept; any later ones are ignored.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                break;
            }
        }
        // With no X509 manager available, construction fails instead of leaving the delegate null.
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        systemTrustManager = found;
    }

    @Override
    public void checkClientTrusted(
            X509Certificate[] arg0, String arg1) throws CertificateException {
        Log.d("SSLSocket", "checkClientTrusted");
        systemTrustManager.checkClientTrusted(arg0, arg1);
    }

    @Override
    public void checkServerTrusted(
            X509Certificate[] arg0, String arg1) throws CertificateException {
        Log.d("SSLSocket", "checkServerTrusted");
        systemTrustManager.checkServerTrusted(arg0, arg1);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        Log.d("SSLSocket", "getAcceptedIssuers");
        return systemTrustManager.getAcceptedIssuers();
    }
}
