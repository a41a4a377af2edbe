// Stand-in for: the app's servers' side of the signed ServiceContext services (config3.ApiRequestConfig subclasses:
// contacts2.RewardsFetcher ...). Their requests carry the signed request header that Store.session reads.
package stubserver;

import com.google.gson.JsonObject;

final class ServiceApi {
    private final Store store;
    private final Envelope envelope;

    ServiceApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        String card = "apps/{appId}/users/{userId}/paymentInstruments/{panId}";
        r.add("GET", card + "/rewardsInfo", this::rewards)
         .add("GET", card + "/paymentsInfo", this::paymentsInfo)
         .add("POST", card + "/accountTransfer", this::transfer)
         .add("PATCH", card, this::remove)
         .add("POST", card + "/contacts/{contactId}", this::verifyContact)
         .add("PATCH", "apps/{appId}/users/{userId}/emails/{contactId}", req -> removeContact(req, "EMAIL"))
         .add("PATCH", "apps/{appId}/users/{userId}/phones/{contactId}", req -> removeContact(req, "PHONE_NUMBER"));
    }

    /** RewardsPoints of the card; a card that earns no points has none (404). */
    private Res rewards(Req req) {
        Store.Card c = Api.pathCard(store, req, Api.pathUser(store, req));
        JsonObject points = c.rewards;
        if (points == null) throw new ApiError(404, "REWARDS_NOT_FOUND", "The card earns no rewards", "REWARDS_NOT_FOUND");
        return Res.ok(points);
    }

    /** CreditCardBalance of a credit card: its limit and available credit, and what its last statement asks to pay. */
    private Res paymentsInfo(Req req) {
        Store.Card c = Api.pathCard(store, req, Api.pathUser(store, req));
        if (c.creditLimit <= 0 || c.statement == null) {
            throw ApiError.badRequest("The card has no credit account", "NOT_A_CREDIT_CARD");
        }
        JsonObject o = c.statement.deepCopy();
        o.addProperty("creditLimit", String.format(java.util.Locale.US, "%.2f", c.creditLimit));
        o.addProperty("availableCredit", String.format(java.util.Locale.US, "%.2f", c.balance));
        o.addProperty("totalAmountDueNow", c.statement.get("minimumPaymentAmount").getAsString());
        boolean overdue = java.time.LocalDate.now().isAfter(java.time.LocalDate.parse(c.statement.get("paymentDueDate").getAsString()));
        o.addProperty("totalPastDueAmount", overdue ? c.statement.get("minimumPaymentAmount").getAsString() : "0.00");
        return Res.ok(o);
    }

    /** TransferFundsRequest (plain JSON): moves the amount between two of the user's accounts, booked on both cards. */
    private Res transfer(Req req) {
        Store.User u = Api.pathUser(store, req);
        Api.pathCard(store, req, u);
        JsonObject b = req.json();
        double amount = Api.amount(b);
        Store.Card from = account(u, b.has("fromAccountNum") ? b.get("fromAccountNum").getAsString() : null);
        Store.Card to = account(u, b.has("toAccountNum") ? b.get("toAccountNum").getAsString() : null);
        if (from == to) throw ApiError.badRequest("The accounts must differ", "SAME_ACCOUNT");
        if (amount > from.balance) throw new ApiError(400, "INSUFFICIENT_FUNDS", "Not enough funds", "INSUFFICIENT_FUNDS");
        book(from, -amount, to.nickname);
        book(to, amount, from.nickname);
        return Res.noContent();
    }

    private static Store.Card account(Store.User u, String accountNumber) {
        for (Store.Card c : u.cards) {
            if (c.accountNumber.equals(accountNumber)) return c;
        }
        throw new ApiError(404, "ACCOUNT_NOT_FOUND", "Unknown account", "ACCOUNT_NOT_FOUND");
    }

    private void book(Store.Card c, double amount, String otherAccount) {
        Store.Txn t = new Store.Txn();
        t.transactionId = store.newId("t");
        t.localDateTime = java.time.LocalDateTime.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        t.transactionAmount = amount;
        t.currencyCode = c.currencyCode;
        t.recipientName = otherAccount;
        t.status = "POSTED";
        t.type = "TRANSFER";
        c.balance = Math.round((c.balance + amount) * 100) / 100.0;
        c.transactions.add(t);
    }

    /**
     * The app's card removal (CardDeletePresenter -> paymentinstrument2.PaymentInstrumentService): an empty-bodied call on
     * the card, whose method name the app hides; its HTTP service sends such a call as PATCH. The card leaves the user's
     * list (204).
     */
    private Res remove(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        if (!req.body.isBlank()) throw ApiError.badRequest("The removal takes no body", "UNEXPECTED_BODY");
        u.cards.remove(c);
        return Res.noContent();
    }

    /** contacts2.ContactAddRequest: VerificationRequest (enveloped) with the code sent to the contact, which becomes verified. */
    private Res verifyContact(Req req) {
        Store.User u = Api.pathUser(store, req);
        Api.pathCard(store, req, u);
        Store.Contact c = store.contact(u, req.p("contactId"));
        if (c == null) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact", "CONTACT_NOT_FOUND");
        Store.Otp otp = store.checkOtp(u, Api.find(envelope.open(req.json()), Api.CODE_KEYS));
        if (otp.contactId != null && !otp.contactId.equals(c.contactId)) {
            throw ApiError.badRequest("The code was sent to another contact", "OTP_CONTACT_MISMATCH");
        }
        c.verificationStatus = "VERIFIED";
        return Res.noContent();
    }

    /**
     * contacts2.EmailUpdate / PhoneUpdate: an empty-bodied call on one of the user's emails or phones, whose method name the
     * app hides (sent as PATCH): the contact is removed; the primary one, or the user's last of its kind, stays (409).
     */
    private Res removeContact(Req req, String type) {
        Store.User u = Api.pathUser(store, req);
        Store.Contact c = store.contact(u, req.p("contactId"));
        if (c == null || !type.equals(c.contactType)) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact", "CONTACT_NOT_FOUND");
        long same = u.contacts.stream().filter(o -> type.equals(o.contactType)).count();
        if ("PRIMARY".equals(c.contactPreference) || same < 2) {
            throw new ApiError(409, "CONTACT_REQUIRED", "The primary contact cannot be removed", "CONTACT_REQUIRED");
        }
        u.contacts.remove(c);
        return Res.noContent();
    }
}
