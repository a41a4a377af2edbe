package com.pelvinex.android.vdca.app.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the device-verification (CDCVM) auth codes of pending payment requests, by request id, for the app's
 * process. A request with no code kept gets "" (not verified).
 */
public final class AuthManager {

    private static AuthManager instance;

    private final Map<String, String> authCodes = new HashMap<>();

    private AuthManager() {
    }

    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /** The auth code kept for the payment request, or "" when it has none. */
    public synchronized String getAuthCode(String requestId) {
        String code = authCodes.get(requestId);
        return code == null ? "" : code;
    }
}
