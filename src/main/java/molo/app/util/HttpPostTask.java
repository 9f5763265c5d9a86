/*
 * Sends an empty POST to url with DefaultHttpClient, ignoring the response and any exception, and
 * never reports back to the caller.
 */
package molo.app.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

final class HttpPostTask implements Runnable {
	final String url;

	HttpPostTask(String url) {
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			HttpPost httpPost = new HttpPost(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse resp = httpClient.execute(httpPost);
			resp.getEntity();
			resp.getStatusLine().getStatusCode();
		} catch (Exception e) {
			// no-op
		}
	}
}
