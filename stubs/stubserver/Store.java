// Stand-in for: the data kept by the app's servers (users and credentials, enrolment, devices, sessions and OAuth
// tokens, one-time codes, cards with balances, transactions, controls, alerts, travel notices, contacts, payment
// tokens). Seeded from seed.json; every request works on this data and changes it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class Store {

    static final long TOKEN_SECONDS = 300; // five minutes: within the app's eight-minute session, which renews its token in time
    static final long REFRESH_SECONDS = 30L * 24 * 3600;
    static final long OTP_SECONDS = 300;
    static final int OTP_TRIES = 3;
    static final int LOGIN_TRIES = 5;

    static final class Contact {
        String contactId, contactType, contactValue, contactPreference, verificationStatus;
        Boolean loginInd, notificationInd;
    }

    static final class Txn {
        String transactionId, localDateTime, recipientName, merchantName, status, currencyCode, type;
        double transactionAmount;
        String merchantCity, merchantState, merchantCountryCode;
        String oidPayload;                                       // a purchase with order insights: their payload
        JsonObject receipt;                                      // and its digital receipt (DigitalReceipt)
    }

    /** A fraud case of a card: the payload of its alert, its purchases and, once answered, the user's answer. */
    static final class FraudCase {
        String caseNumber, payload, answer;
        List<String> transactions = new ArrayList<>();
    }

    static final class Card {
        String panGuid, pan, cvv, expiry, nickname, cardBrand, productType, status, currencyCode, accountNumber, pin;
        String activationCode;                                   // of a card issued but not yet activated
        List<String> questions;                                  // the identity questions that the issuer asks before it
                                                                 // activates the card (none given: one for each detail of
                                                                 // its owner on file)
        double balance, creditLimit;
        boolean fraudBlocked;
        List<Txn> transactions = new ArrayList<>();
        JsonObject controls;
        JsonArray alerts;
        JsonObject rewards;                                      // the card's loyalty points (RewardsPoints), if it earns any
        JsonObject statement;                                    // a credit card's last statement: minimumPaymentAmount, paymentDueDate, ...
        JsonArray merchants;                                     // merchants that keep the card on file, each with its last payment
        JsonObject address;                                      // the card's billing address (CardAddress), if the seed gives one
        List<String> features;                                   // further features that the issuer gives the card (CardFeature codes)
        JsonArray customFeatures;                                // the issuer's own features that the card offers (CustomFeature)
        List<FraudCase> fraudCases = new ArrayList<>();
        List<String> eligibleWallets = new ArrayList<>();        // the wallet accounts it was found eligible for
        List<String> walletPushes = new ArrayList<>();           // the outcomes of its pushes to wallets, as confirmed

        String last4() {
            return pan.substring(pan.length() - 4);
        }
    }

    static final class User {
        String userId, username, password, firstName, middleName, lastName, locale, languageCode, countryCode, birthDate;
        String userType = "CONSUMER";
        boolean enrolled, twoFactor, locked;
        boolean cardOwnerVerified;                              // passed a card owner's one-time code (CARD_OWNER)
        int failedLogins;
        List<Contact> contacts = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
        List<JsonObject> itineraries = new ArrayList<>();
        List<String> acceptedTerms = new ArrayList<>();
        List<String> pendingTerms = new ArrayList<>();          // sign-in terms to accept: the sign-in asks for them (ACCEPT_TNC)
        List<JsonObject> fundingAccounts = new ArrayList<>();   // the cards and accounts that can add funds to the user's
                                                                // cards (FundingAccount, with the security code to check)
    }

    static final class Device {
        String deviceId, staticDeviceId, os, osVersion, model, manufacturer, appVersion, pushToken, subjectId, boundUserId;
        long counter;
        byte[] keys; // the session keys agreed with the device (KeyBundle layout: payload, authenticity, field, identity ...)
        String inAppNonce; // the nonce of its last in-app core authorization, which the SDKs' sessions carry
        String userId;     // the user last signed in on it with a password alone, whom its biometric sign-in signs in again
    }

    static final class Session {
        String accessToken, refreshToken, sessionToken, userId, deviceId, scope;
        long expiresAt, refreshExpiresAt;
        boolean revoked;

        boolean isUser() {
            return userId != null && "user".equals(scope);
        }
    }

    static final class Otp {
        String userId, purpose, contactId, code;
        long expiresAt;
        int tries;
    }

    /** An online purchase with a card that waits for its owner's approval (3DS), or the answer it took. */
    static final class Purchase {
        String id, userId, panGuid, merchantId, merchant, merchantUrl, amount, time, status = "PENDING";
    }

    /** A card in digital issuance: its activation code was given; the owner's answers may have been checked. */
    static final class Issuance {
        final String panGuid;
        boolean ownerVerified;

        Issuance(String panGuid) {
            this.panGuid = panGuid;
        }
    }

    /** The seed file's shape. */
    static final class Seed {
        JsonObject app;
        JsonObject serverKey; // the servers' encryption key pair (P-256: d, x, y base64url), whose public half the app holds
        JsonObject signingKey; // the servers' signing key pair (the same form), whose public half the app holds
        JsonObject issuerFeatures;
        JsonObject metaData;
        List<JsonObject> terms = new ArrayList<>();
        List<JsonObject> featureTerms = new ArrayList<>(); // the terms of a feature (its featureCode), such as check deposit
        JsonObject loadLimits; // the smallest and largest amount that adding funds takes (AmountRange of FundingOptions)
        JsonObject unload; // the smallest amount that unloading funds takes, and the unload's fee (UnloadFundFee)
        List<JsonObject> configurations = new ArrayList<>(); // the issuer's app links, by locale
        List<JsonObject> countries = new ArrayList<>();
        List<JsonObject> locations = new ArrayList<>(); // the places that the locator finds: each a LocationMetaData and its type
        List<User> users = new ArrayList<>();
    }

    final Seed seed;
    // The devices that the servers registered, their enrolled keys, the sessions and tokens that they issued and the id
    // counter outlive a stand-in: they are kept for the whole process, as a real server keeps them while the app comes
    // and goes, so that an app that registered its device with an earlier stand-in of the same process (and so skips
    // the device's enrolment) is still known to a later one. The rest starts from the seed with each stand-in.
    static final Map<String, Device> devices = new LinkedHashMap<>();
    static final Map<String, PublicKey> deviceKeys = new HashMap<>();   // the devices' enrolled keys, by key id
    static final Map<String, Session> sessions = new HashMap<>();       // by access token
    final Map<String, Otp> otps = new HashMap<>();               // the pending code of each user, by userId
    final Map<String, String> authCodes = new HashMap<>();       // one-time authorization code -> userId
    final Map<String, Issuance> issuance = new HashMap<>();     // the card being issued to each user, by userId
    final Map<String, JsonObject> provisionedTokens = new LinkedHashMap<>();
    final Map<String, Purchase> purchases = new LinkedHashMap<>(); // 3DS purchases, by id
    final Map<String, String> paymentDevices = new HashMap<>();  // devices enrolled for payment tokens: client device id -> userId
    final Map<String, JsonObject> stopInstructions = new LinkedHashMap<>(); // stopped (paused) recurring payments, by id
    final List<String> outbox = new ArrayList<>();               // codes and notices "sent" to contacts
    final Map<String, Contact> emailLinks = new HashMap<>();     // a mailed verification link's token -> the address it verifies
    String baseUrl;                                               // this stand-in's own address, for the links it mails
    final List<JsonObject> events = new ArrayList<>();           // logged app events and crash reports
    private static final AtomicLong ids = new AtomicLong(90000);
    private final SecureRandom random = new SecureRandom();

    Store(String seedJson) {
        this.seed = new Gson().fromJson(seedJson, Seed.class);
        for (User u : seed.users) {
            for (Card c : u.cards) {
                if (c.transactions == null) c.transactions = new ArrayList<>();
                if (c.status == null) c.status = "ACTIVE";
                if (c.panGuid == null) c.panGuid = newId("pan");
            }
            if (u.itineraries == null) u.itineraries = new ArrayList<>();
            if (u.acceptedTerms == null) u.acceptedTerms = new ArrayList<>();
            if (u.fundingAccounts == null) u.fundingAccounts = new ArrayList<>();
        }
    }

    /**
     * The session keys of the caller's device, or null: a signed request's (its claims' subject is the device's, and
     * its MAC checks with the authenticity key of those keys), else the device of the access token of its header.
     */
    byte[] keysOf(String authorization) {
        Device signer = signer(authorization);
        if (signer != null) return signer.keys;
        Session s = session(authorization);
        Device d = s == null || s.deviceId == null ? null : devices.get(s.deviceId);
        return d == null ? null : d.keys;
    }

    /**
     * The key material the server agrees with a device: HKDF-SHA256 (RFC 5869) over the ECDH secret of the servers'
     * key and the device's key, salted with the exchange's nonces and bound to the subject, 160 bytes.
     */
    byte[] agreeKeys(PublicKey device, String salt, String subject) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(salt.isEmpty() ? new byte[32] : salt.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] prk = mac.doFinal(secret(device));
            mac.init(new SecretKeySpec(prk, "HmacSHA256"));
            byte[] out = new byte[160], t = new byte[0];
            for (int i = 1, at = 0; at < out.length; i++) {
                mac.update(t);
                mac.update(subject.getBytes(StandardCharsets.UTF_8));
                mac.update((byte) i);
                t = mac.doFinal();
                System.arraycopy(t, 0, out, at, Math.min(t.length, out.length - at));
                at += t.length;
            }
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Key agreement failed", e);
        }
    }

    /** The ECDH secret of the servers' encryption key and a device's key. */
    private byte[] secret(PublicKey device) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey(seed.serverKey, ((ECPublicKey) device).getParams()));
        agreement.doPhase(device, true);
        return agreement.generateSecret();
    }

    private static PrivateKey privateKey(JsonObject pair, ECParameterSpec curve) throws GeneralSecurityException {
        return KeyFactory.getInstance("EC").generatePrivate(
                new ECPrivateKeySpec(new BigInteger(1, Base64.getUrlDecoder().decode(pair.get("d").getAsString())), curve));
    }

    /**
     * The key material of a device's DMS authentication: the concatenation KDF (NIST SP 800-56A, SHA-256) over the ECDH
     * secret of the servers' key and the key of this authentication, bound to the subject, 160 bytes.
     */
    byte[] agreeDmsKeys(PublicKey device, String subject) {
        try {
            byte[] info = lengthPrefixed(new byte[0], subject.getBytes(StandardCharsets.UTF_8), new byte[0], DMS_VERSION);
            byte[] secret = secret(device), out = new byte[160];
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (int i = 1, at = 0; at < out.length; i++) {
                sha.update(ByteBuffer.allocate(4).putInt(i).array());
                sha.update(secret);
                byte[] block = sha.digest(info);
                System.arraycopy(block, 0, out, at, Math.min(block.length, out.length - at));
                at += block.length;
            }
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Key agreement failed", e);
        }
    }

    /**
     * The servers' MAC over a DMS authentication (HMAC-SHA256 with the agreed keys' fifth quarter), which the device
     * checks: the subject, the server's nonce, the device's key (its x and y) and both nonces, base64url.
     */
    static String dmsMacTag(byte[] keys, String subject, String nonce, String serverNonce, String deviceXy) {
        try {
            byte[] n = Base64.getUrlDecoder().decode(nonce), sn = Base64.getUrlDecoder().decode(serverNonce);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(java.util.Arrays.copyOfRange(keys, 128, 160), "HmacSHA256"));
            byte[] tag = mac.doFinal(lengthPrefixed(new byte[0], new byte[0], subject.getBytes(StandardCharsets.UTF_8), sn,
                    deviceXy.getBytes(StandardCharsets.UTF_8), lengthPrefixed(n, sn, DMS_VERSION)));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(tag);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("MAC failed", e);
        }
    }

    private static final byte[] DMS_VERSION = ByteBuffer.allocate(4).putInt(1280).array();

    private static byte[] lengthPrefixed(byte[]... parts) {
        ByteBuffer out = ByteBuffer.allocate(java.util.Arrays.stream(parts).mapToInt(p -> p.length + 4).sum());
        for (byte[] p : parts) out.putInt(p.length).put(p);
        return out.array();
    }

    /** A compact JWS (ES256) of the claims, signed with the servers' signing key. */
    String sign(JsonObject claims) {
        try {
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            String input = b64.encodeToString("{\"alg\":\"ES256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
            java.security.Signature signer = java.security.Signature.getInstance("SHA256withECDSAinP1363Format");
            signer.initSign(privateKey(seed.signingKey, p256()));
            signer.update(input.getBytes(StandardCharsets.US_ASCII));
            return input + "." + b64.encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Signing failed", e);
        }
    }

    /** A device's enrolled EC key (a JWK's x and y, base64url) on the servers' curve. */
    PublicKey ecKey(String x, String y) {
        try {
            Base64.Decoder b64 = Base64.getUrlDecoder();
            return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(
                    new BigInteger(1, b64.decode(x)), new BigInteger(1, b64.decode(y))), p256()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw ApiError.badRequest("The device key is not a P-256 key", "INVALID_KEY");
        }
    }

    /** The servers' curve, P-256. */
    private static ECParameterSpec p256() throws GeneralSecurityException {
        AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
        params.init(new ECGenParameterSpec("secp256r1"));
        return params.getParameterSpec(ECParameterSpec.class);
    }

    /** The device that the servers know by the subject id of its enrolment, or null. */
    Device deviceOfSubject(String subject) {
        for (Device d : devices.values()) {
            if (d.subjectId != null && d.subjectId.equals(subject)) return d;
        }
        return null;
    }

    String newId(String prefix) {
        return prefix + "-" + ids.incrementAndGet();
    }

    /** A random nonce, base64url. */
    String nonce() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    String secret(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    // ---- users and cards ----

    User userByUsername(String username) {
        if (username == null) return null;
        for (User u : seed.users) {
            if (u.enrolled && username.equalsIgnoreCase(u.username)) return u;
        }
        return null;
    }

    User userById(String id) {
        for (User u : seed.users) {
            if (u.userId.equals(id)) return u;
        }
        return null;
    }

    /** The user named in a path: the user id, or the session token that the app puts in its place. */
    User userByPathId(String id) {
        User u = userById(id);
        if (u != null) return u;
        for (Session s : sessions.values()) {
            if (id.equals(s.sessionToken) && !s.revoked) return userById(s.userId);
        }
        return null;
    }

    User userByContact(String value) {
        if (value == null) return null;
        for (User u : seed.users) {
            for (Contact c : u.contacts) {
                if (value.equalsIgnoreCase(c.contactValue)) return u;
            }
        }
        return null;
    }

    User ownerOfPan(String pan) {
        for (User u : seed.users) {
            for (Card c : u.cards) {
                if (c.pan.equals(pan)) return u;
            }
        }
        return null;
    }

    Card card(User u, String panGuid) {
        for (Card c : u.cards) {
            if (c.panGuid.equals(panGuid)) return c;
        }
        throw new ApiError(404, "CARD_NOT_FOUND", "Unknown payment instrument", "PAYMENT_INSTRUMENT_NOT_FOUND");
    }

    Card cardByGuid(String panGuid) {
        for (User u : seed.users) {
            for (Card c : u.cards) {
                if (c.panGuid.equals(panGuid)) return c;
            }
        }
        throw new ApiError(404, "CARD_NOT_FOUND", "Unknown payment instrument", "PAYMENT_INSTRUMENT_NOT_FOUND");
    }

    Contact primaryContact(User u, String type) {
        Contact first = null;
        for (Contact c : u.contacts) {
            if (type != null && !type.equalsIgnoreCase(c.contactType)) continue;
            if ("PRIMARY".equals(c.contactPreference)) return c;
            if (first == null) first = c;
        }
        return first;
    }

    Contact contact(User u, String contactId) {
        for (Contact c : u.contacts) {
            if (c.contactId.equals(contactId)) return c;
        }
        return null;
    }

    // ---- sessions and tokens ----

    Session openSession(String userId, String deviceId, String scope) {
        Session s = new Session();
        s.accessToken = "at-" + secret(16);
        s.refreshToken = "rt-" + secret(16);
        s.sessionToken = "st-" + secret(8);
        s.userId = userId;
        s.deviceId = deviceId;
        s.scope = scope;
        s.expiresAt = now() + TOKEN_SECONDS;
        s.refreshExpiresAt = now() + REFRESH_SECONDS;
        sessions.put(s.accessToken, s);
        return s;
    }

    /** The live session of an access token ("Bearer x" or bare), or null. */
    Session session(String authorization) {
        if (authorization == null) return null;
        String token = authorization.trim();
        int sp = token.indexOf(' ');
        if (sp > 0) token = token.substring(sp + 1).trim();
        token = signedAccessToken(token);
        Session s = sessions.get(token);
        if (s == null || s.revoked || s.expiresAt < now()) return null;
        return s;
    }

    /** The device whose session keys signed a request's header (HS256 with their authenticity key), or null. */
    Device signer(String authorization) {
        String value = authorization == null ? "" : authorization.substring(authorization.indexOf(' ') + 1).trim();
        String[] parts = (value.contains(";") ? value.substring(0, value.indexOf(';')) : value).split("\\.", -1);
        if (parts.length != 3) return null;
        try {
            JsonObject claims = com.google.gson.JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Device d = deviceOfSubject(claims.has("sub") ? claims.get("sub").getAsString() : null);
            if (d == null || d.keys == null) return null;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(java.util.Arrays.copyOfRange(d.keys, 32, 64), "HmacSHA256"));
            byte[] tag = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (java.security.MessageDigest.isEqual(tag, Base64.getUrlDecoder().decode(parts[2]))) return d;
        } catch (RuntimeException | GeneralSecurityException e) {
            return null;
        }
        return null;
    }

    /**
     * A signed request's header ("{JWS};ct=..." of the app's SignedRequest, MAC-signed with the device's session key)
     * carries the access token in its "cnf" claim; any other value is the token itself.
     */
    static String signedAccessToken(String value) {
        String jws = value.contains(";") ? value.substring(0, value.indexOf(';')) : value;
        String[] parts = jws.split("\\.", -1);
        if (parts.length != 3) return value;
        try {
            JsonObject claims = com.google.gson.JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(parts[1]),
                    java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject cnf = claims.getAsJsonObject("cnf");
            return cnf != null && cnf.has("accessToken") ? cnf.get("accessToken").getAsString() : value;
        } catch (RuntimeException e) {
            return value;
        }
    }

    Session sessionByRefresh(String refreshToken) {
        for (Session s : sessions.values()) {
            if (s.refreshToken.equals(refreshToken) && !s.revoked && s.refreshExpiresAt >= now()) return s;
        }
        return null;
    }

    /** Ends a session and hands out a new one with the same user, device and scope. */
    Session renew(Session old) {
        old.revoked = true;
        return openSession(old.userId, old.deviceId, old.scope);
    }

    void revokeAllOf(String userId) {
        for (Session s : sessions.values()) {
            if (userId.equals(s.userId)) s.revoked = true;
        }
    }

    // ---- one-time codes ----

    Otp issueOtp(User u, String purpose, Contact to) {
        Otp o = new Otp();
        o.userId = u.userId;
        o.purpose = purpose;
        o.contactId = to == null ? null : to.contactId;
        o.code = String.format("%06d", random.nextInt(1_000_000));
        o.expiresAt = now() + OTP_SECONDS;
        otps.put(u.userId, o);
        outbox.add((to == null ? u.userId : to.contactValue) + ": " + purpose + " code " + o.code);
        return o;
    }

    /** Checks a user's pending code; a right code is used up and returned, a wrong one counts a try. */
    Otp checkOtp(User u, String code) {
        Otp o = otps.get(u.userId);
        if (o == null || o.expiresAt < now()) {
            otps.remove(u.userId);
            throw new ApiError(400, "OTP_EXPIRED", "The code has expired or was never sent", "OTP_EXPIRED");
        }
        if (code == null || !o.code.equals(code.trim())) {
            o.tries++;
            if (o.tries >= OTP_TRIES) {
                otps.remove(u.userId);
                throw new ApiError(400, "OTP_ATTEMPTS_EXCEEDED", "Too many wrong codes", "OTP_ATTEMPTS_EXCEEDED");
            }
            throw new ApiError(400, "INVALID_OTP", "The code is not correct", "OTP_INVALID");
        }
        otps.remove(u.userId);
        return o;
    }

    String issueAuthCode(User u) {
        String code = "ac-" + secret(12);
        authCodes.put(code, u.userId);
        return code;
    }
}
