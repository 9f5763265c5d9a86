/*
 * Converts between custom-scheme launch links and http launch URLs that carry a type=ud query.
 * Parsing swaps the scheme prefix for an http base, URL-decodes the text, and returns the path
 * with /lh/ removed, but only when type=ud is present. A link with path abc and that query yields
 * abc. Anything else, including any exception, yields an empty string.
 */
package gs.molo.moloapp.launch;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class LaunchLinks {

	private final static NameValuePair typeUdPair = new BasicNameValuePair("type", "ud");

	public final static String parseLaunchPath(String text) {
		return parseLaunchPathWithParam(text, typeUdPair);
	}

	// 將 moloapp:// 連結轉為網址後，若含有指定參數就取出路徑部分
	private final static String parseLaunchPathWithParam(String text, NameValuePair pair) {
		try {
			text = text.replace("moloapp://", "http://launch.chatapp.example/lh/");
			URI uri = new URI(URLDecoder.decode(text));
			List<NameValuePair> list = URLEncodedUtils.parse(uri, "UTF-8");
			if (list.contains(pair)) {
				URL uu = new URL(text);
				return uu.getPath().replace("/lh/", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public final static String buildLaunchUrl(String userId) {
		// BasicNameValuePair.toString renders name=value, so this appends type=ud, the pair
		// parseLaunchPath looks for.
		return "http://launch.chatapp.example/lh/" + userId + "?" + typeUdPair.toString();
	}

}
