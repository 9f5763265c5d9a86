/*
 * Part of the chat server stand-in (see ChatServer): the forgotten-password web API.
 */
package molo.chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The forgotten-password flow, which the app runs over HTTP GET rather than the chat protocol
 * (gs.molo.moloapp.model.account.ForgotPasswordFlow, ResetPasswordCallback, ResendSmsCallback,
 * SendValidationSmsCallback, CheckValidationCodeCallback). /forgetAPI.ashx?dowhat=... answers
 * plain text "status\tcode" (tab-separated; Prechange puts the reset key in the second field):
 * <pre>
 *   Prechange&amp;phone=P&amp;conutryCode=C&amp;newcode=NEW  -> "1\t&lt;key&gt;"; "0\t24" no such account, "0\t09" empty password
 *   VerifySMS&amp;phone=P&amp;conutryCode=C               -> "1\t0" code sent; "0\t24" no reset under way, "0\t103" send limit
 *   reVerifySMS&amp;phone=P&amp;conutryCode=C             -> "1\t0" new code sent; "0\t24", "0\t102" send limit
 *   changePW&amp;key=K&amp;verifyKey=CODE                  -> "1\t0" the new password is set; "0\t24" unknown key,
 *                                                   "0\t93" no code sent yet, "0\t62" wrong code,
 *                                                   "0\t63" code expired, "0\t61" too many tries
 * </pre>
 * The codes are those ForgotPasswordFlow.getErrorMessage knows. The SMS code is printed (and kept
 * for {@link Store#lastPin}) with the text the app's SMS reader looks for, "moLo Verification
 * number &lt;code&gt;". A good changePW replaces the account's password and lifts a password lock,
 * so the new password logs in with 8,1,1. The work runs on the chat server's loop thread.
 */
final class ForgotPasswordHttp {

    static final String PATH = "/forgetAPI.ashx";

    private final ChatServer server;
    private HttpServer http;

    /** The other services on this HTTP server, by path prefix (lower case), in the order added. */
    private final Map<String, HttpHandler> routes = new java.util.concurrent.ConcurrentSkipListMap<>(
            java.util.Comparator.comparing(String::length).reversed().thenComparing(java.util.Comparator.naturalOrder()));

    ForgotPasswordHttp(ChatServer server) {
        this.server = server;
    }

    /** Listens on the address; port 0 picks a free one. Returns the port. */
    int start(InetSocketAddress address) throws IOException {
        http = HttpServer.create(address, 16);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "chatserver-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http.getAddress().getPort();
    }

    /** Serves the paths that start with the prefix (the longest matching prefix wins). */
    void route(String prefix, HttpHandler handler) {
        routes.put(prefix.toLowerCase(), handler);
    }

    int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!PATH.equalsIgnoreCase(path)) {
                for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
                    if (path.toLowerCase().startsWith(route.getKey())) {
                        route.getValue().handle(exchange);
                        return;
                    }
                }
                send(exchange, 404, "not found");
                return;
            }
            final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String answer;
            try {
                answer = server.call(() -> answer(query));
            } catch (Exception e) {
                server.log("HTTP " + exchange.getRequestURI() + " failed: " + e);
                answer = "0\t09";
            }
            server.log("HTTP " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + answer.replace("\t", "\\t"));
            send(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    /** One forgetAPI.ashx call, on the loop thread. */
    String answer(Map<String, String> q) {
        String what = q.containsKey("dowhat") ? q.get("dowhat") : "";
        Store store = server.store;
        switch (what.toLowerCase(java.util.Locale.ROOT)) {
            case "prechange": {
                Store.User user = findUser(q);
                if (user == null) {
                    return "0\t24";
                }
                String newPassword = q.containsKey("newcode") ? q.get("newcode") : "";
                if (newPassword.isEmpty()) {
                    return "0\t09";
                }
                String phoneKey = Store.phoneKey(user.countryCode, user.phone);
                Store.Reset old = store.resetsByPhone.get(phoneKey);
                if (old != null) {
                    store.resets.remove(old.key);
                }
                Store.Reset reset = new Store.Reset(store.randomHex(16), user, newPassword);
                store.resets.put(reset.key, reset);
                store.resetsByPhone.put(phoneKey, reset);
                return "1\t" + reset.key;
            }
            case "verifysms":
            case "reverifysms": {
                Store.User user = findUser(q);
                Store.Reset reset = user == null ? null : store.resetsByPhone.get(Store.phoneKey(user.countryCode, user.phone));
                if (reset == null) {
                    return "0\t24";
                }
                if (reset.sends >= Store.PIN_SENDS) {
                    return what.equalsIgnoreCase("verifysms") ? "0\t103" : "0\t102";
                }
                reset.sends++;
                String code = store.newPinCode(user.countryCode, user.phone);
                reset.pin = new Store.Pin(code);
                server.log("SMS to " + Store.phoneKey(user.countryCode, user.phone) + ": moLo Verification number " + code);
                return "1\t0";
            }
            case "changepw": {
                Store.Reset reset = store.resets.get(q.containsKey("key") ? q.get("key") : "");
                if (reset == null) {
                    return "0\t24";
                }
                if (reset.pin == null) {
                    return "0\t93";
                }
                switch (Store.check(reset.pin, q.get("verifyKey"))) {
                    case OK:
                        reset.user.password = reset.newPassword;
                        reset.user.passwordFailures = 0;
                        store.resets.remove(reset.key);
                        store.resetsByPhone.remove(Store.phoneKey(reset.user.countryCode, reset.user.phone));
                        server.log(reset.user + ": password reset");
                        return "1\t0";
                    case WRONG:
                        return "0\t62";
                    case EXPIRED:
                        reset.pin = null;
                        return "0\t63";
                    default:
                        reset.pin = null;
                        return "0\t61";
                }
            }
            default:
                return "0\t09";
        }
    }

    private Store.User findUser(Map<String, String> q) {
        try {
            int cc = Integer.parseInt(q.get("conutryCode"));
            long phone = Long.parseLong(q.get("phone"));
            return server.store.findUser(cc, phone);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
