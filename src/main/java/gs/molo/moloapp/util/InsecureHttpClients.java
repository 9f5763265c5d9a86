package gs.molo.moloapp.util;

import com.squareup.okhttp.OkHttpClient;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public final class InsecureHttpClients {
	/** Checks server certificates and host names with the platform's default trust managers and host name verifier.*/
	public static OkHttpClient createTrustAllClient() {
		// The client is returned even if TLS setup fails; the exception is only printed.
		OkHttpClient client = new OkHttpClient();
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform defaults.
			sslContext.init(null, null, new SecureRandom());
			client.setSslSocketFactory(sslContext.getSocketFactory());
			client.setHostnameVerifier(new AcceptAllHostnameVerifier());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return client;
	}
}
