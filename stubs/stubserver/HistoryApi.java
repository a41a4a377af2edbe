// Stand-in for: the card servers' transaction history of a card (the pages that contacts2.TransactionFetcher reads as
// transaction.TransactionPage {transactions, moreRowsInd}). The page and account keys the app sends are hidden
// (empty), so the stand-in cannot tell pages apart: it answers the card's whole history as one page, newest first.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

final class HistoryApi {
    private final Store store;

    HistoryApi(Store store, Envelope envelope) {
        this.store = store;
    }

    void register(Routes r) {
        r.add("GET", "apps/{appId}/users/{userId}/paymentInstruments/{panId}/transactions", this::page);
    }

    /** TransactionPage of the card: its transactions (Transaction with an Amount2), no further rows. */
    private Res page(Req req) {
        Store.Card c = Api.pathCard(store, req, Api.pathUser(store, req));
        JsonArray a = new JsonArray();
        for (int i = c.transactions.size() - 1; i >= 0; i--) {
            Store.Txn t = c.transactions.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("transactionId", t.transactionId);
            o.addProperty("merchantName", t.merchantName != null ? t.merchantName : t.recipientName);
            o.addProperty("transactionDate", t.localDateTime);
            o.addProperty("postedDateTime", t.localDateTime);
            o.addProperty("transactionStatus", t.status);
            o.addProperty("transactionType", t.type);
            JsonObject amount = new JsonObject();
            amount.addProperty("currencyCode", t.currencyCode);
            amount.addProperty("value", String.format(Locale.US, "%.2f", t.transactionAmount));
            o.add("transactionAmount", amount);
            a.add(o);
        }
        JsonObject page = new JsonObject();
        page.add("transactions", a);
        page.addProperty("moreRowsInd", false);
        return Res.ok(page);
    }
}
