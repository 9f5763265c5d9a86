/*
 * Performs a blocking OkHttp GET on a worker thread, with 10-second connect and read timeouts, and
 * sends exactly one Message to the handler: what 0 with the body text on status 200, or what 1 on
 * any other status or exception.
 */
package molo.app.util;

import android.os.Handler;
import android.os.Message;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;


import java.util.concurrent.TimeUnit;

final class HttpGetTask implements Runnable {
	final String url;
	final Handler handler;

	HttpGetTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		try {
			OkHttpClient client = new OkHttpClient();
			client.setConnectTimeout(10, TimeUnit.SECONDS);
			client.setReadTimeout(10, TimeUnit.SECONDS);
			Request req = new Request.Builder().url(url).build();
			Response response = client.newCall(req).execute();
			// Only 200 counts as success; other 2xx codes such as 204 are reported as failure.
			if (response.code() == 200) {
				msg.what = 0;
				msg.obj = response.body().string();
				handler.sendMessage(msg);
			} else {
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
