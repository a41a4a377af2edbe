// Stand-in for: an incoming request to the app's servers, as the handlers see it (JDK HttpServer + Gson only).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request as the handlers see it. */
final class Req {
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> query;
    final Headers headers;
    final String body;

    Req(String method, String path, String rawQuery, Headers headers, String body) {
        this.method = method;
        this.path = path;
        this.query = parseForm(rawQuery);
        this.headers = headers;
        this.body = body == null ? "" : body;
    }

    String p(String name) {
        return params.get(name);
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    /** The body as a JSON object: JSON bodies as they are, form bodies as name/value pairs, else empty. */
    JsonObject json() {
        String b = body.trim();
        if (b.startsWith("{")) {
            try {
                return JsonParser.parseString(b).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "invalid_request", "Request body is not valid JSON", "MALFORMED_BODY");
            }
        }
        if (b.startsWith("\"")) {           // a JSON string holding JSON (bodies sent as ready-made strings)
            try {
                return JsonParser.parseString(JsonParser.parseString(b).getAsString()).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // fall through
            }
        }
        JsonObject o = new JsonObject();
        if (b.contains("=")) parseForm(b).forEach(o::addProperty);
        return o;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
