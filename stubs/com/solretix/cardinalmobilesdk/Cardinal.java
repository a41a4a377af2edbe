// Stands in for com.solretix.cardinalmobilesdk.Cardinal of the 3DS SDK (a renamed vendor SDK that no
// registry serves). init checks the server's set-up JWT (three parts, a JSON payload, not past its "exp")
// and opens a session whose id it generates; cca_continue reads the outcome that the server's payload
// carries (a JSON object, plain or Base64, whose EMV 3DS "transStatus" is Y/A = authenticated, N/R =
// refused, U = could not be done) and, on an answer, signs a result JWT (HS256, keyed with the set-up
// JWT that the server issued) holding the session id, the transaction id and the action code. No
// challenge screen is shown. Callbacks come on the main thread.
package com.solretix.cardinalmobilesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.solretix.cardinalmobilesdk.models.CardinalActionCode;
import com.solretix.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.solretix.cardinalmobilesdk.models.ValidateResponse;
import com.solretix.cardinalmobilesdk.services.CardinalInitService;
import com.solretix.cardinalmobilesdk.services.CardinalValidateReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Cardinal {
    public static final int ERROR_NOT_CONFIGURED = 10001;
    public static final int ERROR_INVALID_JWT = 10002;
    public static final int ERROR_EXPIRED_JWT = 10003;
    public static final int ERROR_NO_SESSION = 10004;
    public static final int ERROR_INVALID_PAYLOAD = 10005;

    private static final Cardinal INSTANCE = new Cardinal();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private CardinalConfigurationParameters parameters;
    private String setupJwt;
    private String consumerSessionId;

    public static Cardinal getInstance() {
        return INSTANCE;
    }

    public synchronized void configure(Context context, CardinalConfigurationParameters parameters) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.parameters = parameters;
    }

    public void init(String jwt, CardinalInitService service) {
        ValidateResponse failure;
        synchronized (this) {
            failure = checkSetup(jwt);
            if (failure == null) {
                setupJwt = jwt;
                consumerSessionId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        String sessionId = consumerSessionId;
        if (failure == null) {
            main.post(() -> service.onSetupCompleted(sessionId));
        } else {
            main.post(() -> service.onValidated(failure, null));
        }
    }

    public void cca_continue(String transactionId, String payload, Activity activity, CardinalValidateReceiver receiver) {
        ValidateResponse response;
        String resultJwt = null;
        synchronized (this) {
            if (consumerSessionId == null) {
                response = new ValidateResponse(CardinalActionCode.ERROR, ERROR_NO_SESSION, "The session was not set up");
            } else {
                String transStatus = transStatusOf(payload);
                CardinalActionCode code = actionCodeOf(transStatus);
                if (code == null || transactionId == null || transactionId.isEmpty()) {
                    response = new ValidateResponse(CardinalActionCode.ERROR, ERROR_INVALID_PAYLOAD,
                            "The transaction id or payload was not understood");
                } else {
                    response = new ValidateResponse(code, 0, "");
                    resultJwt = sign(transactionId, transStatus, code);
                }
            }
        }
        String jwt = resultJwt;
        main.post(() -> receiver.onValidated(activity, response, jwt));
    }

    public synchronized void cleanup() {
        setupJwt = null;
        consumerSessionId = null;
    }

    private ValidateResponse checkSetup(String jwt) {
        if (context == null || parameters == null) {
            return new ValidateResponse(CardinalActionCode.ERROR, ERROR_NOT_CONFIGURED, "The SDK was not configured");
        }
        JSONObject claims = jwt != null ? claimsOf(jwt) : null;
        if (claims == null) {
            return new ValidateResponse(CardinalActionCode.ERROR, ERROR_INVALID_JWT, "The set-up JWT is not valid");
        }
        long expiry = claims.optLong("exp", Long.MAX_VALUE);
        if (expiry < System.currentTimeMillis() / 1000) {
            return new ValidateResponse(CardinalActionCode.ERROR, ERROR_EXPIRED_JWT, "The set-up JWT has expired");
        }
        return null;
    }

    private static JSONObject claimsOf(String jwt) {
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private static String transStatusOf(String payload) {
        if (payload == null || payload.isEmpty()) {
            return null;
        }
        String json = payload.trim();
        if (!json.startsWith("{")) {
            try {
                json = new String(Base64.decode(json, Base64.DEFAULT | Base64.URL_SAFE), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        try {
            return new JSONObject(json).optString("transStatus", null);
        } catch (JSONException e) {
            return null;
        }
    }

    private static CardinalActionCode actionCodeOf(String transStatus) {
        if (transStatus == null) {
            return null;
        }
        switch (transStatus) {
            case "Y":
            case "A":
                return CardinalActionCode.SUCCESS;
            case "N":
            case "R":
                return CardinalActionCode.FAILURE;
            case "U":
                return CardinalActionCode.ERROR;
            default:
                return null;
        }
    }

    private String sign(String transactionId, String transStatus, CardinalActionCode code) {
        try {
            JSONObject payload = new JSONObject()
                    .put("ActionCode", code.name())
                    .put("TransactionId", transactionId)
                    .put("transStatus", transStatus);
            JSONObject claims = new JSONObject()
                    .put("jti", UUID.randomUUID().toString())
                    .put("iat", System.currentTimeMillis() / 1000)
                    .put("ConsumerSessionId", consumerSessionId)
                    .put("Payload", payload);
            String input = encode(new JSONObject().put("alg", "HS256").put("typ", "JWT").toString().getBytes(StandardCharsets.UTF_8))
                    + "." + encode(claims.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(setupJwt.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return input + "." + encode(mac.doFinal(input.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
