// Stand-in for: the card PIN service of the app's servers as the signed ServiceContext services call it
// (contacts2.PinUpdater: a card's first PIN; contacts2.PaymentPinUpdater: a change of the PIN), on .../pin/v2.
// The Retrofit routes .../pin and .../pin/settings are CardApi's.
package stubserver;

import com.google.gson.JsonObject;

final class PinApi {
    private final Store store;
    private final Envelope envelope;

    PinApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        String pin = "apps/{appId}/users/{userId}/paymentInstruments/{panId}/pin/v2";
        r.add("POST", pin, req -> vmcp(req, false)) // the app's form call (PinUpdater)
         .add("PUT", pin, req -> vmcp(req, true)); // the app's streamed call (PaymentPinUpdater)
    }

    /** The PIN clients read a refusal as a VmcpError (pinrequest.*CallbackAdapter, VmcpErrorParser). */
    private Res vmcp(Req req, boolean change) {
        try {
            return setPin(req, change);
        } catch (ApiError e) {
            return new Res(e.status, e.vmcpBody());
        }
    }

    /**
     * CreatePinRequest2 {pin} (a card without a PIN) or EditPinRequest {oldPin, newPin} (the current PIN must match),
     * enveloped; the new PIN has four digits. The card keeps the new PIN (204).
     */
    private Res setPin(Req req, boolean change) {
        Store.Card c = Api.pathCard(store, req, Api.pathUser(store, req));
        JsonObject b = envelope.open(req.json());
        String newPin = Api.find(b, change ? "newpin" : "pin");
        if (change && !String.valueOf(c.pin).equals(Api.find(b, "oldpin"))) {
            throw new ApiError(400, "INVALID_PIN", "Current PIN is wrong", "INVALID_PIN");
        }
        if (!change && c.pin != null) throw new ApiError(409, "PIN_EXISTS", "Card already has a PIN", "PIN_EXISTS");
        if (newPin == null || !newPin.matches("\\d{4}")) throw ApiError.badRequest("PIN must have four digits", "INVALID_PIN_FORMAT");
        c.pin = newPin;
        return Res.noContent();
    }
}
