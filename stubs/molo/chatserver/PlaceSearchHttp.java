/*
 * Part of the chat server stand-in (see ChatServer): a small place search in place of the map
 * provider's web services, which the app's PlaceLookup calls.
 */
package molo.chatserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers from the places a test puts in {@link Store#places} (protocol: the JSON the app's search
 * threads read, molo/gui/utils/*SearchThread and ReverseGeocodeThread):
 * <pre>
 *   .../geocode/json?latlng=LAT,LNG                   -> the places within 1 km, nearest first:
 *                                                        {formatted_address, geometry, types}
 *   .../place/textsearch/json?query=Q&amp;location=LAT,LNG&amp;radius=M
 *                                                     -> the places within M metres whose name or
 *                                                        address holds Q: {name, formatted_address, geometry, types}
 *   .../place/nearbysearch/json?keyword=K&amp;location=LAT,LNG -> the places within 50 km whose name,
 *                                                        address or types hold K, nearest first: {name, vicinity, geometry, types}
 * </pre>
 * Text is matched without case or spaces (the app sends its queries without spaces). No match
 * answers status ZERO_RESULTS with an empty list. The types a search names are not applied here:
 * the app keeps the types it wants itself.
 */
public final class PlaceSearchHttp {

    /** A place the search knows. */
    public static final class Place {
        public final String name;
        public final String address;
        public final double lat;
        public final double lng;
        public final List<String> types;

        public Place(String name, String address, double lat, double lng, String... types) {
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.types = Arrays.asList(types);
        }
    }

    private final ChatServer server;

    private PlaceSearchHttp(ChatServer server) {
        this.server = server;
    }

    static void register(ChatServer server) {
        server.onHttp("/maps/api/", new PlaceSearchHttp(server)::handle);
    }

    private void handle(HttpExchange e) throws IOException {
        try {
            String path = e.getRequestURI().getPath();
            Map<String, String> q = ForgotPasswordHttp.parseQuery(e.getRequestURI().getRawQuery());
            String body;
            try {
                body = server.call(() -> answer(path, q));
            } catch (Exception failure) {
                body = "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
            }
            server.log("HTTP GET " + e.getRequestURI() + " -> " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            e.sendResponseHeaders(200, bytes.length);
            OutputStream out = e.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            e.close();
        }
    }

    /** One search, on the loop thread. */
    private String answer(String path, Map<String, String> q) {
        // No key parameter is read here, so every request is answered, whereas the map provider's
        // web services refuse a request without a valid API key with status REQUEST_DENIED.
        boolean geocode = path.endsWith("/geocode/json");
        boolean nearby = path.endsWith("/nearbysearch/json");
        double[] at = latLng(q.get(geocode ? "latlng" : "location"));
        // The radius parameter of a nearby search is ignored here and 50 km is always used. Text
        // search keeps only places within the radius, whereas the provider's search honours the
        // nearby radius and uses a text-search radius only to bias results.
        double radius = geocode ? 1000 : nearby ? 50000 : Double.parseDouble(q.get("radius"));
        String text = squash(q.containsKey("query") ? q.get("query") : q.get("keyword"));
        List<Place> found = new ArrayList<>();
        for (Place p : server.store.places) {
            boolean matches = geocode || squash(p.name).contains(text) || squash(p.address).contains(text)
                    || nearby && squash(p.types.toString()).contains(text);
            if (matches && metres(at, p) <= radius) {
                found.add(p);
            }
        }
        // Every search, text search included, is sorted nearest first here, whereas the provider
        // ranks text-search results by prominence.
        found.sort(Comparator.comparingDouble(p -> metres(at, p)));
        StringBuilder out = new StringBuilder("{\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK")
                .append("\",\"results\":[");
        for (Place p : found) {
            out.append(p == found.get(0) ? "{" : ",{");
            if (!geocode) {
                out.append("\"name\":").append(quote(p.name)).append(',');
            }
            out.append(nearby ? "\"vicinity\":" : "\"formatted_address\":").append(quote(p.address))
                    .append(",\"geometry\":{\"location\":{\"lat\":").append(p.lat).append(",\"lng\":").append(p.lng)
                    .append("}},\"types\":[");
            for (int i = 0; i < p.types.size(); i++) {
                out.append(i == 0 ? "" : ",").append(quote(p.types.get(i)));
            }
            out.append("]}");
        }
        return out.append("]}").toString();
    }

    private static double[] latLng(String value) {
        String[] parts = value.split(",");
        return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
    }

    private static String squash(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /** The great-circle distance in metres. */
    private static double metres(double[] a, Place p) {
        double dLat = Math.toRadians(p.lat - a[0]);
        double dLng = Math.toRadians(p.lng - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(p.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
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
}
