// Stand-in for: the issuer's card-activation service as the app's ServiceContext services call it
// (pin.AuthQuestionsFetcher: the identity questions of a card that is to be activated, on .../cardActivation/questions/v2).
// The card check before it (pin.VerifyCardUseCase, .../resources/validation) is UserApi's prefix check.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class CardActivationApi {
    private final Store store;
    private final Envelope envelope;

    CardActivationApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        r.add("POST", "apps/{appId}/cardActivation/questions/v2", this::questions);
    }

    /**
     * AuthenticationQuestionRequest {cardPrefix} (enveloped, the card number's first twelve digits) in; out (enveloped)
     * AuthenticationQuestionResponse {cardPinMinLength, cardPinMaxLength, questionTypes} of the card that is not yet
     * active: a question for each identity detail that its owner has on file, and the four-digit PIN that the PIN
     * service takes.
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
                if (u.birthDate != null) questions.add("BIRTH_DATE");
                if (store.primaryContact(u, "PHONE_NUMBER") != null) questions.add("PHONE_NUMBER");
                JsonObject o = new JsonObject();
                o.addProperty("cardPinMinLength", 4);
                o.addProperty("cardPinMaxLength", 4);
                o.add("questionTypes", questions);
                return Res.ok(envelope.seal(o));
            }
        }
        throw new ApiError(404, "CARD_NOT_FOUND", "No card has this number", "CARD_NOT_FOUND");
    }
}
