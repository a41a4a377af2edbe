// Stand-in for: the routing of the app's servers (the DPS "dps/apps|vapps/..." and the APN "apn/{provider}/oauth2/..."
// services). A table of method + path pattern -> handler; add an endpoint with one more add(...) line.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Routes {

    interface Handler {
        Res handle(Req req) throws Exception;
    }

    private record Route(String method, String[] pattern, Handler handler) { }

    /**
     * First path words a route may start with. The app puts a service prefix before them ("dps", "apn/{provider}",
     * or a prefix from its own service context that may be empty), so routing starts at the first of these words.
     */
    static final Set<String> ANCHORS = Set.of("apps", "vapps", "oauth2", "countries", "logging", "devices", "provisionedTokens",
            "paymentInstruments"); // the last: dps/paymentInstruments/{panGuid}/provisionedTokens (pay-in-store provisioning)

    private final List<Route> routes = new ArrayList<>();

    Routes add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
        return this;
    }

    /** A route on the server's root (a request sent to the base URL alone). */
    Routes addRoot(String method, Handler handler) {
        routes.add(new Route(method, new String[0], handler));
        return this;
    }

    /** The path from its first anchor word on, with empty segments dropped; the whole path if none is found. */
    static List<String> normalize(String rawPath) {
        List<String> segs = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) segs.add(s);
        }
        for (int i = 0; i < segs.size(); i++) {
            if (ANCHORS.contains(segs.get(i))) return segs.subList(i, segs.size());
        }
        return segs;
    }

    /** Finds the handler; fills params with the {name} parts. Returns null when nothing matches. */
    Handler match(String method, List<String> segs, Map<String, String> params, boolean[] pathKnown) {
        for (Route r : routes) {
            Map<String, String> found = matchPattern(r.pattern, segs);
            if (found == null) continue;
            pathKnown[0] = true;
            if (!r.method.equals(method)) continue;
            params.putAll(found);
            return r.handler;
        }
        return null;
    }

    private static Map<String, String> matchPattern(String[] pattern, List<String> segs) {
        if (pattern.length != segs.size()) return null;
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                params.put(p.substring(1, p.length() - 1), segs.get(i));
            } else if (!p.equals(segs.get(i))) {
                return null;
            }
        }
        return params;
    }

    List<String> describe() {
        List<String> out = new ArrayList<>();
        for (Route r : routes) out.add(r.method + " " + String.join("/", r.pattern));
        return out;
    }
}
