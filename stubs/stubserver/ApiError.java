// Stand-in for: the error answers of the app's servers (JDK HttpServer + Gson only).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * An error answer. Its body carries, in one object, the fields that the app's error models read
 * (vdca.app.error.ErrorResponse/OAuthError/WrappedError/ServiceError/ErrorPayload/FallbackError and
 * vdca.app.auth5.DetailedError): error, error_description, reason, error_details, responseStatus, errorResponse,
 * message, httpStatus, code, errorMessages.
 */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final String code;
    final String reason;

    ApiError(int status, String code, String message, String reason) {
        super(message);
        this.status = status;
        this.code = code;
        this.reason = reason;
    }

    JsonObject body() {
        String st = String.valueOf(status);
        JsonObject detail = new JsonObject();
        detail.addProperty("reason", reason);
        detail.addProperty("message", getMessage());
        detail.addProperty("code", code);
        JsonArray details = new JsonArray();
        details.add(detail);

        JsonObject responseStatus = new JsonObject();
        responseStatus.addProperty("status", st);
        responseStatus.addProperty("code", code);
        responseStatus.addProperty("message", getMessage());
        responseStatus.addProperty("severity", "ERROR");
        responseStatus.addProperty("info", reason);

        JsonObject location = new JsonObject();
        location.addProperty("location", reason);
        JsonArray locations = new JsonArray();
        locations.add(location);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", st);
        envelope.addProperty("message", getMessage());
        envelope.addProperty("reason", reason);
        envelope.add("details", locations);

        JsonObject msg = new JsonObject();
        msg.addProperty("message", getMessage());
        msg.addProperty("location", reason);
        JsonArray messages = new JsonArray();
        messages.add(msg);

        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("error_description", getMessage());
        o.addProperty("reason", reason);
        o.add("error_details", details);
        o.add("responseStatus", responseStatus);
        o.add("errorResponse", envelope);
        o.addProperty("message", getMessage());
        o.addProperty("httpStatus", st);
        o.addProperty("code", code);
        o.add("errorMessages", messages);
        return o;
    }

    /** The body as the clients that read digitalissuance.network.VmcpError take it: {"error": {"code", "detail"}}. */
    JsonObject vmcpBody() {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("detail", getMessage());
        JsonObject o = new JsonObject();
        o.add("error", error);
        return o;
    }

    static ApiError unauthorized(String message) {
        return new ApiError(401, "invalid_token", message, "UNAUTHORIZED");
    }

    static ApiError notFound(String what) {
        return new ApiError(404, "not_found", what + " not found", "RESOURCE_NOT_FOUND");
    }

    static ApiError badRequest(String message, String reason) {
        return new ApiError(400, "invalid_request", message, reason);
    }
}
