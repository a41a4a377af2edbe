// Stand-in for: the app's card servers: payment instruments (list, details, add, edit, remove), balances and
// accounts, transaction history and send money, transaction controls (VCTC) and card status, alerts, card
// contacts, PIN and CVV2, the aggregate view, travel notices with their country list, and a card's payload for the
// card-details SDK.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Set;

final class CardApi {
    private static final Set<String> STATUSES = Set.of("ACTIVE", "LOCKED", "INACTIVE", "BLOCKED", "SUSPENDED", "CLOSED",
            "CARD_SUSPEND", "CARD_RESUME"); // the last two: the codes the app sends (CardStatus2 of CardAction), kept as LOCKED / ACTIVE
    private final Store store;
    private final Envelope envelope;
    /** Receive money: the phone contact (id) each card is linked to, by card. */
    private final java.util.Map<String, String> aliases = new java.util.HashMap<>();
    /** Cardless ATM: the withdrawal code of each card (CardlessCode), by card. */
    private final java.util.Map<String, JsonObject> atmCodes = new java.util.HashMap<>();

    CardApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        String user = "apps/{appId}/users/{userId}";
        String cards = user + "/paymentInstruments";
        String card = cards + "/{panId}";
        r.add("GET", cards + "/v2", this::list)
         .add("GET", card + "/v2", req -> Res.ok(envelope.seal(wrap(Api.card(card(req))))))
         .add("POST", cards + "/v2", this::add)
         .add("PATCH", card + "/v2", this::edit)
         .add("DELETE", card, this::remove)
         .add("GET", card + "/balances", req -> Res.ok(Api.balance(card(req))))
         .add("GET", card + "/accounts", this::accounts)
         .add("GET", card + "/directTransactionHistory/v2", this::history)
         .add("POST", card + "/sendMoney/v2", this::sendMoney)
         .add("POST", card + "/scanToPay", this::scanToPay)
         .add("GET", card + "/vctc/v1", req -> Res.ok(controls(card(req))))
         .add("PUT", card + "/vctc/v1", this::setControls)
         .add("POST", card + "/vctc/v1", this::setControls)
         .add("PATCH", card + "/status", this::setStatus)
         .add("POST", card + "/status", this::setStatus) // contacts2.CardStatusRequest's way
         .add("GET", card + "/alias", this::alias)
         .add("GET", card + "/atm/v2", req -> Res.ok(envelope.seal(atmCode(card(req), false))))
         .add("POST", card + "/atm/v2", req -> Res.ok(envelope.seal(atmCode(card(req), true))))
         .add("DELETE", card + "/atm", req -> { atmCodes.remove(card(req).panGuid); return Res.noContent(); })
         .add("POST", user + "/recipientDetails/v2", this::recipient)
         .add("POST", card + "/alias", this::linkAlias)
         .add("DELETE", card + "/alias", req -> { aliases.remove(card(req).panGuid); return Res.noContent(); })
         .add("GET", card + "/alerts/v2", req -> Res.ok(envelope.seal(alerts(Api.pathUser(store, req), card(req)))))
         .add("PUT", card + "/alerts/v2", this::setAlerts)
         .add("GET", card + "/contacts/v2", req -> Res.ok(envelope.seal(contactDirectory(Api.pathUser(store, req)))))
         .add("PUT", card + "/contacts/v2", this::setContacts)
         .add("GET", card + "/pin/settings", this::pinSettings)
         .add("POST", card + "/pin", this::setPin)
         .add("PUT", card + "/pin", this::setPin)
         .add("GET", card + "/cvv2", this::cvv2)
         .add("GET", card + "/dda", this::dda)
         .add("POST", "paymentInstruments/{panId}/sdkPayload", this::sdkPayload) // after {appId}/users/{userId}/, on the base URL
         .add("POST", "apps/{appId}/cardDetails", this::cardDetails)
         .add("GET", "apps/{appId}/users/{userGuid}/paymentInstruments/{panId}/dynamicResources/{featureGuid}", this::dynamicResource)
         .add("GET", user + "/aggregate/v2", this::aggregate)
         .add("GET", cards + "/presentation", this::presentation)
         .add("GET", "apps/{appId}/users/{userGuid}/travel/itinerary", this::itineraries)
         .add("POST", "apps/{appId}/users/{userGuid}/travel/itinerary", this::addItinerary)
         .add("PUT", "apps/{appId}/users/{userGuid}/travel/itinerary/{itineraryId}", this::updateItinerary)
         .add("DELETE", "apps/{appId}/users/{userGuid}/travel/itinerary/{itineraryId}", this::deleteItinerary)
         .add("GET", "countries", req -> {
             JsonObject o = new JsonObject();
             o.add("countryDetailList", UserApi.array(store.seed.countries));
             return Res.ok(o);
         });
    }

    /** The add-card form's presentation (its fields and labels); the app names no field or label, so both are empty. */
    private Res presentation(Req req) {
        Api.pathUser(store, req);
        JsonObject o = new JsonObject();
        o.add("fields", new JsonArray());
        o.add("labels", new JsonArray());
        return Res.ok(o);
    }

    /**
     * The card-details SDK's payload of a card (sdkpayload.SdkPayloadFetcher): EncryptPayloadRequest2 {encNonce} in
     * (enveloped, signed by the device), the nonce of the device's last in-app authorization (AuthApi); the card's own
     * payload (its panGuid, as FraudApi.validatePayload reads a card's payload) out (EncryptPayloadResponse2, enveloped).
     */
    private Res sdkPayload(Req req) {
        Store.Card c = Api.pathCard(store, req, store.userById(Api.userSession(store, req).userId));
        Store.Device d = store.signer(req.header("Authorization"));
        String nonce = Api.find(envelope.open(req.json()), "encnonce");
        if (d == null || d.inAppNonce == null || !d.inAppNonce.equals(nonce)) {
            throw ApiError.unauthorized("The nonce is not the signing device's in-app authorization");
        }
        JsonObject o = new JsonObject();
        o.addProperty("encPayLoad", c.panGuid);
        return Res.ok(envelope.seal(o));
    }

    /**
     * The card-details SDK's card details (request2.CardDetailsRequest2): CardDetailsRequest {encPayload} in (enveloped),
     * the payload of one of the caller's cards (its panGuid, as sdkPayload hands it); the card's number, expiry and
     * security code and the address of its art out (VDCCardDetails, enveloped); another payload gets 400.
     */
    private Res cardDetails(Req req) {
        Store.User u = store.userById(Api.session(store, req).userId);
        String payload = Api.find(envelope.open(req.json()), "encpayload");
        for (Store.Card c : u.cards) {
            if (!c.panGuid.equals(payload)) continue;
            JsonObject expiration = new JsonObject();
            expiration.addProperty("month", c.expiry.substring(0, 2));
            expiration.addProperty("year", c.expiry.substring(2));
            JsonObject o = new JsonObject();
            o.addProperty("cardNumber", c.pan);
            o.add("expiration", expiration);
            o.addProperty("cvv", c.cvv);
            o.addProperty("cardArtUrl", "cardArt/" + c.panGuid); // the stand-in keeps no art: the screen hides what it can't load
            return Res.ok(envelope.seal(o));
        }
        throw ApiError.badRequest("Unknown payload", "INVALID_PAYLOAD");
    }

    private Store.Card card(Req req) {
        return Api.pathCard(store, req, Api.pathUser(store, req));
    }

    private static JsonObject wrap(JsonObject card) {
        JsonObject o = new JsonObject();
        o.add("paymentInstrument", card);
        return o;
    }

    private static void requireActive(Store.Card c) {
        if (!"ACTIVE".equals(c.status)) throw new ApiError(403, "CARD_NOT_ACTIVE", "Card is " + c.status, "CARD_" + c.status);
    }

    /** The card's balances, its account first, then the user's other accounts, which a transfer from the card reaches. */
    private Res accounts(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        JsonObject o = Api.balance(c);
        for (Store.Card other : u.cards) {
            if (other != c) o.getAsJsonArray("accounts").add(Api.balance(other).getAsJsonArray("accounts").get(0));
        }
        return Res.ok(o);
    }

    // ---- instruments ----

    /** Map<String, PaymentInstrument[]> keyed "paymentInstruments", in the envelope. */
    private Res list(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonArray a = new JsonArray();
        for (Store.Card c : u.cards) a.add(Api.card(c));
        JsonObject o = new JsonObject();
        o.add("paymentInstruments", a);
        return Res.ok(envelope.seal(o));
    }

    /** Adds an issued card (number, CVV, expiry) of a holder who has not enrolled; answers CardArtInfo. */
    private Res add(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonObject b = envelope.open(req.json());
        String pan = Api.digits(Api.find(b, Api.PAN_KEYS));
        Store.User holder = pan == null ? null : store.ownerOfPan(pan);
        if (holder == null) throw new ApiError(404, "CARD_NOT_FOUND", "Card is not known", "CARD_NOT_FOUND");
        if (holder == u) throw new ApiError(409, "CARD_ALREADY_ADDED", "Card is already in this wallet", "CARD_ALREADY_ADDED");
        if (holder.enrolled) throw new ApiError(409, "CARD_OWNED", "Card belongs to another user", "CARD_OWNED");
        Store.Card c = holder.cards.stream().filter(x -> x.pan.equals(pan)).findFirst().orElseThrow();
        String cvv = Api.find(b, Api.CVV_KEYS);
        String expiry = Api.digits(Api.find(b, Api.EXPIRY_KEYS));
        String month = Api.digits(Api.find(b, "expirationmonth")), year = Api.digits(Api.find(b, "expirationyear"));
        if (expiry == null && month != null) { // the month and year apart
            expiry = Api.expiry(month.length() == 1 ? "0" + month : month, year);
        }
        if (cvv != null && !cvv.equals(c.cvv) || expiry != null && !expiry.equals(c.expiry)) {
            throw new ApiError(400, "CARD_VERIFICATION_FAILED", "Card details do not match", "CARD_VERIFICATION_FAILED");
        }
        String nickname = Api.find(b, "nickname", "cardnickname");
        if (nickname != null) c.nickname = nickname;
        holder.cards.remove(c);
        u.cards.add(c);
        JsonObject art = new JsonObject();
        art.addProperty("panGuid", c.panGuid);
        art.add("cardArtImage", com.google.gson.JsonNull.INSTANCE);
        return Res.created(art);
    }

    private Res edit(Req req) {
        Store.Card c = card(req);
        String nickname = Api.find(envelope.open(req.json()), "nickname", "cardnickname", "name");
        if (nickname == null || nickname.isBlank() || nickname.length() > 30) {
            throw ApiError.badRequest("Nickname must have 1 to 30 characters", "INVALID_NICKNAME");
        }
        c.nickname = nickname.trim();
        return Res.ok(envelope.seal(wrap(Api.card(c))));
    }

    private Res remove(Req req) {
        Store.User u = Api.pathUser(store, req);
        u.cards.remove(Api.pathCard(store, req, u));
        return Res.noContent();
    }

    // ---- money ----

    /** TransactionHistoryResponse {directTransactionHistoryList}, newest first, in the envelope. */
    private Res history(Req req) {
        Store.Card c = card(req);
        JsonArray a = new JsonArray();
        for (int i = c.transactions.size() - 1; i >= 0; i--) a.add(Api.txn(c.transactions.get(i)));
        JsonObject o = new JsonObject();
        o.add("directTransactionHistoryList", a);
        return Res.ok(envelope.seal(o));
    }

    /**
     * RecipientTransferRequest (enveloped) in, TransactionResult (APPROVED) out; the balance goes down and the history
     * grows (POSTED) by the payment, under the name of the holder of the recipient's card.
     */
    private Res sendMoney(Req req) {
        Store.Card c = card(req);
        JsonObject b = envelope.open(req.json());
        double amount = Api.amount(b);
        requireActive(c);
        if (amount > c.balance) throw new ApiError(400, "INSUFFICIENT_FUNDS", "Not enough funds", "INSUFFICIENT_FUNDS");
        Store.Txn t = new Store.Txn();
        t.transactionId = store.newId("t");
        t.localDateTime = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
        t.transactionAmount = -amount;
        t.currencyCode = c.currencyCode;
        Store.User to = store.ownerOfPan(Api.find(b, "recipientvalue")); // the card that recipientDetails found
        t.recipientName = to == null ? null : to.firstName + " " + to.lastName;
        t.status = "POSTED";
        t.type = "SEND_MONEY";
        c.balance = Math.round((c.balance - amount) * 100) / 100.0;
        c.transactions.add(t);
        JsonObject o = new JsonObject();
        o.addProperty("transactionIdentifier", t.transactionId);
        o.addProperty("transactionStatus", "APPROVED");
        o.addProperty("transactionDescription", "Sent " + amount + " " + c.currencyCode);
        o.addProperty("approvalCode", store.secret(3).toUpperCase());
        o.addProperty("duplicateTransaction", false);
        return Res.ok(o);
    }

    /** Scan to pay: a merchant payment (PushFundsRequest, plain JSON) booked on the card; answers a TransactionResult. */
    private Res scanToPay(Req req) {
        Store.Card c = card(req);
        JsonObject b = req.json();
        double amount = Api.amount(b);
        requireActive(c);
        if (amount > c.balance) throw new ApiError(400, "INSUFFICIENT_FUNDS", "Not enough funds", "INSUFFICIENT_FUNDS");
        Store.Txn t = new Store.Txn();
        t.transactionId = store.newId("t");
        t.localDateTime = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
        t.transactionAmount = -amount;
        t.currencyCode = c.currencyCode;
        t.recipientName = Api.find(b, "name", "merchantname");
        t.status = "POSTED";
        t.type = "SCAN_TO_PAY";
        c.balance = Math.round((c.balance - amount) * 100) / 100.0;
        c.transactions.add(t);
        JsonObject o = new JsonObject();
        o.addProperty("transactionIdentifier", t.transactionId);
        o.addProperty("transactionStatus", "APPROVED");
        o.addProperty("approvalCode", store.secret(3).toUpperCase());
        o.addProperty("duplicateTransaction", false);
        return Res.ok(o);
    }

    // ---- controls and status ----

    /**
     * TransactionControlDetails {documentId, globalControls, transactionControls}; until the user sets them, one global
     * control that is off and offers a spending limit (GlobalControl's decline threshold), and no transaction control.
     */
    private static JsonObject controls(Store.Card c) {
        if (c.controls == null) {
            c.controls = new JsonObject();
            c.controls.addProperty("documentId", "doc-" + c.panGuid);
            JsonObject global = new JsonObject();
            global.addProperty("isControlEnabled", false);
            global.addProperty("shouldDeclineAll", false);
            global.addProperty("isDeclineThresholdSupported", true);
            JsonArray globals = new JsonArray();
            globals.add(global);
            c.controls.add("globalControls", globals);
            c.controls.add("transactionControls", new JsonArray());
        }
        return c.controls;
    }

    private Res setControls(Req req) {
        Store.Card c = card(req);
        JsonObject b = req.json();
        JsonObject current = controls(c);
        for (String list : new String[] {"globalControls", "transactionControls"}) {
            JsonElement e = b.get(list);
            if (e == null) continue;
            if (!e.isJsonArray()) throw ApiError.badRequest(list + " must be a list", "INVALID_CONTROLS");
            for (JsonElement ctl : e.getAsJsonArray()) {
                if (!ctl.isJsonObject() || list.equals("transactionControls") && !ctl.getAsJsonObject().has("controlType")) {
                    throw ApiError.badRequest("Each transaction control needs a controlType", "INVALID_CONTROLS");
                }
            }
            current.add(list, e.deepCopy());
        }
        return Res.ok(current);
    }

    /** CardStatus2 {cardStatus}: lock, unlock and the other states. */
    private Res setStatus(Req req) {
        Store.Card c = card(req);
        String status = Api.find(req.json(), "cardstatus", "status");
        if (status == null || !STATUSES.contains(status.toUpperCase())) {
            throw ApiError.badRequest("Unknown card status " + status, "INVALID_STATUS");
        }
        if ("CLOSED".equals(c.status)) throw new ApiError(409, "CARD_CLOSED", "Card is closed", "CARD_CLOSED");
        String code = status.toUpperCase();
        c.status = switch (code) { // the app's codes kept in the server's own states
            case "CARD_SUSPEND" -> "LOCKED";
            case "CARD_RESUME" -> "ACTIVE";
            default -> code;
        };
        JsonObject o = new JsonObject();
        o.addProperty("cardStatus", code);
        return Res.ok(o);
    }

    // ---- alerts and contacts ----

    /**
     * CardProfile: the card (its product type, and its network as its processor) with its alert offerings (the app's
     * AlertType codes, each sent by e-mail) and the user's contacts.
     */
    private static JsonObject alerts(Store.User u, Store.Card c) {
        JsonArray channels = new JsonArray();
        JsonObject email = new JsonObject();
        email.addProperty("channelType", "EMAIL");
        channels.add(email);
        if (c.alerts == null) {
            c.alerts = new JsonArray();
            for (String code : new String[] {"TRANSACTION_THRESHOLD", "LOW_BALANCE_AMOUNT", "INTERNATIONAL_TRANSACTION", "CARD_NOT_PRESENT"}) {
                JsonObject prop = new JsonObject();
                prop.addProperty("key", "ENABLED");
                prop.addProperty("value", "false");
                JsonArray props = new JsonArray();
                props.add(prop);
                JsonObject off = new JsonObject();
                off.addProperty("offeringCode", code);
                off.addProperty("offeringDescription", code.replace('_', ' ').toLowerCase());
                off.add("serviceOfferingProperties", props);
                off.add("contactOfferings", new JsonArray());
                off.add("supportedDeliveryChannels", channels);
                c.alerts.add(off);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("lastFourDigits", c.last4());
        o.addProperty("accountNickname", c.nickname);
        o.addProperty("currencyCode", c.currencyCode);
        o.addProperty("isActive", "ACTIVE".equals(c.status));
        o.addProperty("readOnly", false);
        o.add("serviceOfferings", c.alerts);
        o.add("supportedDeliveryChannels", channels);
        JsonObject product = new JsonObject();
        product.addProperty("cardProductTypeCode", c.productType);
        o.add("cardProductType", product);
        JsonObject processor = new JsonObject();
        processor.addProperty("cardProcessorCode", c.cardBrand);
        o.add("cardProcessor", processor);
        o.add("contacts", Api.contacts(u));
        return o;
    }

    /**
     * Replaces offerings by offeringCode, keeping the channels that each supports (the server's, which the app does not
     * send); contact offerings must name the user's contacts.
     */
    private Res setAlerts(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        alerts(u, c);
        JsonElement offerings = envelope.open(req.json()).get("serviceOfferings");
        if (offerings == null || !offerings.isJsonArray()) throw ApiError.badRequest("serviceOfferings missing", "INVALID_ALERTS");
        for (JsonElement e : offerings.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            String code = Api.find(in, "offeringcode");
            for (JsonElement co : in.has("contactOfferings") ? in.getAsJsonArray("contactOfferings") : new JsonArray()) {
                String cid = Api.find(co, "contactid");
                if (store.contact(u, cid) == null) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact " + cid, "CONTACT_NOT_FOUND");
            }
            boolean found = false;
            for (int i = 0; i < c.alerts.size(); i++) {
                if (code != null && code.equals(Api.find(c.alerts.get(i), "offeringcode"))) {
                    JsonObject kept = in.deepCopy();
                    kept.add("supportedDeliveryChannels", c.alerts.get(i).getAsJsonObject().get("supportedDeliveryChannels"));
                    c.alerts.set(i, kept);
                    found = true;
                }
            }
            if (!found) throw new ApiError(404, "ALERT_NOT_FOUND", "Unknown alert " + code, "ALERT_NOT_FOUND");
        }
        return Res.ok(new JsonObject());
    }

    /** ContactDirectory {contacts} */
    private static JsonObject contactDirectory(Store.User u) {
        JsonObject o = new JsonObject();
        o.add("contacts", Api.contacts(u));
        return o;
    }

    /** Updates contacts by contactId (a changed value needs verifying again); contacts without an id are added. */
    private Res setContacts(Req req) {
        Store.User u = Api.pathUser(store, req);
        Api.pathCard(store, req, u);
        JsonElement list = envelope.open(req.json()).get("contacts");
        if (list == null || !list.isJsonArray()) throw ApiError.badRequest("contacts missing", "INVALID_CONTACTS");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            String id = Api.find(in, "contactid", "guid");
            String value = Api.find(in, "contactvalue");
            Store.Contact c = id == null ? null : store.contact(u, id);
            if (id != null && c == null) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact " + id, "CONTACT_NOT_FOUND");
            if (c == null) {
                c = new Store.Contact();
                c.contactId = store.newId("c");
                c.contactType = Api.find(in, "contacttype");
                c.contactPreference = "SECONDARY";
                c.verificationStatus = "UNVERIFIED";
                c.loginInd = false;
                c.notificationInd = true;
                u.contacts.add(c);
            }
            if (value != null && !value.equals(c.contactValue)) {
                c.contactValue = value;
                c.verificationStatus = "UNVERIFIED";
            }
            if (in.has("notificationInd")) c.notificationInd = in.get("notificationInd").getAsBoolean();
            String pref = Api.find(in, "contactpreference");
            if ("PRIMARY".equals(pref)) {
                for (Store.Contact other : u.contacts) {
                    if (other != c && other.contactType != null && other.contactType.equals(c.contactType)) other.contactPreference = "SECONDARY";
                }
                c.contactPreference = "PRIMARY";
            }
        }
        return Res.ok(contactDirectory(u));
    }

    // ---- PIN and CVV2 ----

    /** PinSettings */
    private Res pinSettings(Req req) {
        Store.Card c = card(req);
        JsonObject o = new JsonObject();
        o.addProperty("pinManagementSupported", true);
        o.addProperty("pinExistsOnCard", c.pin != null);
        o.addProperty("minLength", 4);
        o.addProperty("maxLength", 4);
        return Res.ok(o);
    }

    /** CreatePin {pin} or EditPin {oldpin, newpin} (plain or enveloped). */
    private Res setPin(Req req) {
        Store.Card c = card(req);
        JsonObject b = envelope.open(req.json());
        String oldPin = Api.find(b, "oldpin");
        String newPin = Api.find(b, "newpin", "pin");
        if (oldPin != null && !oldPin.equals(c.pin)) throw new ApiError(400, "INVALID_PIN", "Current PIN is wrong", "INVALID_PIN");
        if (oldPin == null && c.pin != null) throw new ApiError(409, "PIN_EXISTS", "Card already has a PIN", "PIN_EXISTS");
        if (newPin == null || !newPin.matches("\\d{4}")) throw ApiError.badRequest("PIN must have four digits", "INVALID_PIN_FORMAT");
        c.pin = newPin;
        return Res.noContent();
    }

    /**
     * EncryptedCVV2 {cardOwnerVerificationRequired, eventType, encryptedData: the card's number, expiry and CVV2}: until
     * the user has passed a card owner's one-time code, the owner's verification is asked for, with no card data.
     */
    private Res cvv2(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        requireActive(c);
        if (!u.cardOwnerVerified) {
            JsonObject ask = new JsonObject();
            ask.addProperty("cardOwnerVerificationRequired", true);
            ask.addProperty("eventType", "VIEW_CVV2");
            return Res.ok(ask);
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("accountNumber", c.pan);
        inner.addProperty("cvv2", c.cvv);
        inner.addProperty("expirationMonth", c.expiry.substring(0, 2));
        inner.addProperty("expirationYear", c.expiry.substring(2));
        JsonObject o = envelope.seal(inner);
        o.addProperty("cardOwnerVerificationRequired", false);
        o.addProperty("eventType", "VIEW_CVV2");
        return Res.ok(o);
    }

    /** DirectDepositNetworkModel {cardOwnerVerificationRequired, eventType, encryptedData: the card's deposit account} */
    private Res dda(Req req) {
        Store.Card c = card(req);
        requireActive(c);
        JsonObject account = new JsonObject();
        account.addProperty("type", "DDA");
        account.addProperty("routingNumber", store.seed.issuerFeatures.get("routingNumber").getAsString());
        account.addProperty("accountNumber", c.accountNumber);
        JsonArray accounts = new JsonArray();
        accounts.add(account);
        JsonObject inner = new JsonObject();
        inner.add("accounts", accounts);
        JsonObject o = envelope.seal(inner);
        o.addProperty("cardOwnerVerificationRequired", false);
        o.addProperty("eventType", "VIEW_DDA");
        return Res.ok(o);
    }

    /**
     * An issuer's custom feature page for a card: the body is the page's payload (a JSON text, as a string), the header
     * x-pop-token a fresh token that the app posts to the page with it.
     */
    private Res dynamicResource(Req req) {
        Store.Card c = card(req);
        JsonObject payload = new JsonObject();
        payload.addProperty("featureGuid", req.p("featureGuid"));
        payload.addProperty("panGuid", c.panGuid);
        payload.addProperty("last4", c.last4());
        return Res.ok(new JsonPrimitive(payload.toString())).header("x-pop-token", "pop-" + store.secret(8));
    }

    /** The user, the cards and their balances at once, in the envelope. */
    private Res aggregate(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonArray cards = new JsonArray();
        JsonArray balances = new JsonArray();
        for (Store.Card c : u.cards) {
            cards.add(Api.card(c));
            balances.add(Api.balance(c));
        }
        JsonObject o = new JsonObject();
        o.add("user", Api.user(u));
        o.add("paymentInstruments", cards);
        o.add("balances", balances);
        return Res.ok(envelope.seal(o));
    }

    // ---- travel ----

    private Res itineraries(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonObject o = new JsonObject();
        o.add("travelItineraries", UserApi.array(u.itineraries));
        return Res.ok(o);
    }

    /** Checks an Itinerary: dates in order and not past, destinations known, cards the user's. */
    private JsonObject checkedItinerary(Store.User u, JsonObject wrapper) {
        JsonElement e = wrapper.get("travelItinerary");
        if (e == null || !e.isJsonObject()) throw ApiError.badRequest("travelItinerary missing", "INVALID_ITINERARY");
        JsonObject it = e.getAsJsonObject().deepCopy();
        try {
            LocalDate from = LocalDate.parse(it.get("departureDate").getAsString().substring(0, 10));
            LocalDate to = LocalDate.parse(it.get("returnDate").getAsString().substring(0, 10));
            if (to.isBefore(from)) throw ApiError.badRequest("Return date is before departure", "INVALID_DATES");
            if (to.isBefore(LocalDate.now())) throw ApiError.badRequest("Trip is in the past", "INVALID_DATES");
        } catch (NullPointerException | DateTimeParseException | StringIndexOutOfBoundsException ex) {
            throw ApiError.badRequest("departureDate and returnDate must be yyyy-MM-dd", "INVALID_DATES");
        }
        JsonElement dests = it.get("destinations");
        if (dests == null || !dests.isJsonArray() || dests.getAsJsonArray().isEmpty()) {
            throw ApiError.badRequest("At least one destination is needed", "INVALID_DESTINATION");
        }
        for (JsonElement d : dests.getAsJsonArray()) {
            String code = Api.find(d, "numericalcountrycode");
            boolean known = store.seed.countries.stream().anyMatch(cn -> cn.get("countryNumericalCode").getAsString().equals(code));
            if (!known) throw new ApiError(400, "INVALID_DESTINATION", "Unknown country " + code, "INVALID_DESTINATION");
        }
        JsonElement pans = it.get("primaryAccountNumbers");
        if (pans != null && pans.isJsonArray()) {
            for (JsonElement p : pans.getAsJsonArray()) store.card(u, Api.find(p, "panguid"));
        }
        return it;
    }

    private Res addItinerary(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonObject it = checkedItinerary(u, req.json());
        String id = store.newId("itin");
        it.addProperty("itineraryID", id);
        u.itineraries.add(it);
        JsonObject o = new JsonObject();
        o.addProperty("itineraryId", id);
        return Res.created(o);
    }

    private int itineraryIndex(Store.User u, String id) {
        for (int i = 0; i < u.itineraries.size(); i++) {
            if (id.equals(Api.find(u.itineraries.get(i), "itineraryid"))) return i;
        }
        throw new ApiError(404, "ITINERARY_NOT_FOUND", "Unknown itinerary", "ITINERARY_NOT_FOUND");
    }

    private Res updateItinerary(Req req) {
        Store.User u = Api.pathUser(store, req);
        int i = itineraryIndex(u, req.p("itineraryId"));
        JsonObject it = checkedItinerary(u, req.json());
        it.addProperty("itineraryID", req.p("itineraryId"));
        u.itineraries.set(i, it);
        JsonObject o = new JsonObject();
        o.add("travelItinerary", it);
        return Res.ok(o);
    }

    private Res deleteItinerary(Req req) {
        Store.User u = Api.pathUser(store, req);
        u.itineraries.remove(itineraryIndex(u, req.p("itineraryId")));
        return Res.noContent();
    }

    // ---- receive money (the card's phone alias) ----

    /** CardInfo of the user's phone alias: holder name, phone (id, last three digits) and the card linked to it (id, last
     *  four), without card fields while none is; 404 for a user without a phone. */
    private Res alias(Req req) {
        Store.User u = Api.pathUser(store, req);
        Api.pathCard(store, req, u);
        Store.Card c = u.cards.stream().filter(k -> aliases.containsKey(k.panGuid)).findFirst().orElse(null);
        Store.Contact phone = u.contacts.stream().filter(k -> c == null ? "PHONE_NUMBER".equals(k.contactType)
                : k.contactId.equals(aliases.get(c.panGuid))).findFirst()
                .orElseThrow(() -> new ApiError(404, "ALIAS_NOT_FOUND", "The user has no phone", "ALIAS_NOT_FOUND"));
        JsonObject o = new JsonObject();
        o.addProperty("nameOnCard", u.firstName + " " + u.lastName);
        o.addProperty("phoneGuid", phone.contactId);
        o.addProperty("phoneLastThree", phone.contactValue.substring(phone.contactValue.length() - 3));
        if (c != null) {
            o.addProperty("panGuid", c.panGuid);
            o.addProperty("panLastFour", c.last4());
        }
        return Res.ok(o);
    }

    /** PhoneInfo {phoneGuid, phoneLastThree}: links the card to one of the user's phone contacts. */
    private Res linkAlias(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        String phoneId = Api.find(req.json(), "phoneguid");
        boolean known = u.contacts.stream().anyMatch(k -> k.contactId.equals(phoneId) && "PHONE_NUMBER".equals(k.contactType));
        if (!known) throw ApiError.badRequest("Unknown phone " + phoneId, "INVALID_PHONE");
        aliases.put(c.panGuid, phoneId);
        return Res.created(new JsonObject());
    }

    /** SendMoneyRequest {aliasRequest {recipientInfoType, recipientInfoValue}}: the card (by its number) to pay; 404 if unknown. */
    private Res recipient(Req req) {
        Api.pathUser(store, req);
        String value = Api.find(req.json(), "recipientinfovalue");
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                if (c.pan != null && c.pan.equals(value)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("recipientName", u.firstName + " " + u.lastName);
                    o.addProperty("country", "US");
                    o.addProperty("billingCurrencyCode", c.currencyCode);
                    return Res.ok(envelope.seal(o));
                }
            }
        }
        throw new ApiError(404, "RECIPIENT_NOT_FOUND", "No card for " + value, "RECIPIENT_NOT_FOUND");
    }

    String atmCode(String panGuid) {
        JsonObject code = atmCodes.get(panGuid);
        return code == null ? null : code.get("codeValue").getAsString();
    }

    /** CardlessCode {codeValue, status, expiryDate}: the card's ATM code (a new one when asked or none is live); 30 minutes. */
    private JsonObject atmCode(Store.Card c, boolean renew) {
        requireActive(c);
        JsonObject code = atmCodes.get(c.panGuid);
        if (renew || code == null) {
            code = new JsonObject();
            code.addProperty("codeValue", String.format("%06d", new java.util.Random().nextInt(1_000_000)));
            code.addProperty("status", "ACTIVE");
            code.addProperty("expiryDate", LocalDateTime.now(java.time.ZoneOffset.UTC).plusMinutes(30) // UTC, seconds always
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            atmCodes.put(c.panGuid, code);
        }
        return code;
    }
}
