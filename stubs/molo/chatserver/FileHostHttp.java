/*
 * Part of the chat server stand-in (see ChatServer): the app's file host over HTTP.
 */
package molo.chatserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The file host the app uploads to and downloads from (protocol.md §2.9), by the last part of the
 * path, whatever host and folder the app names (the app's SETTING_HTTP_HOST_URL points them here):
 * <pre>
 *   FileServerPut.php  molotype=putfile, molokey, uploadedfile -> {"resultCode":1,"newname":"&lt;digits&gt;"};
 *                      {"resultCode":0,"failMsg":1} unknown account, 2 no file, 3 over {@link #MAX_FILE}
 *   FileServerGet.php, file_get.php   molotype=getfile, filename -> the bytes stored under that name; 404 unknown
 *   profile.php, Profile.php, *_Profile.php
 *                      getpersonprofile molokey / getgroupprofile groupid -> the photo (404 none);
 *                      putpersonprofile molokey, uploadedfile / putgroupprofile groupid, uploadedfile -> "1"
 *   sticker.php        molotype=getimage, stickerid, stickernum -> an image of the set (404 unknown set);
 *                      stickerid Background -> a preset chat background
 *   my_stickers.php    action=add, molokey, timestamp, uploadedfile -> "1"; action=geticon -> the image
 *   sticker_tw.txt     GET -> the sticker sets, a JSON array of {sn,name,count,enable,endTime,startTime}
 * </pre>
 * The sticker images are the host's own plain placeholders: one solid shape a picture, a colour
 * a set and a preset background. State is kept in {@link Store#files} and the maps beside it, on the loop thread.
 */
final class FileHostHttp {

    /** The largest upload the host keeps, as the app's own limit for files (FileItemClickListener). */
    static final int MAX_FILE = 20 * 1024 * 1024;

    /** The sticker sets: sn, name, picture count, colour. */
    static final Object[][] STICKER_SETS = {
        { 130, "Red dots", 8, 0xD03030 },
        { 131, "Blue squares", 8, 0x3050D0 },
    };

    /** The colour of a chat room's preset background (sticker.php, stickerid Background) by its number: hues a golden angle apart. */
    static int backgroundRgb(String number) {
        int n = number.matches("\\d{1,9}") ? Integer.parseInt(number) : 0;
        return Color.HSBtoRGB(n * 0.618034f % 1f, 0.6f, 0.75f) & 0xFFFFFF;
    }

    private final ChatServer server;

    private FileHostHttp(ChatServer server) {
        this.server = server;
    }

    static void register(ChatServer server) {
        FileHostHttp host = new FileHostHttp(server);
        for (String prefix : new String[] { "/app/", "/srv/", "/server/", "/api/", "/molo/", "/sticker_tw.txt" }) {
            server.onHttp(prefix, host::handle);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            Map<String, byte[]> form = parseForm(exchange);
            Object[] answer;
            try {
                answer = server.call(() -> answer(name, form));
            } catch (Exception e) {
                server.log("HTTP " + path + " failed: " + e);
                answer = new Object[] { 500, "failed" };
            }
            int status = (Integer) answer[0];
            byte[] body = answer[1] instanceof byte[] ? (byte[]) answer[1] : String.valueOf(answer[1]).getBytes(StandardCharsets.UTF_8);
            server.log("HTTP " + exchange.getRequestMethod() + " " + path + " " + text(form, "molotype") + text(form, "action")
                    + " -> " + status + " (" + body.length + " bytes)");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** One request, on the loop thread: {status, body}. */
    private Object[] answer(String name, Map<String, byte[]> form) throws IOException {
        Store store = server.store;
        String type = text(form, "molotype");
        byte[] upload = form.get("uploadedfile");
        if (name.equals("fileserverput.php")) {
            int fail = userByKey(text(form, "molokey")) == null ? 1 : upload == null || upload.length == 0 ? 2
                    : upload.length > MAX_FILE ? 3 : 0;
            if (fail != 0) {
                return ok("{\"resultCode\":0,\"failMsg\":" + fail + "}");
            }
            String newName = String.valueOf(store.nextFileName++);
            store.files.put(newName, upload);
            return ok("{\"resultCode\":1,\"newname\":\"" + newName + "\"}");
        }
        if (name.equals("fileserverget.php") || name.equals("file_get.php")) {
            return found(store.files.get(text(form, "filename")));
        }
        if (name.endsWith("profile.php")) {
            switch (type) {
                case "getpersonprofile":
                    return found(store.profilePhotos.get(text(form, "molokey")));
                case "getgroupprofile":
                    return found(store.groupIcons.get(text(form, "groupid")));
                case "putpersonprofile":
                    return put(store.profilePhotos, userByKey(text(form, "molokey")) == null ? null : text(form, "molokey"), upload);
                case "putgroupprofile":
                    return put(store.groupIcons, text(form, "groupid"), upload);
                default:
                    return new Object[] { 400, "" };
            }
        }
        if (name.equals("my_stickers.php")) {
            String key = text(form, "molokey") + "/" + text(form, "timestamp");
            return "add".equals(text(form, "action")) ? put(store.photoPastes, userByKey(text(form, "molokey")) == null ? null : key, upload)
                    : found(store.photoPastes.get(key));
        }
        if (name.equals("sticker.php") && "Background".equals(text(form, "stickerid"))) {
            return ok(stickerImage(backgroundRgb(text(form, "stickernum")), text(form, "stickernum"))); // the chat rooms' preset backgrounds
        }
        if (name.equals("sticker.php")) {
            for (Object[] set : STICKER_SETS) {
                if (String.valueOf(set[0]).equals(text(form, "stickerid"))) {
                    return ok(stickerImage((Integer) set[3], text(form, "stickernum")));
                }
            }
            return found(null);
        }
        if (name.equals("sticker_tw.txt")) {
            StringBuilder list = new StringBuilder("[");
            for (Object[] set : STICKER_SETS) {
                list.append(list.length() > 1 ? "," : "").append("{\"sn\":").append(set[0]).append(",\"name\":\"").append(set[1])
                        .append("\",\"count\":").append(set[2]).append(",\"enable\":true,\"endTime\":\"null\",\"startTime\":\"null\"}");
            }
            return ok(list.append("]").toString());
        }
        return found(null);
    }

    private Store.User userByKey(String moloKey) {
        for (Store.User u : server.store.usersByMoloid.values()) {
            if (moloKey.equals(u.moloKey)) {
                return u;
            }
        }
        return null;
    }

    private static Object[] put(Map<String, byte[]> into, String key, byte[] upload) {
        if (key == null || key.isEmpty() || upload == null || upload.length == 0) {
            return new Object[] { 403, "0" };
        }
        into.put(key, upload);
        return ok("1");
    }

    private static Object[] ok(Object body) {
        return new Object[] { 200, body };
    }

    private static Object[] found(byte[] bytes) {
        return bytes == null ? new Object[] { 404, "" } : ok(bytes);
    }

    /** A 64x64 PNG: the set's colour, a lighter shade for the pressed button, a square or a dot by the picture's number. */
    private static byte[] stickerImage(int rgb, String number) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Color color = new Color(rgb);
        g.setColor("btn_down".equals(number) ? color.brighter() : color);
        int n = number.length() == 2 && Character.isDigit(number.charAt(0)) ? Integer.parseInt(number) : 0;
        if (n % 2 == 0) {
            g.fillRect(8, 8, 48, 48);
        } else {
            g.fillOval(8, 8, 48, 48);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body, by name (empty for a GET). */
    static Map<String, byte[]> parseForm(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        byte[] body = readAll(exchange.getRequestBody());
        if (b < 0) {
            return form;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            int headersEnd = next < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] value = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                form.put(name, value);
            }
            at = next;
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
