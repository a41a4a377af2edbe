// Stand-in for: the issuer's fraud-alert and order-insight services as the app's ServiceContext services call them
// (fraudcase.FraudAlertEnableRepository: .../fraudAlert/enable; FraudCaseDetailsLoader: .../fraudAlert/caseDetails;
// CaseUpdateClient: .../fraudAlert/caseUpdate; payload.PayloadValidator: .../validatePayload; insights2.OrderInsightsRepository:
// .../orderInsights; the push provisioning's provisioning4.CardProvisioner: .../validatePayload). A card's fraud cases
// ("fraudCases" in the seed) name the payload of their alert and their purchases; a purchase with order insights names
// its payload ("oidPayload") and its digital receipt ("receipt"); a card's own payload (its panGuid, as the stand-in
// hands it) carries the link card's push provisioning, the recurring payments' features, card on file and stop payment,
// the token lifecycle's, and the card-details SDK's where the card has it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class FraudApi {
    static final String FRAUD_ALERTS = "FRAUD_ALERTS";     // the feature of a fraud alert's payload
    static final String ORDER_INSIGHTS = "ORDER_INSIGHTS"; // the feature of a purchase's payload
    static final String PLATFORM = "ANDROID";              // the platform that both features support
    // the features of a card's own payload: the link card's push provisioning, the recurring payments' card on file and
    // stop payment, the token lifecycle
    static final String[] CARD_FEATURES = {"GOOGLE_PAY_PUSH_PROVISION", "CARD_ON_FILE", "STOP_PAYMENT", "TLCM"};
    // the card-details SDK's feature, which a card's payload carries where the card has it (its "features" in the seed),
    // and then its display properties: the SDK's display type and its expanded display (the card's details at once)
    static final String DISPLAY_FEATURE = "CARD_INFORMATION_DISPLAY_SDK";
    static final String[][] DISPLAY_PROPERTIES = {{"DISPLAY_TYPE", "SDK"}, {"EXPANDED_DISPLAY", "ENABLED"}};

    private final Store store;
    private final Envelope envelope;

    FraudApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        r.add("POST", "apps/{appId}/fraudAlert/enable", this::enable)
         .add("POST", "apps/{appId}/fraudAlert/caseDetails", this::caseDetails)
         .add("POST", "apps/{appId}/fraudAlert/caseUpdate", this::caseUpdate)
         .add("POST", "apps/{appId}/validatePayload", this::validatePayload)
         .add("POST", "apps/{appId}/orderInsights", this::orderInsights);
    }

    /** The card whose fraud case has this alert payload; 404 if none. */
    private Store.Card cardOfCase(String payload) {
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                if (caseOf(c, payload) != null) return c;
            }
        }
        throw new ApiError(404, "CASE_NOT_FOUND", "No fraud case has this payload", "CASE_NOT_FOUND");
    }

    private static Store.FraudCase caseOf(Store.Card c, String payload) {
        for (Store.FraudCase f : c.fraudCases) {
            if (f.payload.equals(payload)) return f;
        }
        return null;
    }

    /** VFARegisterForFraudAlertsServiceRequest {deviceId, pushToken, deviceLocale, encSDKPayload} in; the card's alerts on. */
    private Res enable(Req req) {
        Api.session(store, req);
        Store.Card c = cardOfCase(Api.find(envelope.open(req.json()), "encsdkpayload"));
        JsonObject o = new JsonObject();
        o.addProperty("last4", c.last4());
        o.addProperty("enrolled", true);
        return Res.ok(envelope.seal(o));
    }

    /** VFAGetFraudDetailsRequest {encSDKPayload} in; VFAGetFraudDetailsResponse of the case out (409 once answered). */
    private Res caseDetails(Req req) {
        Api.session(store, req);
        String payload = Api.find(envelope.open(req.json()), "encsdkpayload");
        Store.Card c = cardOfCase(payload);
        Store.FraudCase f = open(caseOf(c, payload));
        JsonArray transactions = new JsonArray();
        for (Store.Txn t : c.transactions) {
            if (!f.transactions.contains(t.transactionId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("transactionId", t.transactionId);
            o.addProperty("transactionAmount", Math.abs(t.transactionAmount));
            o.addProperty("transactionTime", t.localDateTime + "Z"); // ISO-8601 with its offset, as the app reads it
            o.addProperty("merchantName", t.merchantName);
            o.addProperty("merchantCity", t.merchantCity);
            o.addProperty("merchantState", t.merchantState);
            o.addProperty("merchantCountryCode", t.merchantCountryCode);
            o.addProperty("transactionStatus", t.status);
            o.addProperty("transactionCurrency", t.currencyCode);
            o.addProperty("encOIDPayload", t.oidPayload);
            transactions.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("last4", c.last4());
        o.addProperty("cardType", c.cardBrand);
        o.addProperty("caseNumber", f.caseNumber);
        o.addProperty("cardBlocked", c.fraudBlocked);
        o.add("transactions", transactions);
        return Res.ok(envelope.seal(o));
    }

    private static Store.FraudCase open(Store.FraudCase f) {
        if (f.answer != null) throw new ApiError(409, "CASE_CLOSED", "The fraud case has been answered", "CASE_CLOSED");
        return f;
    }

    /**
     * VFAReportFraudDetailsRequest {encSDKPayload, fraudReported, fraudType, fraudTransactions [{transactionId}]} in: the
     * case keeps the answer (RECOGNIZED, or FRAUD, the fraud type and the reported purchases), a card with fraud is
     * blocked. VFAReportFraudDetailsResponse {messageId, cardBlocked, last4} out.
     */
    private Res caseUpdate(Req req) {
        Api.session(store, req);
        JsonObject b = envelope.open(req.json());
        String payload = Api.find(b, "encsdkpayload");
        Store.Card c = cardOfCase(payload);
        Store.FraudCase f = open(caseOf(c, payload));
        if (b.has("fraudReported") && b.get("fraudReported").getAsBoolean()) {
            StringBuilder reported = new StringBuilder();
            for (var t : b.getAsJsonArray("fraudTransactions")) reported.append(' ').append(t.getAsJsonObject().get("transactionId").getAsString());
            f.answer = "FRAUD " + Api.find(b, "fraudtype") + reported;
            c.fraudBlocked = true;
        } else {
            f.answer = "RECOGNIZED";
        }
        JsonObject o = new JsonObject();
        o.addProperty("messageId", store.newId("msg"));
        o.addProperty("cardBlocked", c.fraudBlocked);
        o.addProperty("last4", c.last4());
        return Res.ok(envelope.seal(o));
    }

    /**
     * ValidatePayloadRequest {sdkType, encPayload} in; ValidatePayloadResponse out: the feature of the payload (a fraud
     * alert's or a purchase's) on the platform that supports it; an unknown payload gets 400.
     */
    private Res validatePayload(Req req) {
        Store.User caller = store.userById(Api.session(store, req).userId);
        String payload = Api.find(envelope.open(req.json()), "encpayload");
        String[] codes = purchase(payload) != null ? new String[] {ORDER_INSIGHTS} : null;
        Store.Card card = null;
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                if (caseOf(c, payload) != null) codes = new String[] {FRAUD_ALERTS};
                if (u == caller && c.panGuid.equals(payload)) card = c;
            }
        }
        boolean display = card != null && card.features != null && card.features.contains(DISPLAY_FEATURE);
        if (card != null) codes = display ? concat(CARD_FEATURES, DISPLAY_FEATURE) : CARD_FEATURES;
        if (codes == null) throw ApiError.badRequest("Unknown payload", "INVALID_PAYLOAD");
        JsonObject platform = new JsonObject();
        platform.addProperty("name", PLATFORM);
        platform.addProperty("description", PLATFORM);
        JsonArray platforms = new JsonArray();
        platforms.add(platform);
        JsonArray features = new JsonArray();
        for (String code : codes) {
            JsonObject feature = new JsonObject();
            feature.addProperty("code", code);
            feature.addProperty("description", code);
            feature.add("supportivePlatforms", platforms);
            features.add(feature);
        }
        JsonObject o = new JsonObject();
        if (card != null) o.add("paymentInstrument", SubscriptionApi.instrument(card)); // the card that the payload stands for
        if (card != null) o.add("supportedProperties", properties(display ? DISPLAY_PROPERTIES : new String[0][])); // the card-details SDK's
        if (display) o.addProperty("cardDisplayExpiresInSec", 60); // how long the SDK shows the card's details
        o.add("supportedFeatures", features);
        o.add("supportedLocales", new JsonArray());
        o.addProperty("confirmation", "");
        return Res.ok(envelope.seal(o));
    }

    private static String[] concat(String[] codes, String code) {
        String[] all = java.util.Arrays.copyOf(codes, codes.length + 1);
        all[codes.length] = code;
        return all;
    }

    private static JsonArray properties(String[][] pairs) {
        JsonArray a = new JsonArray();
        for (String[] p : pairs) {
            JsonObject o = new JsonObject();
            o.addProperty("propertyTypeName", p[0]);
            o.addProperty("propertyTypeValue", p[1]);
            a.add(o);
        }
        return a;
    }

    private Store.Txn purchase(String oidPayload) {
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                for (Store.Txn t : c.transactions) {
                    if (t.oidPayload != null && t.oidPayload.equals(oidPayload)) return t;
                }
            }
        }
        return null;
    }

    /** VisaOIDRequest {encPayload, ...} in; VisaOIDResponse of the purchase out: its merchant and its digital receipt. */
    private Res orderInsights(Req req) {
        Api.session(store, req);
        Store.Txn t = purchase(Api.find(envelope.open(req.json()), "encpayload"));
        if (t == null) throw ApiError.badRequest("Unknown payload", "INVALID_PAYLOAD");
        JsonObject merchant = new JsonObject();
        merchant.addProperty("visaMerchantName", t.merchantName);
        merchant.addProperty("merchantCity", t.merchantCity);
        merchant.addProperty("merchantState", t.merchantState);
        merchant.addProperty("merchantCountryCode", t.merchantCountryCode);
        JsonObject inquiry = new JsonObject();
        inquiry.add("digitalReceipt", t.receipt);
        JsonObject o = new JsonObject();
        o.add("merchantInformation", merchant);
        o.add("purchaseInquiryInformation", inquiry);
        return Res.ok(envelope.seal(o));
    }
}
