// Stand-in for: the transaction status service of the app's servers, which keeps the online purchases that wait for the
// card owner's approval (3DS) as the signed ServiceContext services call it (transactionstatus.TransactionStatusUpdater:
// the list of a user's requests, a request's details, the approval or decline). A purchase comes in through
// StubServer.purchase, as a merchant's authentication request would reach the issuer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PurchaseApi {
    private final Store store;

    PurchaseApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        String requests = "apps/{appId}/users/{userId}/biometrics/requests";
        r.add("GET", requests, this::list)
         .add("GET", requests + "/{requestId}", req -> Res.ok(request(purchase(req))))
         .add("POST", requests + "/{requestId}", this::answer);
    }

    /** GetAllTransactionsResponse {Requests}: the user's purchases, the ones answered too. */
    private Res list(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonArray all = new JsonArray();
        for (Store.Purchase p : store.purchases.values()) {
            if (p.userId.equals(u.userId)) all.add(request(p));
        }
        JsonObject o = new JsonObject();
        o.add("Requests", all);
        return Res.ok(o);
    }

    /** UpdateTransactionStatusRequest {status: APPROVED | DECLINED}: a purchase that waits takes the owner's answer. */
    private Res answer(Req req) {
        Store.Purchase p = purchase(req);
        String status = Api.find(req.json(), "status");
        if (!"PENDING".equals(p.status)) throw new ApiError(400, "TRANSACTION_EXPIRED", "The purchase was answered already", "TRANSACTION_EXPIRED");
        if (!"APPROVED".equals(status) && !"DECLINED".equals(status)) throw ApiError.badRequest("Unknown status " + status, "INVALID_STATUS");
        p.status = status;
        JsonObject o = new JsonObject();
        o.addProperty("status", "SUCCESS");
        return Res.ok(o);
    }

    private Store.Purchase purchase(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Purchase p = store.purchases.get(req.p("requestId"));
        if (p == null || !p.userId.equals(u.userId)) throw new ApiError(404, "REQUEST_NOT_FOUND", "Unknown request", "REQUEST_NOT_FOUND");
        return p;
    }

    /** GetTransactionResponse: the purchase's status, card, merchant and amount. */
    private JsonObject request(Store.Purchase p) {
        Store.Card c = store.card(store.userById(p.userId), p.panGuid);
        JsonObject payment = new JsonObject();
        payment.addProperty("cardId", c.panGuid);
        payment.addProperty("CardLast4", c.last4());
        JsonObject merchant = new JsonObject();
        merchant.addProperty("MerchantId", p.merchantId);
        merchant.addProperty("MerchantName", p.merchant);
        merchant.addProperty("MerchantURL", p.merchantUrl);
        JsonObject txn = new JsonObject();
        txn.addProperty("TransactionTimeStamp", p.time);
        txn.addProperty("TransactionAmount", p.amount);
        txn.addProperty("TransactionCurrency", c.currencyCode);
        JsonObject o = new JsonObject();
        o.addProperty("Id", p.id);
        o.addProperty("Status", p.status);
        o.add("PaymentInfo", payment);
        o.add("MerchantInfo", merchant);
        o.add("TransactionInfo", txn);
        return o;
    }
}
