// Stand-in for: an answer of the app's servers (JDK HttpServer + Gson only).
package stubserver;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** One answer: a status, a JSON body (or none) and extra headers. */
final class Res {
    final int status;
    final JsonElement body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Res(int status, JsonElement body) {
        this.status = status;
        this.body = body;
    }

    static Res ok(JsonElement body) {
        return new Res(200, body);
    }

    static Res created(JsonElement body) {
        return new Res(201, body);
    }

    static Res noContent() {
        return new Res(204, null);
    }

    Res header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
