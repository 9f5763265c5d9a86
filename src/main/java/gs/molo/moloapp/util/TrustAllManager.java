package gs.molo.moloapp.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Implements X509TrustManager with empty check methods, so no chain passed to them throws, and
 * getAcceptedIssuers returns null.
 */
final class TrustAllManager implements X509TrustManager {
	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) {
	}
	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) {
	}
	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
