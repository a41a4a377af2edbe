// Stand-in for: the app's locations service (contacts2.LocationsApi: dps/vapps/{appId}/versions/{version}/locations,
// read as locator.LocationSearchResult). It answers the seed's places (ATMs and merchants, "locations") within 25 miles
// of the point asked about, nearest first, each under its location type (one of the issuer features' locationTypes).
// The point is the query's latitude and longitude, or the first place whose address holds the query's address; the
// places whose address holds it are the answer's matched locations. An address that no place's holds finds nothing.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class LocatorApi {
    private static final double RADIUS_MILES = 25;
    private final Store store;

    LocatorApi(Store store, Envelope envelope) {
        this.store = store;
    }

    void register(Routes r) {
        r.add("GET", "vapps/{appId}/versions/{version}/locations", this::locations);
    }

    private Res locations(Req req) {
        String address = req.query.get("address");
        JsonArray matched = new JsonArray();
        double[] point = null;
        if (address == null) {
            point = new double[] {number(req, "latitude"), number(req, "longitude")};
        } else {
            for (JsonObject place : store.seed.locations) {
                JsonObject a = place.getAsJsonObject("address");
                String text = String.join(" ", a.get("street").getAsString(), a.get("city").getAsString(), a.get("state").getAsString(),
                        a.get("postalCode").getAsString()).toLowerCase(Locale.ROOT);
                if (address.isBlank() || !text.contains(address.trim().toLowerCase(Locale.ROOT))) continue;
                JsonObject details = new JsonObject();                          // LocationHolder {location: LocationDetails}
                details.add("address", a);
                details.add("coordinates", place.get("coordinates"));
                JsonObject holder = new JsonObject();
                holder.add("location", details);
                matched.add(holder);
                if (point == null) point = coordinates(place);
            }
        }
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject place : store.seed.locations) {
            if (point != null && miles(point, coordinates(place)) <= RADIUS_MILES) near.add(place);
        }
        double[] from = point;
        near.sort(Comparator.comparingDouble(place -> miles(from, coordinates(place))));
        JsonArray found = new JsonArray();
        for (JsonObject place : near) {
            JsonObject meta = place.deepCopy();
            meta.remove("type");
            JsonObject byType = new JsonObject();
            byType.add(place.get("type").getAsString(), meta);
            found.add(byType);
        }
        JsonObject o = new JsonObject();
        o.addProperty("distanceUnit", "mi");
        o.add("location", found);
        o.add("matchedLocations", matched);
        return Res.ok(o);
    }

    private static double number(Req req, String name) {
        try {
            return Double.parseDouble(req.query.get(name));
        } catch (NullPointerException | NumberFormatException e) {
            throw ApiError.badRequest("The query names no " + name, "INVALID_LOCATION");
        }
    }

    private static double[] coordinates(JsonObject place) {
        JsonObject c = place.getAsJsonObject("coordinates");
        return new double[] {c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble()};
    }

    /** The great-circle distance in miles. */
    private static double miles(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }
}
