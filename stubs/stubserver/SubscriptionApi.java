// Stand-in for: the stop-payment service of the app's servers (dps/apps/{appId}/stopInstructions, as the app's
// stoppayment2.BaseStopPaymentService and StopPaymentReactivator call it): a recurring payment that a merchant takes
// from a card it keeps on file (Store.Card.merchants, seeded) is stopped (the app's "pause") with a stop instruction,
// and the instruction is removed again (the app's "resume"). Instructions are kept in Store.stopInstructions.
// The merchants that keep a card on file and their last payments (merchantsAndPays, the path that the app's settings
// name for MerchantsAndPaysFetcher; a merchant's raw merchants, wallets/merchants/{ref}/rawMerchants) are listed with
// each payment's status; the stopped-payments list of the payload's card (apps/{appId}/stoppedPayments, the path that
// the app's settings name for StoppedPaymentsService) and GET on the instructions list the caller's stopped payments,
// shaped as the app reads them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class SubscriptionApi {
    private final Store store;
    private final Envelope envelope;

    SubscriptionApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        String instructions = "apps/{appId}/stopInstructions";
        r.add("POST", instructions, this::stop)
         .add("GET", instructions, this::list)
         .add("DELETE", instructions + "/{instructionId}", this::reactivate)
         .add("PATCH", instructions + "/{instructionId}", this::reactivate) // StopPaymentReactivator sends it so (executeWithBody)
         .add("POST", "apps/{appId}/merchantsAndPays", this::merchantsAndPays)
         .add("POST", "apps/{appId}/wallets/merchants/{merchantRef}/rawMerchants", this::rawMerchants);
        r.add("POST", "apps/{appId}/stoppedPayments", this::stoppedPayments);
    }

    /** VSPGetStoppedPaymentsRequest {encPayload} in (enveloped), the stopped payments of the payload's card out (enveloped). */
    private Res stoppedPayments(Req req) {
        Store.Card c = payloadCard(caller(req), envelope.open(req.json()));
        return Res.ok(envelope.seal(stopped("panGuid", c.panGuid)));
    }

    /**
     * VCFMerchantsAndPaysRequest {encPayload, ...} in (enveloped), VCFMerchantsAndPaysResponse {wallets: {merchants},
     * paymentInstrument} out (enveloped): the card's merchants, each payment ACTIVE or STOPPED with its stop instruction.
     */
    private Res merchantsAndPays(Req req) {
        Store.User u = caller(req);
        Store.Card c = payloadCard(u, envelope.open(req.json()));
        JsonArray merchants = new JsonArray();
        if (c.merchants != null) {
            for (JsonElement e : c.merchants) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.add("transaction", payment(c, m));
                merchants.add(m);
            }
        }
        JsonObject wallets = new JsonObject();
        wallets.add("merchants", merchants);
        JsonObject o = new JsonObject();
        o.add("wallets", wallets);
        o.add("paymentInstrument", instrument(c));
        return Res.ok(envelope.seal(o));
    }

    /**
     * VCFRawMerchantsAndTransactionsServiceRequest {encPayload, merchantName} in (enveloped), the merchant's raw
     * merchants with their payments out (VCFRawMerchantsAndTransactionsResponse, enveloped); an unknown merchant is 404.
     */
    private Res rawMerchants(Req req) {
        Store.Card c = payloadCard(caller(req), envelope.open(req.json()));
        JsonArray raw = new JsonArray();
        for (JsonElement e : c.merchants == null ? new JsonArray() : c.merchants) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("merchantRef").getAsString().equals(req.p("merchantRef"))) continue;
            JsonArray transactions = new JsonArray();
            transactions.add(payment(c, m));
            JsonObject r = new JsonObject();
            r.addProperty("rawMerchantName", m.get("merchantName").getAsString());
            r.add("transactions", transactions);
            raw.add(r);
        }
        if (raw.isEmpty()) throw new ApiError(404, "MERCHANT_NOT_FOUND", "The merchant does not keep this card on file", "MERCHANT_NOT_FOUND");
        JsonObject o = new JsonObject();
        o.addProperty("merchantRef", req.p("merchantRef"));
        o.add("rawMerchants", raw);
        return Res.ok(envelope.seal(o));
    }

    /** The merchant's last payment from the card (VCFTransaction): STOPPED with its stop instruction once paused, else ACTIVE. */
    private JsonObject payment(Store.Card c, JsonObject merchant) {
        JsonObject tx = merchant.getAsJsonObject("transaction").deepCopy();
        tx.addProperty("paymentStatus", "ACTIVE");
        for (JsonObject s : store.stopInstructions.values()) {
            if (c.panGuid.equals(s.get("panGuid").getAsString()) && merchant.get("merchantId").equals(s.get("merchantId"))) {
                JsonObject stop = new JsonObject();
                stop.addProperty("id", s.get("stopInstructionId").getAsString());
                stop.addProperty("startDate", s.get("startDate").getAsString());
                stop.addProperty("endDate", s.get("endDate").getAsString());
                tx.add("stopInstruction", stop);
                tx.addProperty("paymentStatus", "STOPPED");
            }
        }
        return tx;
    }

    /** The card as a card payload's answers name it (payload5.PaymentInstrument). */
    static JsonObject instrument(Store.Card c) {
        JsonObject o = new JsonObject();
        o.addProperty("cardBrand", c.cardBrand);
        o.addProperty("last4", c.last4());
        o.addProperty("cardArtUrl", "");
        if (c.address != null) o.addProperty("nameOnAccount", c.address.get("addressName").getAsString());
        return o;
    }

    private Store.User caller(Req req) {
        return store.userById(Api.userSession(store, req).userId);
    }

    /**
     * The card an encrypted payload stands for: the issuer's payload names one card of the caller (the stand-in takes
     * the payload as the card's id, it holds no issuer key); another user's or an unknown card is 404.
     */
    private Store.Card payloadCard(Store.User u, JsonObject body) {
        String payload = Api.find(body, "encpayload");
        if (payload == null || payload.isEmpty()) throw ApiError.badRequest("encPayload is required", "INVALID_PAYLOAD");
        return store.card(u, payload);
    }

    /**
     * VSPStopPaymentRequest {encPayload, merchantInfo, transactionInfo} in (enveloped), VSPStopPaymentResponse
     * {stopInstructionId, merchantName} out (enveloped): the merchant must keep the card on file and take a recurring
     * payment from it; a payment already stopped is 409.
     */
    private Res stop(Req req) {
        Store.User u = caller(req);
        JsonObject b = envelope.open(req.json());
        Store.Card c = payloadCard(u, b);
        JsonObject info = b.getAsJsonObject("merchantInfo");
        String name = info == null ? null : Api.find(info, "merchantname");
        String acceptor = info == null ? null : Api.find(info, "cardacceptorid");
        JsonObject merchant = null;
        if (c.merchants != null) {
            for (JsonElement e : c.merchants) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("merchantName").getAsString().equals(name)
                        && (acceptor == null || acceptor.isEmpty() || acceptor.equals(m.get("cardAcceptorId").getAsString()))) merchant = m;
            }
        }
        if (merchant == null) throw new ApiError(404, "MERCHANT_NOT_FOUND", "The merchant does not keep this card on file", "MERCHANT_NOT_FOUND");
        for (JsonObject s : store.stopInstructions.values()) {
            if (c.panGuid.equals(s.get("panGuid").getAsString())
                    && merchant.get("merchantId").getAsString().equals(s.get("merchantId").getAsString())) {
                throw new ApiError(409, "ALREADY_STOPPED", "The payment is already stopped", "STOP_INSTRUCTION_EXISTS");
            }
        }
        JsonObject tx = merchant.getAsJsonObject("transaction");
        JsonObject s = new JsonObject();
        String id = store.newId("si");
        s.addProperty("stopInstructionId", id);
        s.addProperty("panGuid", c.panGuid);
        s.addProperty("userId", u.userId);
        s.addProperty("merchantId", merchant.get("merchantId").getAsString());
        s.addProperty("stopInstructionType", "RECURRING");
        s.addProperty("recurringAndInstallmentIndicator", true);
        s.addProperty("oneTimeStop", false);
        s.addProperty("status", "ACTIVE");
        s.addProperty("startDate", LocalDate.now().toString());
        s.addProperty("endDate", LocalDate.now().plusYears(1).toString());
        JsonObject ident = new JsonObject();
        ident.addProperty("merchantName", merchant.get("merchantName").getAsString());
        ident.addProperty("rawMerchantName", info.has("rawMerchantName") ? info.get("rawMerchantName").getAsString() : null);
        s.add("merchantIdentifier", ident);
        JsonObject amount = new JsonObject();
        amount.addProperty("exactAmount", tx.get("amount").getAsDouble());
        amount.addProperty("currencySymbol", tx.get("currencySymbol").getAsString());
        s.add("transactionInfo", amount);
        s.add("auditInformation", new JsonObject());
        store.stopInstructions.put(id, s);
        JsonObject o = new JsonObject();
        o.addProperty("stopInstructionId", id);
        o.addProperty("merchantName", merchant.get("merchantName").getAsString());
        return Res.ok(envelope.seal(o));
    }

    /** The caller's stopped payments ({searchedStopInstructions: [...]}, VSPGetStoppedPaymentsResponse's shape). */
    private Res list(Req req) {
        return Res.ok(stopped("userId", caller(req).userId));
    }

    /** The stop instructions whose field has the value, as {searchedStopInstructions: [...]}. */
    private JsonObject stopped(String field, String value) {
        JsonArray a = new JsonArray();
        for (JsonObject s : store.stopInstructions.values()) {
            if (value.equals(s.get(field).getAsString())) a.add(s.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("searchedStopInstructions", a);
        return o;
    }

    /**
     * VSPReactivatePaymentRequest (enveloped) in: the caller's instruction of that card is removed (the payment resumes),
     * answered with an empty object; unknown is 404.
     */
    private Res reactivate(Req req) {
        Store.User u = caller(req);
        JsonObject s = store.stopInstructions.get(req.p("instructionId"));
        if (s == null || !u.userId.equals(s.get("userId").getAsString())) {
            throw new ApiError(404, "STOP_INSTRUCTION_NOT_FOUND", "Unknown stop instruction", "STOP_INSTRUCTION_NOT_FOUND");
        }
        String body = req.body == null ? "" : req.body;
        if (!body.isBlank()) {
            JsonObject b = envelope.open(req.json());
            if (!s.get("panGuid").getAsString().equals(payloadCard(u, b).panGuid)) {
                throw new ApiError(404, "STOP_INSTRUCTION_NOT_FOUND", "Unknown stop instruction", "STOP_INSTRUCTION_NOT_FOUND");
            }
        }
        store.stopInstructions.remove(req.p("instructionId"));
        return Res.ok(new JsonObject());
    }
}
