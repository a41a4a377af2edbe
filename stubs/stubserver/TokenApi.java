// Stand-in for: the token service of the app's servers (dps/.../provisionedTokens and the pay-in-store provisioning of
// dps/paymentInstruments/{panGuid}/provisionedTokens, as the app's provisioning7 request classes and the token
// life-cycle service call them): a card of the caller gets a payment token (its number, reference and first payment
// key), the app confirms the provisioning, asks for fresh payment keys (replenish) and confirms them, has the token
// personalised again (reperso/v2), reads the token's notification events, and suspends, resumes or deletes the token.
// Tokens are kept in Store.provisionedTokens.
// It also enrols a device for payment tokens (devices/{id}/enrollVTS, then its attestation, enrollDAS), as the
// payment-token SDK's on-boarding (VisaVtsManager) asks.
// It also lists the wallets that a card may be pushed to (androidWallets, the link-card screen's list), checks that a
// card may go to a device's Google wallet account (checkAndroidEligibility) and gives that wallet the card's opaque
// payment card for its push provisioning (googleEncryptPayload), whose outcome the app then confirms
// (androidConfirmProvisioning), gives the Samsung wallet the card to add (samsungEncryptPayload), and lists a card's
// tokens for the token lifecycle screen (listTokens).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class TokenApi {
    /** Payments a token may make with one payment key, and how long a key lasts. */
    static final int MAX_PAYMENTS = 10;
    static final long KEY_SECONDS = 7L * 24 * 3600;

    private final Store store;
    private final Envelope envelope;

    TokenApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        String token = "provisionedTokens/{tokenId}";
        r.add("PUT", "paymentInstruments/{panId}/provisionedTokens", this::provision)
         .add("GET", token, req -> Res.ok(provisionResponse(token(req))))
         .add("PUT", token + "/confirmProvisioning", this::confirmProvisioning)
         .add("PUT", token + "/replenish", this::replenish)
         .add("PUT", token + "/confirmReplenishment", this::confirmReplenishment)
         .add("GET", token + "/tokenNotificationStatus", this::notificationStatus)
         .add("POST", token + "/reperso/v2", this::reperso)
         // the job services' calls (IPaymentTokenServicesAPI): the app's id before the token, a POST for keys, and the
         // confirmations of a re-personalisation (as of a provisioning) and of the events read
         .add("POST", "apps/{appId}/" + token + "/replenish", this::replenish)
         .add("PUT", "apps/{appId}/" + token + "/confirmReplenishment", this::confirmReplenishment)
         .add("GET", "apps/{appId}/" + token + "/tokenNotificationStatus", this::notificationStatus)
         .add("POST", "apps/{appId}/" + token + "/reperso/v2", this::reperso)
         .add("PUT", "apps/{appId}/" + token + "/confirmReperso", this::confirmProvisioning)
         .add("GET", "apps/{appId}/" + token + "/confirmNotificationStatus", req -> { token(req); return Res.ok(new JsonObject()); })
         .add("POST", "apps/{appId}/tokenLifeCycle", this::lifeCycle)
         .add("POST", "devices/{deviceId}/enrollVTS", this::enrollDevice)
         .add("PUT", "devices/{clientDeviceId}/enrollDAS", this::enrollAttestation)
         .add("POST", "apps/{appId}/androidWallets", this::androidWallets)
         .add("POST", "apps/{appId}/paymentInstruments/{panId}/checkAndroidEligibility", this::checkEligibility)
         .add("POST", "{serviceAndAppId}/googleEncryptPayload", this::googleEncryptPayload) // the separators are hidden
         .add("POST", "apps/{appId}/samsungEncryptPayload", this::samsungEncryptPayload)
         .add("POST", "apps/{appId}/androidConfirmProvisioning", this::confirmPush)
         .add("POST", "{serviceAndAppId}/listTokens", this::listTokens); // the separators are hidden
    }

    // ---- the device's enrolment for payment tokens (the payment-token SDK's on-boarding) ----

    /**
     * EnrollVtsRequest (enveloped) {deviceInfo, deviceCerts [{certUsage, certValue}], vtsSecurityContext} for the device
     * the SDK on-boarded: the caller's device is enrolled with its certificates; EnrollVtsResponse (enveloped)
     * {requestID, vClientID, clientDeviceID, deviceID, vServerNonce} names it for its attestation enrolment.
     */
    private Res enrollDevice(Req req) {
        Store.User u = caller(req);
        JsonElement certs = envelope.open(req.json()).get("deviceCerts");
        if (certs == null || !certs.isJsonArray() || certs.getAsJsonArray().isEmpty()) {
            throw ApiError.badRequest("The device's certificates are missing", "INVALID_DEVICE_CERTS");
        }
        JsonObject o = new JsonObject();
        o.addProperty("requestID", store.newId("req"));
        o.addProperty("vClientID", store.newId("vcl"));
        o.addProperty("clientDeviceID", store.newId("cdev"));
        o.addProperty("deviceID", req.p("deviceId"));
        o.addProperty("vServerNonce", store.secret(16));
        store.paymentDevices.put(o.get("clientDeviceID").getAsString(), u.userId);
        return Res.ok(envelope.seal(o));
    }

    /**
     * EnrollDasRequest (enveloped) {deviceInfo, deviceProfile, deviceCertList, ...} for a device enrolled above (its
     * client device id in the path): its attestation enrolment, EnrollDasResponse (enveloped) {deviceID, deviceKeyID,
     * deviceIDType}, with which the SDK's attestation login then succeeds.
     */
    private Res enrollAttestation(Req req) {
        Store.User u = caller(req);
        if (!u.userId.equals(store.paymentDevices.get(req.p("clientDeviceId")))) {
            throw new ApiError(404, "DEVICE_NOT_ENROLLED", "Unknown device", "DEVICE_NOT_ENROLLED");
        }
        JsonElement certs = envelope.open(req.json()).get("deviceCertList");
        if (certs == null || !certs.isJsonArray() || certs.getAsJsonArray().isEmpty()) {
            throw ApiError.badRequest("The device's certificates are missing", "INVALID_DEVICE_CERTS");
        }
        JsonObject o = new JsonObject();
        o.addProperty("deviceID", store.newId("das"));
        o.addProperty("deviceKeyID", store.newId("dkey"));
        o.addProperty("deviceIDType", "DAS");
        return Res.ok(envelope.seal(o));
    }

    // ---- who is calling ----

    /** The signed-in caller (a bearer token or a signed request's access token, see Store.session); else 401. */
    private Store.User caller(Req req) {
        return store.userById(Api.userSession(store, req).userId);
    }

    /**
     * The token the path names, which must belong to the caller: a signed-in user's, or the device's that it was
     * provisioned to (the device's own session, with which the app's job services sign in); else 401; unknown or
     * deleted tokens are 404.
     */
    private JsonObject token(Req req) {
        Store.Session s = Api.session(store, req);
        JsonObject t = store.provisionedTokens.get(req.p("tokenId"));
        boolean device = s.userId == null && t != null && String.valueOf(s.deviceId).equals(t.get("deviceId").getAsString());
        String user = device ? null : caller(req).userId;
        if (t == null || !device && !user.equals(t.get("userId").getAsString()) || "DELETED".equals(status(t))) {
            throw new ApiError(404, "TOKEN_NOT_FOUND", "Unknown provisioned token", "TOKEN_NOT_FOUND");
        }
        return t;
    }

    private static String status(JsonObject t) {
        return t.get("tokenStatus").getAsString();
    }

    private static void event(JsonObject t, String event) {
        JsonObject e = new JsonObject();
        e.addProperty("event", event);
        t.getAsJsonArray("events").add(e);
    }

    // ---- provisioning ----

    /**
     * ProvisionCardRequest {cvv2, appDeviceUserID, ...} in, ProvisionCardPipsResponse out: an active card of the caller
     * gets a token; a security code that is not the card's is refused (none is sent for a card that needs none). A card
     * whose token is live gets that token again.
     */
    private Res provision(Req req) {
        Store.User u = caller(req);
        Store.Card c = store.card(u, req.p("panId"));
        if (!"ACTIVE".equals(c.status)) throw new ApiError(403, "CARD_NOT_ACTIVE", "Card is " + c.status, "CARD_" + c.status);
        String cvv = Api.find(req.json(), Api.CVV_KEYS);
        if (cvv != null && !cvv.equals(c.cvv)) {
            throw new ApiError(400, "CARD_VERIFICATION_FAILED", "Card details do not match", "CARD_VERIFICATION_FAILED");
        }
        JsonObject t = null;
        for (JsonObject x : store.provisionedTokens.values()) {
            if (c.panGuid.equals(x.get("panGuid").getAsString()) && !"DELETED".equals(status(x))) t = x;
        }
        if (t == null) t = newToken(u, c, Api.userSession(store, req).deviceId);
        JsonObject o = new JsonObject();
        o.addProperty("vPanEnrollmentID", "enr-" + c.panGuid);
        o.add("provisionedTokenResponse", provisionResponse(t));
        return Res.ok(o);
    }

    private JsonObject newToken(Store.User u, Store.Card c, String deviceId) {
        JsonObject t = new JsonObject();
        String id = store.newId("vpt");
        t.addProperty("vProvisionedTokenID", id);
        t.addProperty("panGuid", c.panGuid);
        t.addProperty("userId", u.userId);
        t.addProperty("deviceId", String.valueOf(deviceId));
        t.addProperty("tokenReferenceID", store.newId("tref"));
        t.addProperty("tokenRequestorID", "40010030273");
        StringBuilder number = new StringBuilder("489537");
        while (number.length() < c.pan.length()) number.append(store.secret(1).charAt(0) % 10);
        t.addProperty("tokenNumber", number.toString());
        t.addProperty("expiry", c.expiry);
        t.addProperty("cardLast4", c.last4());
        t.addProperty("tokenStatus", "ACTIVE");
        t.addProperty("provisioningStatus", "PENDING");
        t.addProperty("sc", 0);
        t.addProperty("replenished", 0);
        t.add("events", new JsonArray());
        newKey(t);
        store.provisionedTokens.put(id, t);
        return t;
    }

    /** A new payment key for the token: its counter goes up; the key waits for the app's confirmation. */
    private void newKey(JsonObject t) {
        t.addProperty("sc", t.get("sc").getAsInt() + 1);
        t.addProperty("luk", store.secret(16));
        t.addProperty("api", store.secret(4));
        t.addProperty("keyExpTS", (Store.now() + KEY_SECONDS) * 1000); // in milliseconds, as the payment-token SDK reads it
        t.addProperty("keyConfirmed", false);
    }

    /** common.TokenInfo: reference, requestor, status, last digits, expiry, the token (encTokenInfo) and its key. */
    private static JsonObject tokenInfo(JsonObject t) {
        String number = t.get("tokenNumber").getAsString();
        String expiry = t.get("expiry").getAsString();
        JsonObject date = new JsonObject();
        date.addProperty("month", expiry.substring(0, 2));
        date.addProperty("year", "20" + expiry.substring(2));
        JsonObject card = new JsonObject();
        card.addProperty("tokenNumber", number);
        card.add("expirationDate", date);
        JsonObject o = new JsonObject();
        o.addProperty("tokenRequestorID", t.get("tokenRequestorID").getAsString());
        o.addProperty("tokenReferenceID", t.get("tokenReferenceID").getAsString());
        o.addProperty("tokenStatus", t.get("tokenStatus").getAsString());
        o.addProperty("last4", number.substring(number.length() - 4));
        o.add("expirationDate", date.deepCopy());
        o.addProperty("encTokenInfo", base64(card.toString()));
        JsonObject hce = new JsonObject();
        hce.add("staticParams", new JsonObject());
        hce.add("dynParams", dynParams(t));
        o.add("hceData", hce);
        return o;
    }

    /** common.DynParams: the current payment key (encKeyInfo {luk}), its counter, id and limits. */
    private static JsonObject dynParams(JsonObject t) {
        JsonObject key = new JsonObject();
        key.addProperty("luk", t.get("luk").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("encKeyInfo", base64(key.toString()));
        o.addProperty("dki", "01");
        o.addProperty("api", t.get("api").getAsString());
        o.addProperty("sc", t.get("sc").getAsInt());
        o.addProperty("maxPmts", MAX_PAYMENTS);
        o.addProperty("keyExpTS", t.get("keyExpTS").getAsLong());
        return o;
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** payinstorerepo.model.ProvisionResponse */
    private static JsonObject provisionResponse(JsonObject t) {
        String expiry = t.get("expiry").getAsString();
        JsonObject date = new JsonObject();
        date.addProperty("month", expiry.substring(0, 2));
        date.addProperty("year", "20" + expiry.substring(2));
        JsonObject instrument = new JsonObject();
        instrument.addProperty("last4", t.get("cardLast4").getAsString());
        instrument.add("expirationDate", date);
        instrument.addProperty("accountStatus", "ACTIVE");
        instrument.addProperty("isTokenizable", "Y");
        JsonObject o = new JsonObject();
        o.addProperty("vProvisionedTokenID", t.get("vProvisionedTokenID").getAsString());
        o.addProperty("encryptionMetaData", "");
        o.add("paymentInstrument", instrument);
        o.add("tokenInfo", tokenInfo(t));
        return o;
    }

    /** ProvisionAckRequest {provisioningStatus, failureReason, api, reperso}: a failed provisioning deletes the token. */
    private Res confirmProvisioning(Req req) {
        JsonObject t = token(req);
        String status = Api.find(req.json(), "provisioningstatus");
        if (status == null) throw ApiError.badRequest("provisioningStatus is missing", "INVALID_ACK");
        t.addProperty("provisioningStatus", status.toUpperCase());
        if (!"SUCCESS".equalsIgnoreCase(status)) t.addProperty("tokenStatus", "DELETED");
        return Res.ok(com.google.gson.JsonNull.INSTANCE); // the app reads this answer as Void: a body of null
    }

    // ---- payment keys ----

    /**
     * aam.ReplenishRequest {tokenInfo, tvl, signature {mac}} in, ReplenishResponse {encryptionMetaData, tokenInfo} out:
     * an active token whose request carries its MAC gets a new payment key.
     */
    private Res replenish(Req req) {
        JsonObject t = token(req);
        if (!"ACTIVE".equals(status(t))) throw new ApiError(403, "TOKEN_NOT_ACTIVE", "Token is " + status(t), "TOKEN_" + status(t));
        JsonObject b = req.json();
        String mac = Api.find(b, "mac");
        if (mac == null || mac.isBlank()) throw ApiError.badRequest("The replenish request is not signed", "INVALID_SIGNATURE");
        newKey(t);
        t.addProperty("replenished", t.get("replenished").getAsInt() + 1);
        JsonElement tvl = b.get("tvl");
        t.addProperty("transactionsLogged", (t.has("transactionsLogged") ? t.get("transactionsLogged").getAsInt() : 0)
                + (tvl != null && tvl.isJsonArray() ? tvl.getAsJsonArray().size() : 0));
        JsonObject o = new JsonObject();
        o.addProperty("encryptionMetaData", "");
        o.add("tokenInfo", tokenInfo(t));
        return Res.ok(o);
    }

    /** aam.ReplenishAckRequest {tokenReferenceID, tokenStatus, hceData}: the app now uses the newest key. */
    private Res confirmReplenishment(Req req) {
        JsonObject t = token(req);
        String ref = Api.find(req.json(), "tokenreferenceid");
        if (ref != null && !ref.equals(t.get("tokenReferenceID").getAsString())) {
            throw ApiError.badRequest("The acknowledgement names another token", "TOKEN_MISMATCH");
        }
        t.addProperty("keyConfirmed", true);
        return Res.ok(new JsonObject());
    }

    /**
     * RepersoRequest {vNotificationID, fullReperso} in, RepersoTokenResponse (enveloped) {vProvisionedTokenID,
     * encryptionMetaData, tokenInfo} out: an active token is personalised again with a new payment key, which the app
     * then confirms as a provisioning (confirmProvisioning).
     */
    private Res reperso(Req req) {
        JsonObject t = token(req);
        if (!"ACTIVE".equals(status(t))) throw new ApiError(403, "TOKEN_NOT_ACTIVE", "Token is " + status(t), "TOKEN_" + status(t));
        newKey(t);
        t.addProperty("provisioningStatus", "PENDING");
        JsonObject o = new JsonObject();
        o.addProperty("vProvisionedTokenID", t.get("vProvisionedTokenID").getAsString());
        o.addProperty("encryptionMetaData", "");
        o.add("tokenInfo", tokenInfo(t));
        return Res.ok(envelope.seal(o));
    }

    // ---- status ----

    /**
     * TokenNotificationStatus {tokenStatusEventDetails [{event}]}: the token's events since the last read; a token whose
     * newest payment key the app has not confirmed is told its key status changed (the app then fetches and confirms one).
     */
    private Res notificationStatus(Req req) {
        JsonObject t = token(req);
        if (!t.get("keyConfirmed").getAsBoolean()) event(t, "KEY_STATUS_UPDATED"); // its newest key is not in use yet
        JsonObject o = new JsonObject();
        o.add("tokenStatusEventDetails", t.getAsJsonArray("events"));
        t.add("events", new JsonArray());
        return Res.ok(o);
    }

    /**
     * WalletsRequest {pan: the card's panGuid} in, {wallets: [{channel, status, tokenRequestor, category, billingAddress}]}
     * out (sealed): the wallets that the caller's card may be pushed to (Google Pay and Samsung Pay); Google Pay holds
     * the card (PROVISIONED) where the card has a live token here.
     */
    private Res androidWallets(Req req) {
        Store.User u = caller(req);
        Store.Card c = store.card(u, Api.find(envelope.open(req.json()), "pan"));
        boolean tokenized = store.provisionedTokens.values().stream()
                .anyMatch(t -> c.panGuid.equals(t.get("panGuid").getAsString()) && !"DELETED".equals(status(t)));
        JsonArray wallets = new JsonArray();
        for (String[] w : new String[][]{{"GOOGLE_PAY", "Google Pay"}, {"SAMSUNG_PAY", "Samsung Pay"}}) {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("channel", w[0]);
            wallet.addProperty("status", tokenized && w[0].equals("GOOGLE_PAY") ? "PROVISIONED" : "NOT_PROVISIONED");
            wallet.addProperty("tokenRequestor", w[1]);
            wallet.addProperty("category", "PAYS");
            wallet.addProperty("tokenRequestorLogo", "");
            wallet.add("billingAddress", c.address);
            wallets.add(wallet);
        }
        JsonObject o = new JsonObject();
        o.add("wallets", wallets);
        return Res.ok(envelope.seal(o));
    }

    /**
     * CheckAndroidEligibilityRequest {clientWalletAccountID}: the caller's active card that offers Google Pay push
     * provisioning may go to that wallet account (204, and the card keeps it); otherwise 400 or 404.
     */
    private Res checkEligibility(Req req) {
        Store.Card c = store.card(caller(req), req.p("panId"));
        String wallet = Api.find(req.json(), "clientwalletaccountid");
        if (wallet == null || wallet.isEmpty() || !"ACTIVE".equals(c.status)) {
            throw ApiError.badRequest("The card is not eligible for this wallet", "NOT_ELIGIBLE");
        }
        c.eligibleWallets.add(wallet);
        return Res.noContent();
    }

    /**
     * GoogleEncryptPayloadRequest (enveloped) {encPayload: the card's panGuid, hardwareId, activeWalletId,
     * serverSessionId, ...} in, {token: the opaque payment card (Base64), googleOpaquePaymentCard} out (sealed), for a
     * wallet account that the card was found eligible for; 400 otherwise.
     */
    private Res googleEncryptPayload(Req req) {
        JsonObject b = envelope.open(req.json());
        Store.Card c = store.card(caller(req), Api.find(b, "encpayload"));
        String wallet = Api.find(b, "activewalletid");
        if (!c.eligibleWallets.contains(wallet)) {
            throw ApiError.badRequest("The card was not found eligible for this wallet", "NOT_ELIGIBLE");
        }
        String card = c.panGuid + ":" + c.last4() + ":" + wallet + ":" + Api.find(b, "serversessionid");
        JsonObject o = new JsonObject();
        o.addProperty("token", Base64.getEncoder().encodeToString(card.getBytes(StandardCharsets.UTF_8)));
        o.addProperty("googleOpaquePaymentCard", card); // the card itself, for the wallet's own copy of it
        return Res.ok(envelope.seal(o));
    }

    /**
     * SamsungEncryptPayloadRequest (enveloped) {encPayload: the card's panGuid, deviceId, walletId, cardDetailsId} in,
     * {token: the card for the Samsung wallet (Base64), cardType, cardBrand} out (sealed), for the caller's active card
     * and a Samsung Pay wallet user and device; 400 otherwise.
     */
    private Res samsungEncryptPayload(Req req) {
        JsonObject b = envelope.open(req.json());
        Store.Card c = store.card(caller(req), Api.find(b, "encpayload"));
        String wallet = Api.find(b, "walletid"), device = Api.find(b, "deviceid");
        if (wallet == null || wallet.isEmpty() || device == null || device.isEmpty() || !"ACTIVE".equals(c.status)) {
            throw ApiError.badRequest("The card is not eligible for this wallet", "NOT_ELIGIBLE");
        }
        String card = c.panGuid + ":" + c.last4() + ":" + wallet + ":" + device;
        JsonObject o = new JsonObject();
        o.addProperty("token", Base64.getEncoder().encodeToString(card.getBytes(StandardCharsets.UTF_8)));
        o.addProperty("cardType", c.productType);
        o.addProperty("cardBrand", c.cardBrand);
        return Res.ok(envelope.seal(o));
    }

    /** ConfirmProvisioningRequest {action, cardId, ...}: the outcome of a push of the caller's card to a wallet, kept. */
    private Res confirmPush(Req req) {
        Store.Card c = store.card(caller(req), Api.find(req.json(), "cardid"));
        c.walletPushes.add(Api.find(req.json(), "action"));
        return Res.ok(new JsonObject());
    }

    /**
     * ListTokensRequest (enveloped) {encPayload: the card's payload (its panGuid), tokenMetaData} in, the caller's card's
     * live tokens out (sealed): [{tokenRequestorId, tokenRequestorName, tokenReferenceId, tokenType, tokenStatus}].
     */
    private Res listTokens(Req req) {
        Store.Card c = store.card(caller(req), Api.find(envelope.open(req.json()), "encpayload"));
        JsonArray tokens = new JsonArray();
        for (JsonObject t : store.provisionedTokens.values()) {
            if (!c.panGuid.equals(t.get("panGuid").getAsString()) || "DELETED".equals(status(t))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("tokenRequestorId", t.get("tokenRequestorID").getAsString());
            o.addProperty("tokenRequestorName", "Pay in store");
            o.addProperty("tokenReferenceId", t.get("tokenReferenceID").getAsString());
            o.addProperty("tokenType", "HCE");
            o.addProperty("tokenStatus", status(t));
            tokens.add(o);
        }
        return Res.ok(envelope.seal(tokens));
    }

    /**
     * ApplyTokenLifeCycleRequest (enveloped) {tokenRequestorId, tokenReferenceId, operationType, operationReason}: the
     * caller's token gets suspended, resumed or deleted; an operation the token's state does not allow is refused.
     */
    private Res lifeCycle(Req req) {
        Store.User u = caller(req);
        JsonObject b = envelope.open(req.json());
        String ref = Api.find(b, "tokenreferenceid");
        JsonObject t = null;
        for (JsonObject x : store.provisionedTokens.values()) {
            if (x.get("tokenReferenceID").getAsString().equals(ref) && u.userId.equals(x.get("userId").getAsString())
                    && !"DELETED".equals(status(x))) t = x;
        }
        if (t == null) throw new ApiError(404, "TOKEN_NOT_FOUND", "Unknown token reference", "TOKEN_NOT_FOUND");
        String op = Api.find(b, "operationtype");
        String next = op == null ? null : switch (op.toUpperCase()) {
            case "SUSPEND" -> "ACTIVE".equals(status(t)) ? "SUSPENDED" : null;
            case "RESUME" -> "SUSPENDED".equals(status(t)) ? "ACTIVE" : null;
            case "DELETE" -> "DELETED";
            default -> throw ApiError.badRequest("Unknown operation " + op, "INVALID_OPERATION");
        };
        if (next == null) throw new ApiError(409, "INVALID_TOKEN_STATE", "Token is " + status(t), "INVALID_TOKEN_STATE");
        t.addProperty("tokenStatus", next);
        event(t, "TOKEN_STATUS_UPDATED");
        JsonObject o = new JsonObject();
        o.addProperty("tokenReferenceId", ref);
        o.addProperty("tokenStatus", next);
        return Res.ok(o);
    }
}
