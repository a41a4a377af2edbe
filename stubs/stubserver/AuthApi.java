// Stand-in for: the app's device and sign-in servers: pre-login app device registration and launch configuration
// (dps/vapps/{appId}/appdevices), device registration (DDT), and the APN OAuth endpoints
// (apn/{apnProvider}/oauth2/...: device tokens, password sign-in, refresh and renewal, step-up probes with
// one-time codes, identity proof, credential change and reset, revocation) plus push binding of device and user, and
// the in-app core's device authorization (dps/apps/{appId}/authorization).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.Base64;
import java.util.Map;

final class AuthApi {
    private final Store store;
    private final Envelope envelope;

    AuthApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        r.add("POST", "vapps/{appId}/appdevices", this::appDevice)
         .add("GET", "vapps/{appId}/versions/{version}/details", req -> Res.ok(store.seed.issuerFeatures))
         .add("GET", "apps/{appId}/vmprs/configurations", this::configurations)
         .add("POST", "apps/{appId}/device/v3/registration", this::ddt)
         .add("POST", "oauth2/token", this::token)
         .add("POST", "apps/{appId}/oauth2/token", this::token)
         .add("POST", "oauth2/token/authorized/jwt-bearer", req -> Res.ok(Api.token(store, deviceSession(req, null), "AUTHENTICATED")))
         .add("POST", "oauth2/lcm/subject", this::enrolDevice)
         .add("POST", "oauth2/token/renewal", this::renewal)
         .add("POST", "oauth2/token/authorized/password", req -> Res.ok(forClient(req, signIn(req, envelope.open(req.json())))))
         .add("POST", "oauth2/token/authorized/refreshtoken", req -> Res.ok(forClient(req, refresh(req, envelope.open(req.json())))))
         .add("POST", "oauth2/token/authorized/code", req -> Res.ok(forClient(req, exchangeCode(req, envelope.open(req.json())))))
         .add("POST", "oauth2/token/probe", req -> probe(req, false))
         .add("POST", "oauth2/token/probe/reissuance", req -> probe(req, true))
         .add("POST", "oauth2/token/authorized/idproof/promise", this::idProof)
         .add("POST", "oauth2/lcm/subject/authorized/credentials/change", this::changePassword)
         .add("POST", "oauth2/lcm/subject/authorized/credentials/reset", this::resetPassword)
         .add("POST", "oauth2/lcm/token/authorized/revocation", this::revoke)
         .add("POST", "vapps/{appId}/appdeviceusers/bind", this::bind)
         .add("POST", "apps/{appId}/authorization", this::authorization)
         .add("POST", "dps", this::chooseContact) // auth4.ProbeFetcher: its path is the service path alone (the rest is hidden)
         .addRoot("POST", this::signedOutToken); // auth4.AccessTokenService: its resource and form are hidden
    }

    // ---- devices ----

    private Store.Device device(String id) {
        return store.devices.computeIfAbsent(id, k -> {
            Store.Device d = new Store.Device();
            d.deviceId = k;
            d.staticDeviceId = store.newId("sdid");
            return d;
        });
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        String d = s.replaceAll("[^0-9].*$", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /**
     * The in-app core's device authorization (AuthorizationRequest {version, os, packageName}, enveloped with the
     * device's session keys, signed by the device): the signing device gets a new nonce, which the SDKs' sessions carry
     * on (AuthorizationResponse {encNonce}, enveloped). An unsigned or unknown caller gets 401.
     */
    private Res authorization(Req req) {
        Store.Device d = store.signer(req.header("Authorization"));
        if (d == null) throw ApiError.unauthorized("The request is not signed by a registered device");
        if (Api.find(envelope.open(req.json()), "packagename") == null) throw ApiError.badRequest("packageName is required", "INVALID_REQUEST");
        d.inAppNonce = store.newId("nonce");
        JsonObject o = new JsonObject();
        o.addProperty("encNonce", d.inAppNonce);
        return Res.ok(envelope.seal(o));
    }

    /** ApplicationLaunchRequest in, AppLaunchResponse out; the device is registered or updated. */
    private Res appDevice(Req req) {
        JsonObject body = req.json();
        String id = req.header("device_id");
        if (id == null || id.isBlank()) throw ApiError.badRequest("device_id header is missing", "DEVICE_ID_MISSING");
        Store.Device d = device(id);
        d.os = Api.find(body, "os");
        d.osVersion = Api.find(body, "osversion");
        d.model = Api.find(body, "model");
        d.manufacturer = Api.find(body, "manufacturer");
        d.appVersion = Api.find(body, "appversion");
        String token = Api.find(body, "token");
        if (token != null) d.pushToken = token;
        Map<String, String> app = Map.of("latest", store.seed.app.get("latestAppVersion").getAsString(),
                "minimum", store.seed.app.get("minimumAppVersion").getAsString());
        String version = d.appVersion == null ? "0" : d.appVersion;
        JsonArray warnings = new JsonArray();
        if (compareVersions(version, app.get("minimum")) < 0) {
            JsonObject w = new JsonObject();
            w.addProperty("code", "MANDATORY_UPDATE");
            w.addProperty("message", "Version " + version + " is no longer supported; minimum is " + app.get("minimum"));
            warnings.add(w);
        }
        JsonObject o = new JsonObject();
        o.addProperty("appUpdateAvailable", compareVersions(version, app.get("latest")) < 0);
        o.add("warnings", warnings);
        o.addProperty("appVersion", app.get("latest"));
        return Res.ok(o);
    }

    /**
     * The issuer's configurations (the app's links) of the languages that the query's locales name (en_US for en or
     * en_GB), or the default locale's where it names none of them.
     */
    private Res configurations(Req req) {
        String locales = req.query.getOrDefault("locales", "");
        JsonArray out = new JsonArray();
        for (JsonObject c : store.seed.configurations) {
            if (locales.contains(c.get("locale").getAsString().split("_")[0])) out.add(c);
        }
        if (out.isEmpty()) {
            for (JsonObject c : store.seed.configurations) {
                if (c.get("defaultLocale").getAsBoolean()) out.add(c);
            }
        }
        return Res.ok(out);
    }

    /** ApplicationLaunchInfo in, DeviceSecurityDetails out; the monotonic counter goes up on each call. */
    private Res ddt(Req req) {
        JsonObject body = req.json();
        String id = req.header("device_id");
        if (id == null) {
            String model = Api.find(body, "devicenamemodel", "apphostname", "model");
            if (model == null) throw ApiError.badRequest("Device description is missing", "DEVICE_INFO_MISSING");
            id = "ddt-" + Integer.toHexString((model + "|" + Api.find(body, "apphostmanufacturer")).hashCode());
        }
        boolean known = store.devices.containsKey(id);
        Store.Device d = device(id);
        d.counter++;
        JsonObject o = new JsonObject();
        o.addProperty("encryptedMontonicCounter", Long.toString(d.counter));
        o.addProperty("deviceIDFlag", known ? "Y" : "N");
        o.addProperty("deviceSecureLevel", 1);
        o.add("nonceSBoxDetails", new JsonArray());
        o.addProperty("staticDeviceId", d.staticDeviceId);
        o.addProperty("lludhn", Integer.toHexString((d.staticDeviceId + d.counter).hashCode()));
        return Res.ok(o);
    }

    private Store.Session deviceSession(Req req, JsonObject body) {
        String id = req.header("device_id");
        if (blank(id)) id = req.header("X-VIA-HINT");
        if (blank(id) && body != null) id = Api.find(body, "device_id", "deviceid", "client_id", "subject_id");
        if (blank(id)) id = store.newId("dev");
        Store.Device d = device(id);
        return store.openSession(null, d.deviceId, "device");
    }

    /** oauth2/token: the grant type picks device authentication, password, refresh token or code exchange. */
    private Res token(Req req) {
        JsonObject body = envelope.open(req.json());
        String grant = Api.find(body, "grant_type");
        grant = grant == null ? "" : grant.toLowerCase();
        if (grant.contains("password") || Api.find(body, Api.PASSWORD_KEYS) != null && Api.find(body, Api.USERNAME_KEYS) != null) {
            return Res.ok(signIn(req, body));
        }
        if (grant.contains("refresh")) return Res.ok(refresh(req, body));
        if (grant.contains("code") || Api.find(body, "code") != null) return Res.ok(exchangeCode(req, body));
        String assertion = Api.find(body, "assertion");
        JsonObject claims = assertionClaims(assertion);
        JsonObject dmsKey = dmsKey(claims);
        if (dmsKey != null) return dmsAuthentication(assertion, claims, dmsKey);
        Store.Session s = deviceSession(req, body);
        JsonObject answer = Api.token(store, s, "AUTHENTICATED");
        PublicKey key = assertionKey(assertion);
        if (key != null) { // the device proved its enrolled key: both sides now agree the session keys
            JsonObject auth = answer.getAsJsonObject("auth_data");
            store.devices.get(s.deviceId).keys = store.agreeKeys(key,
                    auth.get("nonce").getAsString() + auth.get("server_nonce").getAsString(), answer.get("subject_id").getAsString());
        }
        return Res.ok(answer);
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    /** A device assertion's (JWS) claims, or null. */
    private static JsonObject assertionClaims(String assertion) {
        if (assertion == null || assertion.split("\\.").length != 3) return null;
        JsonElement claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(assertion.split("\\.")[1]), StandardCharsets.UTF_8));
        return claims.isJsonObject() ? claims.getAsJsonObject() : null;
    }

    /**
     * The DMS device authentication (DmsRepository's sign-in): the device signs its claims with the key it enrolled and
     * names in them the key of this authentication, with which both sides agree the session keys; the answer carries the
     * MAC that the device checks, and its header X-SIGNATURE ("sig={JWS}") the servers' signature.
     */
    private Res dmsAuthentication(String assertion, JsonObject claims, JsonObject jwk) {
        PublicKey enrolled = assertionKey(assertion);
        Store.Device d = store.deviceOfSubject(Api.find(claims, "sub"));
        if (enrolled == null || d == null || !verified(assertion, enrolled)) {
            throw new ApiError(401, "invalid_client", "The device is not enrolled", "DEVICE_NOT_ENROLLED");
        }
        JsonObject answer = Api.token(store, store.openSession(null, d.deviceId, "device"), "AUTHENTICATED");
        JsonObject auth = answer.getAsJsonObject("auth_data");
        String subject = answer.get("subject_id").getAsString(), nonce = store.nonce(), serverNonce = store.nonce();
        String x = jwk.get("x").getAsString(), y = jwk.get("y").getAsString();
        d.keys = store.agreeDmsKeys(store.ecKey(x, y), subject);
        auth.addProperty("nonce", nonce);
        auth.addProperty("server_nonce", serverNonce);
        auth.addProperty("mac_tag", Store.dmsMacTag(d.keys, subject, nonce, serverNonce, x + y));
        JsonObject signed = new JsonObject();
        signed.addProperty("sub", subject);
        return Res.ok(answer).header("X-SIGNATURE", "sig=" + store.sign(signed));
    }

    /** The key of a DMS authentication, which its claims name ("keys": the first of "apu_keys"), or null. */
    private static JsonObject dmsKey(JsonObject claims) {
        JsonElement keys = claims == null ? null : claims.get("keys");
        if (keys == null || !keys.isJsonObject() || !keys.getAsJsonObject().has("apu_keys")) return null;
        for (JsonElement k : keys.getAsJsonObject().getAsJsonArray("apu_keys")) {
            JsonObject jwk = k.getAsJsonObject().getAsJsonObject("jwk");
            if (jwk != null && jwk.has("x") && jwk.has("y")) return jwk;
        }
        return null;
    }

    /** Whether a JWS (ES256) is signed with the key. */
    private static boolean verified(String jws, PublicKey key) {
        try {
            java.security.Signature verifier = java.security.Signature.getInstance("SHA256withECDSAinP1363Format");
            verifier.initVerify(key);
            verifier.update(jws.substring(0, jws.lastIndexOf('.')).getBytes(StandardCharsets.US_ASCII));
            return verifier.verify(Base64.getUrlDecoder().decode(jws.substring(jws.lastIndexOf('.') + 1)));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The enrolled key named by a device assertion's (JWS) header, or null. */
    private PublicKey assertionKey(String assertion) {
        if (assertion == null || assertion.split("\\.").length != 3) return null;
        JsonObject header = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(assertion.split("\\.")[0]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        return header.has("kid") ? store.deviceKeys.get(header.get("kid").getAsString()) : null;
    }

    /** SubjectRequest in, ProvisioningProfile out: the device's subject is created. */
    private Res enrolDevice(Req req) {
        JsonObject body = req.json();
        Store.Session s = store.session(req.header("Authorization"));
        Store.Device d = device(s != null && s.deviceId != null ? s.deviceId : deviceSession(req, body).deviceId);
        d.subjectId = store.newId("subj");
        JsonObject o = body.deepCopy();
        if (o.has("subject_keys")) {
            for (JsonElement k : o.getAsJsonArray("subject_keys")) {
                JsonObject jwk = k.getAsJsonObject().getAsJsonObject("jwk");
                if (jwk != null && jwk.has("x") && jwk.has("y")) {
                    if (blank(Api.find(jwk, "kid"))) jwk.addProperty("kid", store.newId("kid")); // the servers name the key
                    store.deviceKeys.put(jwk.get("kid").getAsString(), store.ecKey(jwk.get("x").getAsString(), jwk.get("y").getAsString()));
                }
            }
        }
        o.addProperty("subject_id", d.subjectId);
        if (!o.has("subject_type")) o.addProperty("subject_type", "DEVICE");
        return Res.ok(o).header("X-VIA-HINT", d.deviceId); // the device's sign-in sends it back
    }

    private Res renewal(Req req) {
        JsonObject body = req.json();
        String rt = Api.find(body, "refresh_token");
        Store.Session old = rt != null ? store.sessionByRefresh(rt) : store.session(req.header("Authorization"));
        if (old == null) throw new ApiError(401, "invalid_grant", "Token cannot be renewed", "TOKEN_EXPIRED");
        return Res.ok(Api.token(store, store.renew(old), "AUTHENTICATED"));
    }

    // ---- users ----

    /** Password sign-in: wrong credentials count up to a lock; users with two factors get a code and a step-up token. */
    private JsonObject signIn(Req req, JsonObject body) {
        String username = Api.find(body, Api.USERNAME_KEYS);
        String password = Api.find(body, Api.PASSWORD_KEYS);
        if (username == null || password == null) throw ApiError.badRequest("Username and password are required", "CREDENTIALS_MISSING");
        Store.User u = store.userByUsername(username);
        if (u == null) throw new ApiError(401, "invalid_grant", "Invalid username or password", "INVALID_CREDENTIALS");
        if (u.locked) throw new ApiError(403, "account_locked", "Account is locked", "ACCOUNT_LOCKED");
        if (!u.password.equals(password)) {
            if (++u.failedLogins >= Store.LOGIN_TRIES) u.locked = true;
            throw new ApiError(401, "invalid_grant", "Invalid username or password", "INVALID_CREDENTIALS");
        }
        u.failedLogins = 0;
        Store.Session caller = store.session(req.header("Authorization"));
        String deviceId = caller != null ? caller.deviceId : req.header("device_id");
        if (u.twoFactor) {
            Store.Session s = store.openSession(u.userId, deviceId, "stepup");
            Store.Contact to = store.primaryContact(u, null);
            store.issueOtp(u, "LOGIN", to);
            return Api.withContactChoice(Api.withProbe(Api.token(store, s, "PROBE_REQUIRED"), u, to));
        }
        if (!u.pendingTerms.isEmpty()) { // the user accepts the terms first (the answer's probe), with a token for that alone
            return Api.withTermsProbe(Api.token(store, store.openSession(u.userId, deviceId, "terms"), "PROBE_REQUIRED"));
        }
        if (deviceId != null) device(deviceId).userId = u.userId; // whom the device's biometric sign-in signs in
        return Api.token(store, store.openSession(u.userId, deviceId, "user"), "AUTHENTICATED");
    }

    /**
     * The signed client (the app's ServiceContext services, whose header is a signed token "...;ct=...") reads a user
     * subject's status as one value (auth5.UserSubject); the other clients read it as a list (common TokenResponse).
     */
    private static JsonObject forClient(Req req, JsonObject token) {
        String auth = req.header("Authorization");
        if (auth == null || !auth.contains(";ct=")) return token;
        for (JsonElement e : token.getAsJsonArray("subjects")) {
            JsonObject subject = e.getAsJsonObject();
            subject.addProperty("subject_auth_status", subject.getAsJsonArray("subject_auth_status").get(0).getAsString());
        }
        return token;
    }

    /**
     * A refresh token renews its session. The app's biometric sign-in presents its device's live access token instead:
     * the user last signed in on that device with a password alone is signed in.
     */
    private JsonObject refresh(Req req, JsonObject body) {
        String rt = Api.find(body, "refresh_token", "refreshtoken", "token");
        Store.Session caller = rt == null ? null : store.session(rt);
        Store.Device device = caller == null || caller.userId != null ? null : store.devices.get(caller.deviceId);
        if (device != null && device.userId != null) {
            return Api.token(store, store.openSession(device.userId, device.deviceId, "user"), "AUTHENTICATED");
        }
        Store.Session old = rt == null ? null : store.sessionByRefresh(rt);
        if (old == null) throw new ApiError(401, "invalid_grant", "Refresh token is unknown or expired", "INVALID_REFRESH_TOKEN");
        return Api.token(store, store.renew(old), "AUTHENTICATED");
    }

    private JsonObject exchangeCode(Req req, JsonObject body) {
        String code = Api.find(body, "code", "authorization_code", "authorizationcode", "xauthcode");
        String userId = code == null ? null : store.authCodes.remove(code);
        if (userId == null) throw new ApiError(400, "invalid_grant", "Authorization code is unknown or used", "INVALID_AUTH_CODE");
        Store.Session caller = store.session(req.header("Authorization")); // a signed caller's device keeps its session keys
        JsonObject token = Api.token(store, store.openSession(userId, caller != null ? caller.deviceId : req.header("device_id"), "user"), "AUTHENTICATED");
        JsonObject data = new JsonObject(); // the user's contacts, as the app's enrolment reads the primary one
        data.add("contacts", Api.contacts(store.userById(userId)));
        token.add("data", data);
        return token;
    }

    /**
     * Step-up: without a code a code is sent (again); with a code (also on reissuance, as the app answers) the session is
     * completed. A sign-in that waits for its terms (ACCEPT_TNC) is completed by its answer, which accepts them.
     */
    private Res probe(Req req, boolean resend) {
        Store.Session s = Api.session(store, req);
        if (s.userId == null) throw ApiError.unauthorized("No user behind this token");
        Store.User u = store.userById(s.userId);
        if ("terms".equals(s.scope)) { // the answer to the terms' probe accepts them and completes the sign-in
            u.acceptedTerms.addAll(u.pendingTerms);
            u.pendingTerms.clear();
            s.scope = "user";
            return Res.ok(forClient(req, Api.token(store, s, "AUTHENTICATED")));
        }
        JsonObject body = envelope.open(req.json());
        String code = Api.find(body, Api.CODE_KEYS);
        if (code == null) code = Api.find(body.get("probes_ref"), "id"); // the app answers with the code as its probe data's id
        if (code == null) {
            String contactId = Api.find(body, "contactid", "id");
            Store.Contact to = contactId != null ? store.contact(u, contactId) : null;
            if (to == null) to = store.primaryContact(u, null);
            store.issueOtp(u, "LOGIN", to);
            return Res.ok(forClient(req, Api.withProbe(Api.token(store, s, "PROBE_REQUIRED"), u, to)));
        }
        UserApi.completeOtp(store, u, store.checkOtp(u, code));
        return Res.ok(forClient(req, Api.token(store, s, "AUTHENTICATED")));
    }

    /** Forgot password: the user named by username or contact gets a code; after it the session may reset. */
    private Res idProof(Req req) {
        JsonObject body = envelope.open(req.json());
        Store.Session caller = store.session(req.header("Authorization"));
        Store.User u = null;
        if (caller != null && caller.userId != null) u = store.userById(caller.userId);
        // a token of the signed-in caller for one resource (auth5.GetScopedAccessTokenRequest: its data's scope, the
        // resource's path), which the 3DS transaction status service asks before each call
        if (caller != null && caller.isUser() && Api.find(body.get("data"), "scope") != null) {
            return Res.ok(Api.token(store, store.openSession(caller.userId, caller.deviceId, "user"), "AUTHENTICATED"));
        }
        String code = Api.find(body, "otp", "otpvalue", "verificationcode", "code");
        if (u != null && code != null && "idproof".equals(caller.scope)) {
            UserApi.completeOtp(store, u, store.checkOtp(u, code));
            return Res.ok(forClient(req, Api.token(store, caller, "AUTHENTICATED")));
        }
        String who = Api.find(body, Api.USERNAME_KEYS);
        if (who == null) who = Api.find(body, "data", "email", "phonenumber", "contactvalue");
        if (who == null) who = Api.find(body.get("promises"), "value"); // auth5.ProvePromiseRequest {promises: [{id, value}]}
        if (who != null) {
            u = store.userByUsername(who);
            if (u == null) u = store.userByContact(who);
        }
        if (u == null || !u.enrolled) throw new ApiError(404, "USER_NOT_FOUND", "No user matches these details", "USER_NOT_FOUND");
        Store.Session s = store.openSession(u.userId, caller == null ? null : caller.deviceId, "idproof");
        Store.Contact to = store.primaryContact(u, null);
        store.issueOtp(u, "IDPROOF", to);
        return Res.ok(forClient(req, Api.withJoinedType(Api.withProbe(Api.token(store, s, "PROBE_REQUIRED"), u, to), "OTP")));
    }

    private Res changePassword(Req req) {
        Store.Session s = Api.userSession(store, req);
        Store.User u = store.userById(s.userId);
        JsonObject body = envelope.open(req.json());
        // the app's request (auth7.LoginPasswordRequest) carries the current password first, under username
        String current = Api.find(body, "currentpassword", "oldpassword", "old_password", "username");
        String next = Api.find(body, "newpassword", "new_password");
        if (next == null) next = Api.find(body, Api.PASSWORD_KEYS);
        if (current != null && !current.equals(u.password)) {
            throw new ApiError(400, "invalid_grant", "Current password is wrong", "INVALID_CREDENTIALS");
        }
        setPassword(u, next);
        return Res.ok(new JsonObject()).header("X-AUTH-CODE", store.issueAuthCode(u)); // the user's code for a new token
    }

    private Res resetPassword(Req req) {
        Store.Session s = Api.session(store, req);
        if (s.userId == null || !("reset".equals(s.scope) || s.isUser())) {
            throw ApiError.unauthorized("Identity has not been proven for a reset");
        }
        Store.User u = store.userById(s.userId);
        setPassword(u, Api.find(envelope.open(req.json()), Api.PASSWORD_KEYS));
        store.revokeAllOf(u.userId);
        u.locked = false;
        u.failedLogins = 0;
        JsonObject o = new JsonObject();
        o.addProperty("subject_id", u.userId);
        JsonArray st = new JsonArray();
        st.add("CREDENTIALS_RESET");
        o.add("subject_auth_status", st);
        return Res.ok(o);
    }

    private static void setPassword(Store.User u, String next) {
        if (next == null || next.length() < 8) throw ApiError.badRequest("Password must have at least 8 characters", "PASSWORD_POLICY");
        if (next.equals(u.password)) throw ApiError.badRequest("New password must differ from the old one", "PASSWORD_REUSED");
        u.password = next;
    }

    /** Logout: the token (and the refresh token, if given) stop working. */
    private Res revoke(Req req) {
        Store.Session s = Api.session(store, req);
        s.revoked = true;
        String rt = Api.find(req.json(), "token", "refresh_token");
        Store.Session byRefresh = rt == null ? null : store.sessionByRefresh(rt);
        if (byRefresh != null) byRefresh.revoked = true;
        return Res.ok(new JsonObject());
    }

    /** PushRegistration in and out: the device (the header's, else the session's) is bound to the signed-in user, with its push token. */
    private Res bind(Req req) {
        Store.Session s = Api.userSession(store, req);
        String id = !blank(req.header("device_id")) ? req.header("device_id") : s.deviceId;
        if (id == null) throw ApiError.badRequest("device_id header is missing", "DEVICE_ID_MISSING");
        Store.Device d = device(id);
        d.boundUserId = s.userId;
        String token = Api.find(req.json(), "token");
        if (token != null) d.pushToken = token;
        JsonObject o = new JsonObject();
        o.addProperty("token", d.pushToken);
        o.addProperty("appDeviceUserID", s.userId); // the app keeps it as the user's id (SessionViewModel.storeUserId)
        return Res.ok(o);
    }

    /**
     * ProbeRequest2 {probes_ref: the VERIFY_USERNAME probe's data, data: {contact}} (sealed) of a user with two factors:
     * the code goes to the chosen contact of the user's; the answer offers the code's probe again.
     */
    private Res chooseContact(Req req) {
        Store.Session s = Api.session(store, req);
        if (s.userId == null || !"stepup".equals(s.scope)) throw ApiError.unauthorized("No sign-in waits for a second factor");
        Store.User u = store.userById(s.userId);
        JsonObject body = envelope.open(req.json());
        String contactId = Api.find(body.get("data"), "guid", "contactid");
        Store.Contact to = contactId == null ? null : store.contact(u, contactId);
        if (to == null) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact", "CONTACT_NOT_FOUND");
        store.issueOtp(u, "LOGIN", to);
        return Res.ok(forClient(req, Api.withContactChoice(Api.withProbe(Api.token(store, s, "PROBE_REQUIRED"), u, to))));
    }

    /**
     * auth4.AccessTokenService (the sign-out after a password reset): a device token again for the device of the token
     * that the caller presents (which the reset may have revoked), whose session keys stay agreed.
     */
    private Res signedOutToken(Req req) {
        String auth = req.header("Authorization");
        Store.Session caller = auth == null ? null : store.sessions.get(Store.signedAccessToken(auth.substring(auth.indexOf(' ') + 1).trim()));
        Store.Session s = caller != null && caller.deviceId != null ? store.openSession(null, caller.deviceId, "device") : deviceSession(req, null);
        return Res.ok(forClient(req, Api.token(store, s, "AUTHENTICATED")));
    }
}
