// Stand-in for: shared rules of the app's servers: who is calling (sessions), whose data a path names, reading
// values out of request bodies, and the JSON views of users, cards, balances and tokens in the field names of the
// app's model classes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Api {
    private Api() { }

    static final Set<String> USERNAME_KEYS = Set.of("username", "user_name", "login", "loginid", "subject_alias", "alias",
            "identifier", "useridentifier");
    static final Set<String> PASSWORD_KEYS = Set.of("password", "passcode", "pwd", "credentialvalue", "secret", "to");
    static final Set<String> CODE_KEYS = Set.of("otp", "otpvalue", "otpcode", "code", "verificationcode", "passcode", "value");
    static final Set<String> PAN_KEYS = Set.of("cardnumber", "pan", "primaryaccountnumber", "accountnumber", "resourcevalue", "instrumentnumber");
    static final Set<String> CVV_KEYS = Set.of("cvv", "cvv2", "securitycode", "cvc");
    static final Set<String> EXPIRY_KEYS = Set.of("expirationdate", "expiry", "expdate", "expirydate");

    // ---- who is calling ----

    /** Any live session (device or user); else 401. */
    static Store.Session session(Store store, Req req) {
        Store.Session s = store.session(req.header("Authorization"));
        if (s == null) throw ApiError.unauthorized("Missing, unknown or expired access token");
        return s;
    }

    /** A signed-in user's session; a device or unfinished (step-up) session gets 401. */
    static Store.Session userSession(Store store, Req req) {
        Store.Session s = session(store, req);
        if (!s.isUser()) throw ApiError.unauthorized("The access token does not belong to a signed-in user");
        return s;
    }

    /** The user that the path names ({userId} or {userGuid}), who must be the caller. */
    static Store.User pathUser(Store store, Req req) {
        Store.Session s = userSession(store, req);
        String id = req.p("userId") != null ? req.p("userId") : req.p("userGuid");
        Store.User u = id == null ? store.userById(s.userId) : store.userByPathId(id);
        if (u == null) throw new ApiError(404, "USER_NOT_FOUND", "Unknown user", "USER_NOT_FOUND");
        if (!u.userId.equals(s.userId)) throw new ApiError(403, "forbidden", "The token belongs to another user", "FORBIDDEN");
        return u;
    }

    static Store.Card pathCard(Store store, Req req, Store.User u) {
        return store.card(u, req.p("panId"));
    }

    // ---- reading bodies ----

    /** The first string or number found under one of the keys (any depth, key case ignored). */
    static String find(JsonElement e, Set<String> keys) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (keys.contains(en.getKey().toLowerCase()) && v.isJsonPrimitive()) return v.getAsString();
            }
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                String found = find(en.getValue(), keys);
                if (found != null) return found;
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                String found = find(x, keys);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String find(JsonElement e, String... keys) {
        return find(e, Set.of(keys));
    }

    /** A card's expiry as the store keeps it (MMYY) from its month and year (YY or YYYY), or null without either. */
    static String expiry(String month, String year) {
        return month == null || year == null ? null : month + year.substring(Math.max(0, year.length() - 2));
    }

    static String digits(String s) {
        return s == null ? null : s.replaceAll("[^0-9]", "");
    }

    static double amount(JsonElement body) {
        String a = find(body, "amount", "transactionamount", "value", "amountvalue");
        if (a == null) throw ApiError.badRequest("Amount is missing", "AMOUNT_MISSING");
        try {
            double v = Double.parseDouble(a);
            if (v <= 0) throw ApiError.badRequest("Amount must be positive", "INVALID_AMOUNT");
            return v;
        } catch (NumberFormatException ex) {
            throw ApiError.badRequest("Amount is not a number", "INVALID_AMOUNT");
        }
    }

    // ---- views ----

    static String mask(String pan) {
        return "*".repeat(Math.max(0, pan.length() - 4)) + pan.substring(Math.max(0, pan.length() - 4));
    }

    static String maskContact(String v) {
        if (v == null || v.length() < 4) return v;
        int at = v.indexOf('@');
        if (at > 1) return v.charAt(0) + "***" + v.substring(at);
        return "***" + v.substring(v.length() - 4);
    }

    static JsonObject contact(Store.Contact c) {
        JsonObject o = new JsonObject();
        o.addProperty("contactId", c.contactId);
        o.addProperty("guid", c.contactId);
        o.addProperty("contactType", c.contactType);
        o.addProperty("contactValue", c.contactValue);
        o.addProperty("contactPreference", c.contactPreference);
        o.addProperty("verificationStatus", c.verificationStatus);
        o.addProperty("loginInd", c.loginInd);
        o.addProperty("notificationInd", c.notificationInd);
        o.addProperty("sourceType", "USER"); // the user's own contact
        return o;
    }

    static JsonArray contacts(Store.User u) {
        JsonArray a = new JsonArray();
        for (Store.Contact c : u.contacts) a.add(contact(c));
        return a;
    }

    /** vdca.app.contact.Vuser, with the ids. */
    static JsonObject user(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("username", u.username);
        o.addProperty("firstName", u.firstName);
        o.addProperty("middleName", u.middleName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("userType", u.userType);
        o.addProperty("locale", u.locale);
        o.addProperty("languageCode", u.languageCode);
        o.addProperty("countryCode", u.countryCode);
        o.add("contacts", contacts(u));
        return o;
    }

    static JsonObject cardStatus(Store.Card c) {
        JsonObject o = new JsonObject();
        // the code in the app's vocabulary (its CardAction names); the description in the server's
        String code = switch (c.status) {
            case "ACTIVE" -> "CARD_RESUME";
            case "LOCKED", "SUSPENDED" -> "CARD_SUSPEND";
            case "INACTIVE" -> "CARD_ISSUED";
            case "BLOCKED" -> "CARD_ISSUER_SUSPENDED";
            default -> c.status;
        };
        o.addProperty("code", code);
        o.addProperty("desc", c.status.charAt(0) + c.status.substring(1).toLowerCase());
        return o;
    }

    /** A payment instrument (the app's addcard.PaymentInstrument; names follow its getters). */
    static JsonObject card(Store.Card c) {
        JsonObject o = new JsonObject();
        o.addProperty("panGuid", c.panGuid);
        o.addProperty("cardId", c.panGuid);
        o.addProperty("nickname", c.nickname);
        o.addProperty("lastFourDigits", c.last4());
        o.addProperty("cardNumber", mask(c.pan));
        o.addProperty("cardBrand", c.cardBrand);
        o.addProperty("productType", c.productType);
        o.addProperty("cardProduct", "CREDIT".equals(c.productType) ? "CREDIT_CARD" : "DEBIT_CARD"); // its AccountType
        o.addProperty("currencyCode", c.currencyCode);
        String expiry = c.expiry.substring(0, 2) + "/" + c.expiry.substring(2);
        o.addProperty("expirationDate", expiry);
        o.addProperty("expiryDate", expiry);
        o.addProperty("accountNumber", mask(c.accountNumber));
        o.add("cardStatus", cardStatus(c));
        String status = cardStatus(c).get("code").getAsString();
        o.addProperty("status", status);                          // the app's status words (CardAction)
        // activated and not closed; a card that its holder locked stays enabled, so that it can be unlocked
        o.addProperty("enabled", status.equals("CARD_RESUME") || status.equals("CARD_SUSPEND"));
        o.add("address", c.address);
        o.addProperty("active", "ACTIVE".equals(c.status));
        o.addProperty("blocked", !"ACTIVE".equals(c.status));
        List<String> codes = new ArrayList<>(List.of("BALANCE_INQUIRY", "TRANSACTION_HISTORY", "VCTC",
                "ALERT_NOTIFICATIONS", "TRAVEL_NOTICES", "PIN_MANAGEMENT", "CARD_NUMBER", "DEMAND_DEPOSIT_ACCOUNT", "CARD_SUSPEND",
                "CARD_RESUME", "CARDLESS_ATM", "GOOGLE_PAY_PUSH_PROVISION", "SAMSUNG_PAY_PUSH_PROVISION", "RECEIVE_PAYMENT"));
        if (c.features != null) codes.addAll(c.features);
        if (c.rewards != null) codes.add("REWARDS");               // a card that earns points
        if (c.statement != null) codes.add("CARD_PAYMENT");        // a card with a bill to pay
        if (c.merchants != null) codes.add("MANAGE_PAYMENTS");     // a card that merchants keep on file
        JsonArray features = new JsonArray();
        for (String f : codes) {
            JsonObject feature = new JsonObject();
            feature.addProperty("featureCD", f);
            feature.addProperty("featureDescription", f.replace('_', ' ').toLowerCase());
            feature.addProperty("activeIndicator", true);
            features.add(feature);
        }
        o.add("cardFeatures", features);
        o.add("customFeatures", c.customFeatures);
        return o;
    }

    /** common.rest.model.cardbalance.CardBalance */
    static JsonObject balance(Store.Card c) {
        JsonObject acct = new JsonObject();
        acct.addProperty("accountId", c.accountNumber);
        acct.addProperty("accountNumber", mask(c.accountNumber));
        acct.addProperty("accountName", c.nickname);
        acct.addProperty("accountType", c.productType);
        acct.addProperty("currencyCode", c.currencyCode);
        acct.addProperty("availableBalance", c.balance);
        acct.addProperty("currentBalance", c.balance);
        acct.addProperty("balanceStatus", "AVAILABLE");
        JsonArray amounts = new JsonArray();                 // the account's balances as the app reads them (AccountBalance)
        for (String kind : new String[] {"AVAILABLE", "LEDGER"}) {
            JsonObject b = new JsonObject();
            b.addProperty("status", kind);
            b.addProperty("balanceType", kind);
            b.addProperty("amount", String.format(java.util.Locale.US, "%.2f", c.balance));
            amounts.add(b);
        }
        acct.add("balances", amounts);
        JsonArray accounts = new JsonArray();
        accounts.add(acct);
        JsonObject o = new JsonObject();
        o.addProperty("cardId", c.panGuid);
        o.addProperty("accountNumber", mask(c.accountNumber));
        o.add("accounts", accounts);
        o.add("cardStatus", cardStatus(c));
        o.addProperty("frozen", "LOCKED".equals(c.status));
        o.addProperty("fraudBlocked", c.fraudBlocked);
        o.addProperty("deceased", false);
        if (c.creditLimit > 0 && c.statement != null) o.add("paymentsInfo", ServiceApi.creditBalance(c)); // as paymentsInfo answers
        return o;
    }

    /** vdca.app.transfer.TransactionRecord */
    static JsonObject txn(Store.Txn t) {
        JsonObject o = new JsonObject();
        o.addProperty("transactionId", t.transactionId);
        o.addProperty("localDateTime", t.localDateTime);
        o.addProperty("transactionAmount", t.transactionAmount);
        o.addProperty("currencyCode", t.currencyCode);
        o.addProperty("recipientName", t.recipientName != null ? t.recipientName : t.merchantName);
        o.addProperty("merchantName", t.merchantName);
        o.addProperty("status", t.status);
        o.addProperty("type", t.type);
        return o;
    }

    /**
     * An OAuth token answer: common.rest.model.common.TokenResponse (access_token, token_type, expires_in, auth_data,
     * subject_id, subjects, subject_auth_status) plus refresh_token, scope and the session ids.
     */
    static JsonObject token(Store store, Store.Session s, String authStatus) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.accessToken);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", Math.max(0, s.expiresAt - Store.now()));
        o.addProperty("refresh_token", s.refreshToken);
        o.addProperty("scope", s.scope);
        String subject = s.userId != null ? s.userId : s.deviceId;
        o.addProperty("subject_id", subject);
        if (s.userId != null) {
            o.addProperty("user_id", s.userId);
            o.addProperty("session_token", s.sessionToken);
        }
        JsonArray status = new JsonArray();
        status.add(authStatus);
        o.add("subject_auth_status", status);
        o.addProperty("auth_status", "AUTHENTICATED".equals(authStatus) ? "FULL" : "PARTIAL"); // the app's ProbeLevel
        JsonObject authData = new JsonObject();
        authData.addProperty("nonce", store.secret(8));
        authData.addProperty("server_nonce", store.secret(8));
        authData.addProperty("mac_tag", store.secret(16));
        authData.addProperty("tenancy_hint", s.deviceId);
        o.add("auth_data", authData);
        JsonArray subjects = new JsonArray();
        if (s.userId != null) {
            Store.User u = store.userById(s.userId);
            JsonObject subj = new JsonObject();
            subj.addProperty("subject_id", u.userId);
            subj.addProperty("subject_entity", "USER");
            subj.addProperty("subject_alias", u.username);
            subj.add("subject_auth_status", status.deepCopy());
            subjects.add(subj);
        }
        o.add("subjects", subjects);
        return o;
    }

    /**
     * A probe (second factor) offered to the caller, as the app's token model reads it: the code went to this contact
     * (the probe in the user subject's "probes", type SOLVE_CHALLENGE, its data naming the contact), and the user's
     * contacts to choose from under "data".
     */
    static JsonObject withProbe(JsonObject token, Store.User u, Store.Contact to) {
        JsonObject data = new JsonObject();
        data.addProperty("id", to == null ? null : to.contactId);
        data.addProperty("value", to == null ? null : maskContact(to.contactValue));
        data.addProperty("type", to == null ? null : to.contactType);
        data.addProperty("ref", 1);
        withOnlyProbe(token, probe("SOLVE_CHALLENGE", data));
        JsonObject contacts = new JsonObject();
        contacts.add("contacts", contacts(u));
        token.add("data", contacts);
        return token;
    }

    /** The sign-in terms to accept before the sign-in completes: an ACCEPT_TNC probe, which the app answers with its ref. */
    static JsonObject withTermsProbe(JsonObject token) {
        JsonObject data = new JsonObject();
        data.addProperty("ref", 1);
        data.addProperty("type", "TNC");
        return withOnlyProbe(token, probe("ACCEPT_TNC", data));
    }

    /** A probe of the type with its one data item. */
    private static JsonObject probe(String type, JsonObject data) {
        JsonArray dataArr = new JsonArray();
        dataArr.add(data);
        JsonObject probe = new JsonObject();
        probe.addProperty("type", type);
        probe.add("data", dataArr);
        return probe;
    }

    /** The token's subjects ask for this probe alone. */
    private static JsonObject withOnlyProbe(JsonObject token, JsonObject probe) {
        JsonArray probes = new JsonArray();
        probes.add(probe);
        for (JsonElement subject : token.getAsJsonArray("subjects")) subject.getAsJsonObject().add("probes", probes);
        return token;
    }

    /**
     * A user with two factors chooses where the code goes: a VERIFY_USERNAME probe beside the code's probe, which the
     * app answers with the chosen contact (vdca.app.auth6.AccountRepository.submitAccount).
     */
    static JsonObject withContactChoice(JsonObject token) {
        JsonObject data = new JsonObject();
        data.addProperty("ref", 2);
        data.addProperty("type", "CONTACT");
        JsonObject probe = probe("VERIFY_USERNAME", data);
        for (JsonElement subject : token.getAsJsonArray("subjects")) subject.getAsJsonObject().getAsJsonArray("probes").add(probe);
        return token;
    }

    /** The code's probe (SOLVE_CHALLENGE) joined with a type: OTP where the code went to the user's contact unasked. */
    static JsonObject withJoinedType(JsonObject token, String joinedType) {
        JsonArray types = new JsonArray();
        types.add(joinedType);
        for (JsonElement subject : token.getAsJsonArray("subjects")) {
            for (JsonElement probe : subject.getAsJsonObject().getAsJsonArray("probes")) {
                if ("SOLVE_CHALLENGE".equals(probe.getAsJsonObject().get("type").getAsString())) probe.getAsJsonObject().add("joined_types", types);
            }
        }
        return token;
    }
}
