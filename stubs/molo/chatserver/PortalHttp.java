/*
 * Part of the chat server stand-in (see ChatServer): the app's web portal services on its HTTP server.
 */
package molo.chatserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The portal's HTTP services that the app calls (their state is the portal block of {@link Store}):
 * <pre>
 *   /webProtocolVer.txt                      -> the web protocol version (ForceUpdateChecker.checkWebVersion)
 *   /appNews/QueryForMobile?startID=S&amp;operType=O&amp;count=N
 *                                            -> JSON array [{id, title, content, publishDate}], newest first:
 *                                               S = 0 the newest N; O = 1 the N items newer than S,
 *                                               O = 0 the N items older than S; "[]" when there are none
 *   /appNews/QueryCountForMobile             -> the number of news items
 *   /appGameList/QueryForMobile              -> JSON array [{id, name, package, activity, downloadType, icon,
 *                                               downloadParameter}], downloadParameter the APK's address
 *   /Download/app_apk[?name=PACKAGE]         -> the APK (the app's own update without a name); 404 when missing;
 *                                               slowly, piece by piece, while Store.apkPieceDelayMillis is set
 *   /ApkInstall/LoginCount?data=CHANNEL      -> "success" (the install of the channel's APK is counted)
 *   /treasureMobile.aspx?guid=G&amp;otp=O       -> the treasure box page
 * </pre>
 */
final class PortalHttp {

    /** The app's own APK in {@link Store#apks}: what Download/app_apk serves without a name. */
    static final String APP_APK = "app";

    private final ChatServer server;

    private PortalHttp(ChatServer server) {
        this.server = server;
    }

    static void register(ChatServer server) {
        PortalHttp portal = new PortalHttp(server);
        server.onHttp("/webProtocolVer.txt", e -> portal.answer(e, () -> String.valueOf(server.store.webProtocolVersion)));
        server.onHttp("/appNews/QueryForMobile", e -> portal.answer(e, () -> portal.news(query(e))));
        server.onHttp("/appNews/QueryCountForMobile", e -> portal.answer(e, () -> String.valueOf(server.store.news.size())));
        server.onHttp("/appGameList/QueryForMobile", e -> portal.answer(e, () -> portal.games(e)));
        server.onHttp("/Download/app_apk", portal::download);
        server.onHttp("/ApkInstall/LoginCount", e -> portal.answer(e, () -> "success"));
        server.onHttp("/treasureMobile.aspx", e -> portal.answer(e, () -> "<html><body>treasure box of "
                + query(e).get("guid") + "</body></html>"));
    }

    private String news(Map<String, String> q) {
        List<Store.News> all = server.store.news;
        long start = parse(q.get("startID"));
        int count = (int) Math.max(1, parse(q.get("count")));
        boolean newer = "1".equals(q.get("operType"));
        StringBuilder json = new StringBuilder("[");
        int from = 0;
        int to = all.size();
        if (start != 0 && newer) {
            while (from < to && all.get(to - 1).id <= start) {
                to--;
            }
            from = Math.max(0, to - count);
        } else if (start != 0) {
            while (from < to && all.get(from).id >= start) {
                from++;
            }
        }
        to = Math.min(to, from + count);
        for (int i = from; i < to; i++) {
            Store.News item = all.get(i);
            json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(item.id)
                    .append("\",\"title\":").append(quote(item.title)).append(",\"content\":").append(quote(item.content))
                    .append(",\"publishDate\":").append(quote(item.publishDate)).append('}');
        }
        return json.append(']').toString();
    }

    private String games(HttpExchange e) {
        String host = "http://" + e.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("[");
        for (Store.Game game : server.store.games) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(game.id)
                    .append(",\"name\":").append(quote(game.name)).append(",\"package\":").append(quote(game.packageName))
                    .append(",\"activity\":").append(quote(game.activity)).append(",\"downloadType\":0,\"icon\":\"\"")
                    .append(",\"downloadParameter\":").append(quote(host + "/Download/app_apk?name=" + game.packageName))
                    .append('}');
        }
        return json.append(']').toString();
    }

    private void download(HttpExchange e) throws IOException {
        try {
            String name = query(e).get("name");
            byte[] apk = server.store.apks.get(name == null ? APP_APK : name);
            server.log("HTTP " + e.getRequestMethod() + " " + e.getRequestURI() + " -> " + (apk == null ? 404 : apk.length + " bytes"));
            if (apk != null && server.store.apkPieceDelayMillis > 0) {
                e.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                e.sendResponseHeaders(200, apk.length);
                for (int at = 0; at < apk.length; at += 4096) {
                    e.getResponseBody().write(apk, at, Math.min(4096, apk.length - at));
                    e.getResponseBody().flush();
                    Thread.sleep(server.store.apkPieceDelayMillis);
                }
                return;
            }
            send(e, apk == null ? 404 : 200, apk == null ? "no such file".getBytes(StandardCharsets.UTF_8) : apk,
                    "application/vnd.android.package-archive");
        } catch (InterruptedException stopped) {
            Thread.currentThread().interrupt();
        } finally {
            e.close();
        }
    }

    /** Answers with the text the task makes on the loop thread. */
    private void answer(HttpExchange e, java.util.concurrent.Callable<String> task) throws IOException {
        try {
            String body;
            int status = 200;
            try {
                body = server.call(task);
            } catch (Exception failure) {
                body = failure.toString();
                status = 500;
            }
            server.log("HTTP " + e.getRequestMethod() + " " + e.getRequestURI() + " -> " + status + " " + body);
            send(e, status, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        } finally {
            e.close();
        }
    }

    private static Map<String, String> query(HttpExchange e) {
        try {
            return ForgotPasswordHttp.parseQuery(e.getRequestURI().getRawQuery());
        } catch (IOException failure) {
            throw new IllegalArgumentException(failure);
        }
    }

    private static long parse(String number) {
        try {
            return Long.parseLong(number);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange e, int status, byte[] body, String type) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(status, body.length);
        OutputStream out = e.getResponseBody();
        out.write(body);
        out.close();
    }
}
