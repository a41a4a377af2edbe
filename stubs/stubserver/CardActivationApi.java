// Stand-in for: the issuer's card-activation service as the app's ServiceContext services call it
// (pin.AuthQuestionsFetcher: the identity questions of a card that is to be activated, on .../cardActivation/questions/v2;
// pin.CardActivationService: the activation, on .../cardActivation/v2; pin.PinUpdater: the activated card's new PIN, on
// .../card/pin/v2). The card check before it (pin.VerifyCardUseCase, .../resources/validation) is UserApi's prefix check.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CardActivationApi {
    static final String AUTH_CODE_HEADER = "X-AUTH-CODE";
    static final String SET_PIN = "SET_PIN"; // pinManagement: the card's PIN is to be set now

    private final Store store;
    private final Envelope envelope;

    CardActivationApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        r.add("POST", "apps/{appId}/cardActivation/questions/v2", this::questions)
         .add("POST", "apps/{appId}/cardActivation/v2", this::activate)
         .add("PUT", "apps/{appId}/card/pin/v2", this::setPin);
    }

    /** The questions that the issuer asks for a card: the card's own, or one for each identity detail its owner has on file. */
    private List<String> questionsOf(Store.User u, Store.Card c) {
        if (c.questions != null) return c.questions;
        List<String> questions = new ArrayList<>();
        if (u.birthDate != null) questions.add("BIRTH_DATE");
        if (store.primaryContact(u, "PHONE_NUMBER") != null) questions.add("PHONE_NUMBER");
        return questions;
    }

    /**
     * AuthenticationQuestionRequest {cardPrefix} (enveloped, the card number's first twelve digits) in; out (enveloped)
     * AuthenticationQuestionResponse {cardPinMinLength, cardPinMaxLength, questionTypes} of the card that is not yet
     * active: the questions that the issuer asks for it, and the four-digit PIN that the PIN service takes.
     */
    private Res questions(Req req) {
        Api.session(store, req);
        String prefix = Api.digits(Api.find(envelope.open(req.json()), "cardprefix"));
        if (prefix == null || prefix.length() < 12) throw ApiError.badRequest("Card prefix needs twelve digits", "INVALID_CARD_PREFIX");
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                if (!c.pan.startsWith(prefix)) continue;
                if (!"INACTIVE".equals(c.status)) throw new ApiError(409, "CARD_ALREADY_ACTIVE", "The card is already active", "CARD_ALREADY_ACTIVE");
                JsonArray questions = new JsonArray();
                questionsOf(u, c).forEach(questions::add);
                JsonObject o = new JsonObject();
                o.addProperty("cardPinMinLength", 4);
                o.addProperty("cardPinMaxLength", 4);
                o.add("questionTypes", questions);
                return Res.ok(envelope.seal(o));
            }
        }
        throw new ApiError(404, "CARD_NOT_FOUND", "No card has this number", "CARD_NOT_FOUND");
    }

    /**
     * ActivateCardRequest {accountNumber, expirationMonth, expirationYear, cvv} with an answer for each of the card's
     * questions (birthDate {birthDate}, phoneNumber {phoneNumber, countryCode}), enveloped, of a card that is not yet
     * active. The answers are checked against the owner's details; the card becomes active. Out (enveloped)
     * ActivationCardResponse {pinManagement: SET_PIN}, with a one-time code for the owner's token (whose PIN change
     * follows) in the X-AUTH-CODE header.
     */
    private Res activate(Req req) {
        Api.session(store, req);
        JsonObject b = envelope.open(req.json());
        String pan = Api.digits(Api.find(b, "accountnumber"));
        for (Store.User u : store.seed.users) {
            for (Store.Card c : u.cards) {
                if (!c.pan.equals(pan)) continue;
                String month = Api.find(b, "expirationmonth"), year = Api.find(b, "expirationyear");
                if (!c.expiry.equals(Api.expiry(month, year)) || !c.cvv.equals(Api.find(b, "cvv"))) {
                    throw ApiError.badRequest("The card's expiry or security code is not right", "CARD_DETAILS_INVALID");
                }
                if (!"INACTIVE".equals(c.status)) throw new ApiError(409, "CARD_ALREADY_ACTIVE", "The card is already active", "CARD_ALREADY_ACTIVE");
                for (String q : questionsOf(u, c)) {
                    if (!answered(u, q, Api.digits(Api.find(b, q.replace("_", "").toLowerCase())))) {
                        throw ApiError.badRequest("The owner's details do not match", "IDENTITY_NOT_VERIFIED");
                    }
                }
                c.status = "ACTIVE";
                JsonObject o = new JsonObject();
                o.addProperty("pinManagement", SET_PIN);
                return Res.ok(envelope.seal(o)).header(AUTH_CODE_HEADER, store.issueAuthCode(u));
            }
        }
        throw new ApiError(404, "CARD_NOT_FOUND", "No card has this number", "CARD_NOT_FOUND");
    }

    /** An answer (its digits) to one of the questions: the owner's birth date (as year, month, day or month, day, year) or phone. */
    private boolean answered(Store.User u, String question, String digits) {
        if (digits == null || digits.isEmpty()) return false;
        if ("BIRTH_DATE".equals(question)) {
            String d = u.birthDate.replace("-", "");
            return digits.equals(d) || digits.equals(d.substring(4) + d.substring(0, 4));
        }
        if ("PHONE_NUMBER".equals(question)) return Api.digits(store.primaryContact(u, "PHONE_NUMBER").contactValue).endsWith(digits);
        return false;
    }

    /**
     * PinUpdateRequestBody {oldPin, newPin, expirationMonth, expirationYear} (enveloped), with the owner's token of the
     * activation's code: the owner's active card of that expiry takes the new four-digit PIN if the old one is right (204).
     */
    private Res setPin(Req req) {
        Store.User u = store.userById(Api.userSession(store, req).userId);
        JsonObject b = envelope.open(req.json());
        String month = Api.find(b, "expirationmonth"), year = Api.find(b, "expirationyear");
        for (Store.Card c : u.cards) {
            if (!"ACTIVE".equals(c.status) || !c.expiry.equals(Api.expiry(month, year))) continue;
            if (!String.valueOf(c.pin).equals(Api.find(b, "oldpin"))) throw new ApiError(400, "INVALID_PIN", "Current PIN is wrong", "INVALID_PIN");
            String newPin = Api.find(b, "newpin");
            if (newPin == null || !newPin.matches("\\d{4}")) throw ApiError.badRequest("PIN must have four digits", "INVALID_PIN_FORMAT");
            c.pin = newPin;
            return Res.noContent();
        }
        throw new ApiError(404, "CARD_NOT_FOUND", "No active card of this expiry", "CARD_NOT_FOUND");
    }
}
